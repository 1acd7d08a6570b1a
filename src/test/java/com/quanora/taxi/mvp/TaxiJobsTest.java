/*
 * Drives the taxi screen from the home tile under Robolectric, checking its fragment flow (create,
 * sending, running, place picking) against orders in the backend store and statuses pushed through
 * AppRun.push. Some tests create an order through the screen. Others write one into the store with
 * stored() before opening the tile, so that the screen resumes it. stored() reads the static
 * passengerId, which each of those tests sets from its own login first.
 */
package com.quanora.taxi.mvp;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.evterel.common.activity.CancelActivity;
import com.evterel.common.activity.EvaActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanora.taxi.R;
import com.torroNia.trip.trip.trip.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import backend.Orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The taxi's jobs from the home screen's tile, against the stand-in backend and its push. */
@RunWith(RobolectricTestRunner.class)
public class TaxiJobsTest {

    /**
     * Set only by tests that call stored(); it holds the latest such login, so calling stored()
     * without assigning it in the same test would attach the order to another passenger.
     */
    private static long passengerId;

    /**
     * Reaches the backend once before any test; the store used by order() and stored() comes
     * through the same call.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    /** The home screen's taxi tile (logged in). */
    private static TaxiActivity open() throws Exception {
        return AppRun.tile(AppRun.home(), "出租车");
    }

    /**
     * Returns the first showing AlertDialog among all dialogs shown so far, or null; unlike
     * getLatestDialog, a progress dialog shown after the question does not hide it.
     */
    private static AlertDialog asked() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /**
     * Reads the order as the backend store keeps it, by id.
     */
    private static JsonObject order(long id) throws Exception {
        return Orders.find(AppRun.backend().store, id);
    }

