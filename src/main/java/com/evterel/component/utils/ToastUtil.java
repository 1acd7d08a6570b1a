package com.evterel.component.utils;

import android.content.Context;
import android.widget.Toast;

import com.evterel.component.app.XApp;

/**
 * Short toasts. The int form shows the number itself (callers pass codes), not a string resource.
 */
public class ToastUtil {

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(String msg) {
        showMessage(XApp.getInstance(), msg);
    }

    public static void showMessage(Context context, int msg) {
        showMessage(context, String.valueOf(msg));
    }
}
