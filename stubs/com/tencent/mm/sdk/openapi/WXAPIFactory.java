// Stand-in for the WeChat SDK's WXAPIFactory (billing stand-in): there is no WeChat here, so a pay request is
// answered unpaid (errCode -2, cancelled) as WeChat answers: by starting the app's <package>.wxapi.WXPayEntryActivity.
// Only a test's own call (setNextErrCodeForTest(0)) makes the next answer paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static volatile Integer nextErrCode;

    private WXAPIFactory() {
    }

    /** Test hook: the errCode (0 = paid) of the next pay answer. */
    public static void setNextErrCodeForTest(int errCode) {
        nextErrCode = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(com.tencent.mm.sdk.modelbase.BaseReq req) {
                if (!(req instanceof PayReq)) {
                    Log.w("WXAPIFactory", "WeChat is not available: " + req.getClass().getSimpleName() + " not sent");
                    return false;
                }
                Integer code = nextErrCode;
                nextErrCode = null;
                Intent answer = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_ERR_CODE, code == null ? -2 : code);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
