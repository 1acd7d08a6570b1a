/*
 * Converts dp to pixels with the display density, rounding to the nearest pixel, and reads the
 * screen width in pixels.
 */
package com.evterel.component.utils;

import android.content.Context;

/**
 * dp to px conversion and the screen width.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds half up: at density 2.75, 10dp gives 27.5 + 0.5 =
        // 28.0, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
