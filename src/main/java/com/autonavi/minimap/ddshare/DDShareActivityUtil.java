package com.autonavi.minimap.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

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
     * The share SDK on the class path hands over no message from the launching intent, so there is
     * nothing for the handler and the screen closes at once.
     */
    public static void onCreate(Bundle bundle, Activity activity, IDDAPIEventHandler handler) {
        activity.finish();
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
