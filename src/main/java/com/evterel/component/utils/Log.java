package com.evterel.component.utils;

/**
 * Error-level logging that also takes a null message.
 */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
