// Stand-in for the DingTalk share SDK's DDShareApiFactory: DingTalk is not installed here, so nothing is sent; a share
// response that an intent carries (SendMessageToDD.Resp.EXTRA_ERR_CODE) is handed to the handler.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public final class DDShareApiFactory {
    private DDShareApiFactory() {
    }

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(SendMessageToDD.Resp.EXTRA_ERR_CODE)) {
                    return false;
                }
                SendMessageToDD.Resp resp = new SendMessageToDD.Resp();
                resp.mErrCode = intent.getIntExtra(SendMessageToDD.Resp.EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