    /** A taxi order of the passenger, stored as the create endpoint stores it, at the status. */
    private static long stored(int status) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        // Current time in milliseconds divided by 1000 gives epoch seconds for bookTime.
        o.addProperty("bookTime", System.currentTimeMillis() / 1000);
        JsonArray places = new JsonArray();
        places.add(JsonParser.parseString("{\"address\":\"天府广场\",\"latitude\":30.657401,\"longitude\":104.065861,\"type\":1}"));
        places.add(JsonParser.parseString("{\"address\":\"春熙路\",\"latitude\":30.6571,\"longitude\":104.0806,\"type\":3}"));
        o.add("orderAddressVos", places);
        // Uses the passenger found by passengerId, so the test must log in and assign it before
        // calling.
        JsonObject passenger = AppRun.backend().store.find("passengers", "id", passengerId);
        // Only the id of the stored object is returned; tests fetch the object again through
        // order().
        return Orders.create(AppRun.backend().store, "taxi", passenger, o).get("id").getAsLong();
    }

    /** Whether the screen shows nearby taxis on its map. */
    private static boolean nearbyTaxisShown(TaxiActivity taxi) {
        try {
            // driverMarkers is private to TaxiActivity, so it is read by reflection; a non-empty
            // list means markers are on the map, and a reflection failure fails the test.
            java.lang.reflect.Field near = TaxiActivity.class.getDeclaredField("driverMarkers");
            near.setAccessible(true);
            return !((java.util.List<?>) near.get(taxi)).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void createWaitsForATaxiAndCancelFinishes() throws Exception {
        AppRun.login("13900008001");
        TaxiActivity taxi = open();
        TextView start = taxi.findViewById(R.id.start_place);
        // start_place fills in from the map centre without any input from the test.
        assertTrue("the map centre's address", AppRun.waitFor(() -> start.getText().length() > 0));
        assertTrue("nearby taxis on the map", AppRun.waitFor(() -> nearbyTaxisShown(taxi)));
        AppRun.place(taxi, R.id.end_place, "春熙路");
        // With the end point chosen, the screen is expected to stay on CreateFragment and draw a
        // route before ordering.
        assertTrue(taxi.currentFragment instanceof CreateFragment);
        assertTrue("route drawn", AppRun.waitFor(() -> taxi.drivingRouteOverlay != null));

        taxi.findViewById(R.id.order_ensure).performClick();
        // Ordering switches to SendIngFragment and fills taxiOrder, whose id finds the stored
        // order.
        assertTrue(AppRun.waitFor(() -> taxi.currentFragment instanceof SendIngFragment && taxi.taxiOrder != null));
        JsonObject o = order(taxi.taxiOrder.orderId);
        assertEquals("taxi", o.get("serviceType").getAsString());
        assertEquals(1, o.get("status").getAsInt());
        assertEquals("春熙路", taxi.taxiOrder.getEndAddr());
        assertTrue(AppRun.show(taxi).contains("等待接单"));

        taxi.findViewById(R.id.cancel_con).performClick();
        // The request intent is kept to hand the cancel screen's result back below.
        Intent cancel = shadowOf(taxi).peekNextStartedActivityForResult().intent;
        assertEquals("taxi", cancel.getStringExtra("orderType"));
        CancelActivity screen = AppRun.next(taxi);
        ((EditText) screen.findViewById(com.evterel.common.R.id.cancel_memo_et)).setText("行程有变");
        screen.findViewById(com.evterel.common.R.id.cancel_confirm_btn).performClick();
        assertTrue(AppRun.waitFor(screen::isFinishing));
        // Robolectric does not deliver the result by itself, so it goes back by hand; only then is
        // the taxi screen expected to finish with the order at status 45.
        shadowOf(taxi).receiveResult(cancel, shadowOf(screen).getResultCode(), null);
        assertTrue(taxi.isFinishing());
        assertEquals(45, o.get("status").getAsInt());
    }

    @Test
    public void pickupFarFromTheFixAsksFirst() throws Exception {
        AppRun.login("13900008002");
        TaxiActivity taxi = open();
        // The map centre's address and nearby taxis arrive first: a start picked before them is replaced,
        // as the taxis' answer recentres the map on the fix.
        TextView start = taxi.findViewById(R.id.start_place);
        assertTrue(AppRun.waitFor(() -> start.getText().length() > 0 && nearbyTaxisShown(taxi)));
        // A start picked away from the map centre's position makes ordering ask first; no order
        // exists while the question shows.
        AppRun.place(taxi, R.id.start_place, "成都东站");
        AppRun.place(taxi, R.id.end_place, "春熙路");
        taxi.findViewById(R.id.order_ensure).performClick();
        // A request's progress dialog may show after it: look for the question among the shown dialogs.
        assertTrue(AppRun.waitFor(() -> asked() != null));
        AlertDialog ask = asked();
        assertEquals(null, taxi.taxiOrder);

        // Declining returns to PlaceFragment with no order, so both places are picked again before
        // ordering.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle(100);
        assertTrue(taxi.currentFragment instanceof PlaceFragment);
        assertEquals(null, taxi.taxiOrder);
        AppRun.place(taxi, R.id.start_place, "成都东站");
        AppRun.place(taxi, R.id.end_place, "春熙路");
        taxi.findViewById(R.id.order_ensure).performClick();
        assertTrue(AppRun.waitFor(() -> asked() != null));
        // Accepting creates the order with the start the test picked, not the map centre's
        // address.
        asked().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        assertTrue(AppRun.waitFor(() -> taxi.taxiOrder != null));
        assertEquals("成都东站", taxi.taxiOrder.getStartAddr());
    }

    @Test
    public void pushedStatusesMoveItToRunningAndEvaluation() throws Exception {
        passengerId = AppRun.login("13900008003");
        // The order exists before the tile opens, so the screen is expected to resume it on
        // SendIngFragment without the test placing an order.
        long id = stored(1);
        TaxiActivity screen = open();
        assertTrue("resumed", AppRun.waitFor(() -> screen.currentFragment instanceof SendIngFragment));

        // Pushing status 10 moves the screen to RunningFragment, which shows the driver's
        // nickname.
        assertTrue(AppRun.push(id, 10, () -> screen.currentFragment instanceof RunningFragment));
        assertTrue(AppRun.waitFor(() -> screen.myFirstMarker != null));
        String shown = AppRun.show(screen);
        assertTrue(shown, shown.contains("已接单") && shown.contains(screen.taxiOrder.driverNickName));
        // Reports a driver position for the order through the admin endpoint; the moving marker is
        // then expected to carry a time to pickup in its title.
        AppRun.call("GET", "admin/order/driver?orderId=" + id + "&lat=30.6612&lng=104.0702&bearing=90", null);
        assertTrue("the time to the pickup on the driver's marker", AppRun.waitFor(() -> screen.smoothMoveMarker != null
                && String.valueOf(screen.smoothMoveMarker.getMarker().getTitle()).contains("分到达")));

        // Status 35 finishes the screen, which starts evaluation with the order id.
        assertTrue(AppRun.push(id, 35, screen::isFinishing));
        Intent eva = shadowOf(screen).getNextStartedActivity();
        assertEquals(EvaActivity.class.getName(), eva.getComponent().getClassName());
        assertEquals(id, eva.getLongExtra("orderId", 0));
    }

    @Test
    public void openingResumesARunningOrderWithItsTitle() throws Exception {
        passengerId = AppRun.login("13900008004");
        // A stored order at status 25 opens straight on RunningFragment with the 前往目的地 title.
        long id = stored(25);
        TaxiActivity taxi = open();
        assertTrue(AppRun.waitFor(() -> taxi.currentFragment instanceof RunningFragment));
        assertEquals(id, taxi.taxiOrder.orderId);
        assertTrue(AppRun.show(taxi).contains("前往目的地"));
    }

    @Test
    public void cancelledPushAndVanishedOrderGoBackToPicking() throws Exception {
        passengerId = AppRun.login("13900008005");
        long id = stored(10);
        TaxiActivity taxi = open();
        assertTrue(AppRun.waitFor(() -> taxi.currentFragment instanceof RunningFragment));
        // Pushed status 45 clears taxiOrder and shows the cancelled dialog; confirming goes back
        // to PlaceFragment and keeps the activity open.
        assertTrue(AppRun.push(id, 45, () -> taxi.taxiOrder == null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRun.show(taxi).contains("当前订单已取消"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        assertTrue(taxi.currentFragment instanceof PlaceFragment);
        assertFalse(taxi.isFinishing());

        // The same login still holds in passengerId, so the second stored order belongs to the
        // same passenger.
        long gone = stored(5);
        TaxiActivity again = open();
        assertTrue(AppRun.waitFor(() -> again.currentFragment instanceof SendIngFragment));
        // Here the order vanishes from the store instead of being pushed away, and the screen
        // reports that with a different text from the pushed cancel.
        AppRun.backend().store.remove("orders", order(gone));
        assertTrue(AppRun.waitFor(() -> again.taxiOrder == null));
        assertTrue(AppRun.show(again).contains("当前订单已完成或取消"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        assertTrue(again.currentFragment instanceof PlaceFragment);
        assertNotNull(again.findViewById(R.id.end_place));
    }
}
