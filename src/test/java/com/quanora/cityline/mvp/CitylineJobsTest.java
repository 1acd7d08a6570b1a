/*
 * Runs the intercity-line booking and trip screens under Robolectric against the backend reached
 * through AppRun, checking both what the screens show and what the backend store holds afterwards.
 * Most tests go through trip(). It logs a passenger in, brings up the home screen, writes an order
 * straight into the store and opens the trip screen on its id. The booking test instead goes from
 * the home tile through the booking screen. The static passengerId is set by trip() and read again
 * by the payment test, so it belongs to whichever trip() call ran last.
 */
package com.quanora.cityline.mvp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.evterel.common.activity.CancelActivity;
import com.evterel.common.activity.EvaActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanora.cityline.R;
import com.torroNia.trip.trip.trip.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import backend.Orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The intercity line's jobs: booking from the home tile, then the trip screen against the backend and its push. */
@RunWith(RobolectricTestRunner.class)
public class CitylineJobsTest {

    /**
     * Overwritten by every trip() call; the payment test reads it after trip() returns to change
     * that passenger's balance in the store.
     */
    private static long passengerId;

    /**
     * Calls AppRun.backend() once before any test, so the backend is reached before the first
     * login; the tests use its store through the same call.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    /**
     * Reads the order as the backend store keeps it, so assertions check what the screens sent
     * rather than what they display.
     */
    private static JsonObject order(long id) throws Exception {
        return Orders.find(AppRun.backend().store, id);
    }

