package com.evterel.common;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Dims the activity window behind a popup.
 */
public class BgUtil {

    /**
     * Window alpha from 0 (transparent) to 1 (opaque).
     */
    public static void setBackgroundAlpha(float bgAlpha, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
