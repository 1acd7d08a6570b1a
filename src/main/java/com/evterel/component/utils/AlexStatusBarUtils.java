package com.evterel.component.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets the content draw under a transparent status bar; a given view is padded down by the status
 * bar height.
 */
public class AlexStatusBarUtils {

    public static void setTransparentStatusBar(Activity activity, View view) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (view != null) {
            view.setPadding(view.getPaddingLeft(),
                    view.getPaddingTop() + UIStatusBarHelper.getStatusbarHeight(activity),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