    /** Logged in with the home screen up (its push connection), the trip screen opened on a stored order. */
    private static CitylineActivity trip(String phone, int status) throws Exception {
        // The login returns the passenger id, needed below to look up the passenger record that
        // owns the new order.
        passengerId = AppRun.login(phone);
        AppRun.home();
        // The order body carries the status under test and money of 36.5, which the payment test
        // later expects to be taken off the balance.
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("money", 36.5);
        JsonArray places = new JsonArray();
        places.add(JsonParser.parseString("{\"address\":\"天府广场\",\"latitude\":30.657401,\"longitude\":104.065861,\"type\":1}"));
        places.add(JsonParser.parseString("{\"address\":\"成都双流国际机场\",\"latitude\":30.5785,\"longitude\":103.9471,\"type\":3}"));
        o.add("orderAddressVos", places);
        JsonObject passenger = AppRun.backend().store.find("passengers", "id", passengerId);
        // Orders.create writes the order for the passenger under the cityline service type and
        // returns the stored object, whose id is all the screen receives.
        long id = Orders.create(AppRun.backend().store, "cityline", passenger, o).get("id").getAsLong();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitylineActivity.class);
        // The extra holds only the id as JSON, so the screen has to load the rest of the order
        // itself.
        intent.putExtra("citylineOrder", "{\"id\":" + id + "}");
        CitylineActivity trip = AppRun.start(intent);
        // Waits until the screen's order has a serviceType, which the id-only extra does not
        // carry, so the screen has loaded the order before any test touches it.
        assertTrue(AppRun.waitFor(() -> trip.citylineOrder != null && trip.citylineOrder.serviceType != null));
        return trip;
    }

    /**
     * Walks the view tree depth first and answers whether any TextView shows exactly the given
     * text; contentEquals compares the CharSequence without turning it into a String.
     */
    private static boolean shows(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The screen's pay dialog, while it shows. */
    private static Dialog paying(CitylineActivity trip) {
        try {
            // payDialog is a private field declared on PayBaseActivity and read off the trip
            // screen by reflection; a missing field fails the test through the AssertionError
            // below.
            java.lang.reflect.Field field = com.evterel.common.activity.PayBaseActivity.class.getDeclaredField("payDialog");
            field.setAccessible(true);
            Dialog dialog = (Dialog) field.get(trip);
            // Returns null both when no dialog exists yet and when one exists but is hidden, so
            // waiting for a non-null result waits for a showing dialog.
            return dialog != null && dialog.isShowing() ? dialog : null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void bookFromTheTileLandsOnTheTripScreen() throws Exception {
        AppRun.login("13900010001");
        CitylineMainActivity book = AppRun.tile(AppRun.home(), "城际拼车");
        // The booking screen is ready once its business layout holds two options.
        assertTrue(AppRun.waitFor(() -> book.businessLayout.getChildCount() == 2));
        AppRun.place(book, R.id.start_place, "天府广场");
        AppRun.place(book, R.id.end_place, "成都双流国际机场");
        // Waits for the order button, which is expected to enable once both places are chosen.
        assertTrue(AppRun.waitFor(book.orderEnsure::isEnabled));
        String shown = AppRun.show(book);
        // Passing the shown text as the message puts the whole screen text into the failure
        // report.
        assertTrue(shown, shown.contains("城际专线") && shown.contains("预估价 ￥"));

        // Picks the second business option; the order button is awaited again before booking.
        book.businessLayout.getChildAt(1).performClick();
        assertTrue(AppRun.waitFor(book.orderEnsure::isEnabled));
        book.orderEnsure.performClick();
        // Booking finishes the booking screen, and AppRun.next then brings up the screen it
        // started.
        assertTrue(AppRun.waitFor(book::isFinishing));
        CitylineActivity trip = AppRun.next(book);
        JsonObject o = order(trip.citylineOrder.orderId);
        assertEquals("cityline", o.get("serviceType").getAsString());
        assertEquals(53, o.get("specialId").getAsLong());
        assertEquals(1, o.get("status").getAsInt());
        // The newly booked order is expected to bring up the pay dialog and the 未支付 text.
        assertTrue(AppRun.waitFor(() -> paying(trip) != null));
        assertTrue(AppRun.show(trip).contains("未支付"));
    }

    @Test
    public void unpaidOrderPaysAnsweredUnpaidThenByBalance() throws Exception {
        CitylineActivity trip = trip("13900010002", 1);
        assertTrue(AppRun.waitFor(() -> paying(trip) != null));
        long id = trip.citylineOrder.orderId;

        Dialog pay = paying(trip);
        // The balance button is expected to fail on this passenger's balance with the
        // insufficient-balance toast, leaving the same dialog up for the next button.
        pay.findViewById(com.evterel.common.R.id.yue_pay_tv).performClick();
        assertTrue(AppRun.waitFor(() -> "支付失败，余额不足".equals(ShadowToast.getTextOfLatestToast())));
        // WeChat pay starts another activity; once it is brought up, the dialog is expected to
        // close while the stored order stays at status 1.
        pay.findViewById(com.evterel.common.R.id.wechat_pay_tv).performClick();
        assertTrue(AppRun.waitFor(() -> shadowOf(trip).peekNextStartedActivity() != null));
        AppRun.next(trip);
        assertTrue(AppRun.waitFor(() -> !pay.isShowing()));
        assertEquals(1, order(id).get("status").getAsInt());

        // Raises the passenger's balance to 100 directly in the store; the screen is only expected
        // to ask again on its next poll of the order.
        AppRun.backend().store.find("passengers", "id", passengerId).addProperty("balance", 100);
        assertTrue("asked again by the next poll", AppRun.waitFor(() -> paying(trip) != null));
        Dialog again = paying(trip);
        again.findViewById(com.evterel.common.R.id.yue_pay_tv).performClick();
        assertTrue(AppRun.waitFor(() -> shows(trip.getWindow().getDecorView(), "行程未开始")));
        assertFalse(again.isShowing());
        assertEquals(5, order(id).get("status").getAsInt());
        // The balance pay takes the order's 36.5 off: 100 − 36.5 = 63.5, compared within 0.001
        // because it is a double.
        assertEquals(63.5, AppRun.backend().store.find("passengers", "id", passengerId).get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void cancelThroughTheCancelScreenFinishes() throws Exception {
        CitylineActivity trip = trip("13900010003", 5);
        trip.findViewById(R.id.cancel_order).performClick();
        // peek leaves the started intent queued for AppRun.next and keeps it for the receiveResult
        // call below.
        Intent cancel = shadowOf(trip).peekNextStartedActivityForResult().intent;
        assertEquals("cityline", cancel.getStringExtra("orderType"));
        CancelActivity screen = AppRun.next(trip);
        ((EditText) screen.findViewById(com.evterel.common.R.id.cancel_memo_et)).setText("行程有变");
        screen.findViewById(com.evterel.common.R.id.cancel_confirm_btn).performClick();
        assertTrue(AppRun.waitFor(screen::isFinishing));
        // Robolectric does not route the cancel screen's result back by itself, so it is handed to
        // the trip screen by hand with the same request intent; only after that is the trip screen
        // checked for finishing.
        shadowOf(trip).receiveResult(cancel, shadowOf(screen).getResultCode(), null);
        assertTrue(trip.isFinishing());
        // 45 is the status the backend is expected to hold once the cancel went through.
        assertEquals(45, order(trip.citylineOrder.orderId).get("status").getAsInt());
    }

    @Test
    public void finishedStatusOpensEvaluation() throws Exception {
        CitylineActivity trip = trip("13900010004", 15);
        assertTrue(AppRun.show(trip).contains("行程中"));
        assertTrue("the driver's place on the map", AppRun.waitFor(() -> trip.myFirstMarker != null));
        long id = trip.citylineOrder.orderId;
        // AppRun.push sends status 25 for the order and waits for the trip screen to finish; the
        // screen is then expected to have started evaluation with the order id and the cityline
        // type.
        assertTrue(AppRun.push(id, 25, trip::isFinishing));
        Intent eva = shadowOf(trip).getNextStartedActivity();
        assertEquals(EvaActivity.class.getName(), eva.getComponent().getClassName());
        assertEquals(id, eva.getLongExtra("orderId", 0));
        assertEquals("cityline", eva.getStringExtra("type"));
    }

    @Test
    public void vanishedOrderSaysCancelledAndNoOrderDoesNotCrash() throws Exception {
        CitylineActivity trip = trip("13900010005", 10);
        // Removing the order from the store makes the screen's next load find nothing; it clears
        // citylineOrder and shows the cancelled-order dialog.
        AppRun.backend().store.remove("orders", order(trip.citylineOrder.orderId));
        assertTrue(AppRun.waitFor(() -> trip.citylineOrder == null));
        assertTrue(AppRun.show(trip).contains("当前订单已取消"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        assertTrue(trip.isFinishing());

        // An intent with no citylineOrder extra: the screen is expected to stay open and show
        // 读取中... instead of crashing.
        CitylineActivity empty = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CitylineActivity.class));
        AppRun.idle(300);
        assertFalse(empty.isFinishing());
        assertTrue(AppRun.show(empty).contains("读取中..."));
    }
}
