package com.evterel.component.utils;

/**
 * Tells a repeated click on the same view within the interval.
 */
public class ButtonUtils {

    private static int lastViewId;
    private static long lastClickTime;

    public static boolean isFastDoubleClick(int viewId, long interval) {
        long now = System.currentTimeMillis();
        boolean fast = viewId == lastViewId && now - lastClickTime < interval;
        lastViewId = viewId;
        lastClickTime = now;
        return fast;
    }
}
