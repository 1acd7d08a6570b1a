/*
 * Reads the platform's status_bar_height dimension in pixels.
 */
package com.evterel.component.utils;

import android.content.Context;

/**
 * The status bar height in px.
 */
public class UIStatusBarHelper {

    public static int getStatusbarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such resource.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
