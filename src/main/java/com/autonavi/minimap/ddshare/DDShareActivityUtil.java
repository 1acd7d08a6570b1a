package com.autonavi.minimap.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

import cn.brarotia.hf.securitycenter.dialog.LineShareDialog;

/**
 * The work of the DingTalk share callback screen. DingTalk opens that screen only to hand back a
 * request or a share result; the screen shows nothing and closes once it has been handled.
 */
public class DDShareActivityUtil {

    /**
     * The callback screen has no menu.
     */
    public static boolean onCreatePanelMenu(int featureId, Menu menu) {
        return false;
    }

    /**
     * Hands the launching intent to the share SDK, which calls the handler back with the request or
     * response it carries; an intent that carries neither closes the screen at once.
     */
    public static void onCreate(Bundle bundle, Activity activity, IDDAPIEventHandler handler) {
        IDDShareApi api = DDShareApiFactory.createDDShareApi(activity, LineShareDialog.DD_APP_ID, true);
        if (!api.handleIntent(activity.getIntent(), handler)) {
            activity.finish();
        }
    }

    public static void onReq(BaseReq baseReq, Activity activity) {
        activity.finish();
    }

    public static void onResp(BaseResp baseResp, Activity activity) {
        activity.finish();
    }

    /**
     * Called as the screen finishes; it holds nothing to release.
     */
    public static void finish(Activity activity) {
    }
}
