/*
 * Checks order push and location delivery. Admin GET calls to the backend change an order's status
 * or driver position. The resulting push reaches the notification, registered OrderChangeObservers
 * and the open ZhuancheActivity. Separately, LocService reports a fix, taken from the amap.lat and
 * amap.lng system properties, to LocObservers and to the lastLoc preference. Observers are added
 * to the MessageReceiver and LocReceiver singletons and removed before each test ends.
 */
package com.evterel.component.push;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evterel.component.app.XApp;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.loc.LocObserver;
import com.evterel.component.loc.LocReceiver;
import com.evterel.component.loc.LocService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quanora.zhuanche.mvp.ZhuancheActivity;
import com.torroNia.trip.trip.trip.AppRun;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Order push and location: a driver's change published through the broker reaches the
 * notification and the open order screen; the location service's fixes reach observers and lastLoc.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Called only so the backend and its push broker are up before any test logs in.
        AppRun.backend();
    }

    @After
    public void backToChengdu() {
        System.clearProperty("amap.lat");
        System.clearProperty("amap.lng");
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification notification(long orderId) {
        // Notifications are posted with the order id, cast to int, as their id.
        return shadowOf(notifications()).getNotification((int) orderId);
    }

    /**
     * Drives the backend's admin order endpoints. Checked exceptions become AssertionError so the
     * method can be called inside waitFor's lambda.
     */
    private static void driver(String path) {
        try {
            AppRun.call("GET", "admin/order/" + path, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void specialCarStatusPushNotifiesAndReachesTheOpenOrderScreen() throws Exception {
        long passengerId = AppRun.login("13700000061");
        // Opening the home screen makes the push connection that hears the driver's change.
        AppRun.home();
        JsonObject passenger = AppRun.backend().store.find("passengers", "id", passengerId);
        long orderId = Orders.create(AppRun.backend().store, "special", passenger, new JsonObject()).get("id").getAsLong();

        // The driver takes the order; the home screen's push connection hears it once subscribed.
        assertTrue(AppRun.waitFor(() -> {
            // The status change is published again on every poll, because the subscription may not
            // exist yet when it is first sent.
            driver("status?orderId=" + orderId + "&status=10");
            AppRun.idle(200);
            return notification(orderId) != null;
        }));
        Notification taken = notification(orderId);
        assertEquals("专车订单", shadowOf(taken).getContentTitle().toString());
        // Status 10 gives a special-car title and a driver-has-taken-the-order text.
        assertEquals("司机已接单", shadowOf(taken).getContentText().toString());

        Intent open = shadowOf(taken.contentIntent).getSavedIntent();
        assertEquals(ZhuancheActivity.class.getName(), open.getComponent().getClassName());
        // The notification opens ZhuancheActivity with the order as JSON in the zhuancheOrder
        // extra, carrying the same order id.
        assertEquals(orderId, new Gson().fromJson(open.getStringExtra("zhuancheOrder"), ZhuancheOrder.class).orderId);
        ActivityController<ZhuancheActivity> screen = Robolectric.buildActivity(ZhuancheActivity.class, open).setup();
        // Opening the order screen removes that order's notification.
        assertNull(notification(orderId));

        List<double[]> driverAt = new ArrayList<>();
        OrderChangeObserver observer = new OrderChangeObserver() {
            @Override
            public void onOrderStatusChange(long id, int status, String serviceType) {
            }

            @Override
            public void onDriverLocChange(long id, double lat, double lng, float bearing, String serviceType) {
                driverAt.add(new double[]{id, lat, lng});
            }
        };
        MessageReceiver.getInstance().addObserver(observer);
        driver("driver?orderId=" + orderId + "&lat=30.66&lng=104.07&bearing=90");
        assertTrue(AppRun.waitFor(() -> !driverAt.isEmpty()));
        assertEquals(orderId, (long) driverAt.get(0)[0]);
        assertEquals(30.66, driverAt.get(0)[1], 1e-9);
        // Removed so this test's observer does not keep collecting in later tests.
        MessageReceiver.getInstance().deleteObserver(observer);

        // The order is cancelled: the open screen says so, and the notification tells it too.
        driver("status?orderId=" + orderId + "&status=45");
        // Status 45 makes the open screen show a dialog whose message says the order is cancelled.
        assertTrue(AppRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(android.R.id.message) != null
                    && "当前订单已取消".contentEquals(((TextView) d.findViewById(android.R.id.message)).getText());
        }));
        // The same notification id is reused, so the order's notification now reads as cancelled.
        assertEquals("订单已取消", shadowOf(notification(orderId)).getContentText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void locationFixReachesObserversAndLastLoc() {
        // The position LocService reports is taken from these properties; @After clears them.
        System.setProperty("amap.lat", "30.5728");
        System.setProperty("amap.lng", "104.0668");
        List<EmLoc> heard = new ArrayList<>();
        LocObserver observer = heard::add;
        LocReceiver.getInstance().addObserver(observer);
        // startCommand starts locating; the first fix arrives asynchronously, hence the wait
        // below.
        ServiceController<LocService> service = Robolectric.buildService(LocService.class).create().startCommand(0, 1);

        assertTrue(AppRun.waitFor(() -> !heard.isEmpty()));
        assertEquals(30.5728, heard.get(0).latitude, 1e-9);
        // The fix is also saved as EmLoc JSON under lastLoc in XApp's preferences.
        assertEquals(104.0668, new Gson().fromJson(XApp.getMyPreferences().getString("lastLoc", ""), EmLoc.class).longitude, 1e-9);
        LocReceiver.getInstance().deleteObserver(observer);
        service.destroy();
    }
}
