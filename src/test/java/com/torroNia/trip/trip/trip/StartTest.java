package com.torroNia.trip.trip.trip;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.common.mvp.home.HomeFirstActivity;
import com.evterel.common.mvp.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as the README's start command runs it: the launcher intent, the permission dialog,
 * the permissions granted or denied as a user would, then the home screen from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE};

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    /** The launcher screen, started from the launcher intent of the manifest. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        return AppRun.start(launcher);
    }

    /** Taps the explanation dialog's button and answers the permission request. */
    static void answerPermissions(Activity splash, boolean grant) {
        AppRun.show(splash);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        AppRun.idle(100);
    }

    @Test
    public void launcherGoesThroughPermissionsToHomeBuiltFromTheBackend() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        answerPermissions(splash, true);
        assertTrue(splash.isFinishing());
        AppRun.startServices();
        assertTrue(AppRun.waitFor(() -> !com.evterel.component.app.XApp.getMyPreferences().getString("lastLoc", "").isEmpty()));

        HomeFirstActivity home = AppRun.next(splash);
        assertNotNull(home);
        RecyclerView grid = home.findViewById(R.id.business_recycler);
        assertTrue(AppRun.waitFor(() -> grid.getAdapter().getItemCount() > 0));
        AppRun.idle(500);
        String screen = AppRun.show(home);
        assertTrue(screen, screen.contains("专车"));
        assertEquals("成都市", ((TextView) home.findViewById(R.id.tv_act_home_city)).getText().toString());
    }

    @Test
    public void deniedPermissionToastsAndFinishes() throws Exception {
        Activity splash = launch();
        answerPermissions(splash, false);
        assertEquals("未能获得必要权限，即将退出", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loggedInTileOpensItsModuleAndLoggedOutOpensLogin() throws Exception {
        HomeFirstActivity home = AppRun.home();
        assertTrue(AppRun.tile(home, "出租车") instanceof com.evterel.common.activity.LoginActivity);
        AppRun.login("13800000001");
        home = AppRun.home();
        assertTrue(AppRun.tile(home, "出租车") instanceof com.quanora.taxi.mvp.TaxiActivity);
    }
}
