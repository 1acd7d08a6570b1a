/*
 * Checks runtime permissions and declares the callback through which a permission request reports
 * its outcome.
 */
package com.evterel.component.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission helpers.
 */
public class PermissionUtil {

    public static boolean hasPermissions(Context context, String... perms) {
        // An empty list of permissions yields true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                // Stops at the first permission not granted, so true means every one passed was
                // granted.
                return false;
            }
        }
        return true;
    }

    /**
     * The outcome of RxBaseActivity.requestPermission.
     */
    public interface PermissionCallBack {
        void onGranted(int requestCode);

        void onDenied(int requestCode);

        void showRationale(String[] perms, int requestCode);
    }
}
