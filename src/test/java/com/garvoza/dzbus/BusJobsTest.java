/*
 * Walks the custom bus flow from the home tile. It picks start and end cities, lists the lines
 * between them, confirms a line's stations and lists its runs. It then creates, pays for or
 * cancels an order, and follows the trip and the bus. The helpers build on each other in the order
 * busHome, linesChengduDeyang, departures, unpaidOrder and trip, so each test starts at the depth
 * it needs. The backend is started once for the class. Tests read and change its store objects
 * directly and drive the driver's side through admin endpoints with AppRun.call. Each test logs in
 * its own phone, so lastOrder sees only that passenger's orders.
 */
package com.garvoza.dzbus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evterel.common.activity.CancelActivity;
import com.evterel.common.activity.EvaActivity;
import com.evterel.common.activity.OperationSucActivity;
import com.evterel.common.mvp.home.HomeFirstActivity;
import com.garvoza.dzbus.activity.ALineDetailActivity;
import com.garvoza.dzbus.activity.DZBusConfirmOrderActivity;
import com.garvoza.dzbus.activity.DzBusActivity;
import com.garvoza.dzbus.activity.QueryBusActivity;
import com.garvoza.dzbus.activity.QueryStationActivity;
import com.garvoza.dzbus.mvp.dzbus.FlowActivity;
import com.google.gson.JsonObject;
import com.torroNia.trip.trip.trip.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The custom bus's jobs from the home screen's 定制客运 tile, against the stand-in backend's lines
 * (stubs/backend/seed_bus.json): 成德定制专线 成都东客站→天府广场→新都客运站→德阳北站→德阳市政府,
 * 青德快线 青白江城厢→德阳北站, 成绵定制专线 成都北站→新都客运站→绵阳客运中心.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BusJobsTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    private static Store store() throws Exception {
        return AppRun.backend().store;
    }

    /** Opens the picker from the header's area, taps the city and hands the pick back to the home screen. */
    private static String pickCity(DzBusActivity bus, int area, String city) throws Exception {
        bus.findViewById(area).performClick();
        ShadowActivity.IntentForResult request = shadowOf(bus).getNextStartedActivityForResult();
        // Clears the starts recorded on the bus screen, so that the next started activity read
        // from it is the one after this pick and not the picker.
        shadowOf(bus).clearNextStartedActivities();
        Activity picker = AppRun.start(request.intent);
        RecyclerView rv = AppRun.list(picker.getWindow().getDecorView());
        assertTrue(AppRun.waitFor(() -> rv.getChildCount() > 0));
        // Waits for the first row, then reads all of the adapter's rows, so the caller can check
        // which cities were offered.
        String shown = AppRun.rows(rv, rv.getAdapter().getItemCount());
        AppRun.tapRow(rv, city);
        assertTrue(picker.isFinishing());
        // The picker's result is handed back by hand; the short idle that follows lets the home
        // screen apply the city before the next step.
        shadowOf(bus).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.idle(50);
        return shown;
    }

    private static DzBusActivity busHome(String phone) throws Exception {
        AppRun.login(phone);
        HomeFirstActivity home = AppRun.home();
        DzBusActivity bus = AppRun.tile(home, "定制客运");
        // Four hot-line rows are the sign that the bus home screen has loaded.
        AppRun.rows(bus.findViewById(R.id.recy_airport_line), 4);
        return bus;
    }

    /** 成都 to 德阳 tomorrow, from the home screen's header. */
    private static QueryStationActivity linesChengduDeyang(String phone) throws Exception {
        DzBusActivity bus = busHome(phone);
        bus.findViewById(R.id.tv_after_day).performClick();
        pickCity(bus, R.id.ly_start, "成都市");
        // The end picker is opened after the start is set; it is expected to offer other cities
        // and leave out the chosen start.
        String ends = pickCity(bus, R.id.ly_end, "德阳市");
        assertTrue(ends, ends.contains("绵阳市") && !ends.contains("成都市"));
        bus.findViewById(R.id.btn_query_bus).performClick();
        return AppRun.next(bus);
    }

    /** The confirm button of the boarding/alighting sheet, once the sheet shows. */
    private static View sheetConfirm() {
        // Waits until the latest dialog both shows and contains the confirm button, since another
        // dialog may be showing first.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_query_station_bt) != null));
        return ShadowDialog.getLatestDialog().findViewById(R.id.dialog_query_station_bt);
    }

    /** The line's sheet with its two end stations preselected, confirmed: the runs between them. */
    private static QueryBusActivity departures(String phone) throws Exception {
        return departures(phone, "成德定制专线");
    }

    private static QueryBusActivity departures(String phone, String line) throws Exception {
        QueryStationActivity lines = linesChengduDeyang(phone);
        RecyclerView rv = AppRun.list(lines.findViewById(R.id.query_station_srv));
        AppRun.rows(rv, 2);
        AppRun.tapRow(rv, line);
        sheetConfirm().performClick();
        return AppRun.next(lines);
    }

    /** Taps the view, which the screen shows. */
    private static void tap(View v) {
        // performClick runs the listener even on a hidden view, so visibility is asserted first to
        // prove that a user could tap it.
        assertTrue(v + " shown", v.isShown());
        v.performClick();
    }

    /** The first run tapped and the order confirmed: the pay screen of the new order, its amount shown. */
    private static DZBusConfirmOrderActivity unpaidOrder(String phone) throws Exception {
        QueryBusActivity runs = departures(phone);
        RecyclerView rv = AppRun.list(runs.findViewById(R.id.query_bus_container));
        AppRun.rows(rv, 4);
        AppRun.tapRow(rv, "07:30");
        DZBusConfirmOrderActivity confirm = AppRun.next(runs);
        TextView count = confirm.findViewById(R.id.tv_act_bus_create_number);
        // The confirm screen starts at one passenger; the wait also shows that the run's data has
        // loaded.
        assertTrue(AppRun.waitFor(() -> "共1人".contentEquals(count.getText())));
        confirm.findViewById(R.id.to_create_order).performClick();
        assertTrue(AppRun.waitFor(confirm::isFinishing));
        // Creating the order finishes the confirm screen and opens another
        // DZBusConfirmOrderActivity, which serves as the pay screen.
        DZBusConfirmOrderActivity pay = AppRun.next(confirm);
        TextView money = pay.findViewById(R.id.tv_money);
        assertTrue(AppRun.waitFor(() -> money.getText().length() > 0));
        assertTrue(money.isShown());
        return pay;
    }

    /** The order paid from the passenger's balance (the test's own top-up): the trip screen it leads to. */
    private static FlowActivity trip(String phone) throws Exception {
        DZBusConfirmOrderActivity pay = unpaidOrder(phone);
        // Changes the passenger object held in the store in place, giving a balance of 100 so the
        // balance payment can succeed.
        store().find("passengers", "phone", phone).addProperty("balance", 100);
        tap(pay.findViewById(R.id.btn_to_pay));
        // The pay dialog's balance option pays the order; success finishes the pay screen and
        // opens the success screen.
        ShadowDialog.getLatestDialog().findViewById(com.evterel.common.R.id.yue_pay_tv).performClick();
        assertTrue(AppRun.waitFor(pay::isFinishing));
        OperationSucActivity done = AppRun.next(pay);
        done.findViewById(com.evterel.common.R.id.direct_jump_btn).performClick();
        FlowActivity flow = AppRun.next(done);
        // A paid order with no driver status yet shows the trip title 行程未开始.
        assertTrue(AppRun.waitFor(() -> title(flow).equals("行程未开始")));
        return flow;
    }

    private static String title(FlowActivity flow) {
        return ((TextView) flow.findViewById(R.id.cus_toolbar).findViewById(com.evterel.component.R.id.title)).getText().toString();
    }

    private static void driverSets(JsonObject order, int status) throws Exception {
        // Sets the order's status on the backend as the driver would; the trip screen has to pick
        // it up by itself.
        AppRun.call("GET", "admin/order/status?orderId=" + order.get("id").getAsLong() + "&status=" + status, null);
    }

    /** The name of the station whose row shows the bus, or "" when none does. */
    private static String busAt(RecyclerView rv) {
        // Only laid-out rows are scanned, which is why the class asks for a 2000dp-high screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.iv_car).getVisibility() == View.VISIBLE) {
                return ((TextView) rv.getChildAt(i).findViewById(R.id.tv_address_detail)).getText().toString();
            }
        }
        return "";
    }

    /** The open-order dialog that the bus home screen shows over the home screen's own ones. */
    private static AlertDialog resumeDialog() {
        // Returns the first AlertDialog still showing, or null when none is.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static JsonObject lastOrder(String phone) throws Exception {
        JsonObject passenger = store().find("passengers", "phone", phone);
        List<JsonObject> orders = store().list("orders");
        // Walks the store's orders from the end, so the newest order of the passenger is returned;
        // passenger and order ids are compared as strings.
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (Backend.str(orders.get(i), "passengerId").equals(Backend.str(passenger, "id"))) {
                return orders.get(i);
            }
        }
        throw new AssertionError("no order of " + phone);
    }

    @Test
    public void linesBetweenTwoCities() throws Exception {
        QueryStationActivity lines = linesChengduDeyang("13800000811");
        String shown = AppRun.rows(AppRun.list(lines.findViewById(R.id.query_station_srv)), 2);
        // Only the lines that run between the two chosen cities are listed.
        assertTrue(shown, shown.contains("成德定制专线") && shown.contains("青德快线") && !shown.contains("成绵"));
        AppRun.show(lines);
    }

    @Test
    public void departuresForALine() throws Exception {
        QueryBusActivity runs = departures("13800000812");
        String shown = AppRun.rows(AppRun.list(runs.findViewById(R.id.query_bus_container)), 4);
        AppRun.show(runs);
        // The run rows carry the boarding and alighting stations preselected on the sheet, here
        // the line's two ends.
        assertTrue(shown, shown.contains("上车点:成都东客站 下车点:德阳市政府"));
        assertTrue(shown, shown.indexOf("07:30") < shown.indexOf("10:00") && shown.contains("18:30"));
        assertTrue(shown, shown.contains("30张") && shown.contains("35.00"));
    }

    @Test
    public void hotLineOpensItsSheetAndKeepsTheLineForItsRuns() throws Exception {
        DzBusActivity bus = busHome("13800000817");
        AppRun.tapRow(bus.findViewById(R.id.recy_airport_line), "青白江城厢");
        QueryStationActivity lines = AppRun.next(bus);
        String shown = AppRun.rows(AppRun.list(lines.findViewById(R.id.query_station_srv)), 1);
        assertTrue(shown, shown.contains("青德快线"));
        sheetConfirm().performClick();
        Intent open = shadowOf(lines).getNextStartedActivity();
        // A hot-line row opens the station sheet for that single line, and confirming passes its
        // lineId (804) to the runs screen.
        assertEquals(804, open.getLongExtra("lineId", 0));
        QueryBusActivity runs = AppRun.start(open);
        shown = AppRun.rows(AppRun.list(runs.findViewById(R.id.query_bus_container)), 2);
        assertTrue(shown, shown.contains("上车点:青白江城厢 下车点:德阳北站") && shown.contains("09:00") && shown.contains("17:00"));
    }

    @Test
    public void seatsTakenByAnOrderLeaveTheRunSoldOut() throws Exception {
        QueryBusActivity runs = departures("13800000818", "青德快线");
        RecyclerView rv = AppRun.list(runs.findViewById(R.id.query_bus_container));
        // The first 09:00 run starts with 12 seats left.
        assertTrue(AppRun.rows(rv, 2).contains("12张"));
        AppRun.tapRow(rv, "09:00");
        DZBusConfirmOrderActivity confirm = AppRun.next(runs);
        TextView count = confirm.findViewById(R.id.tv_act_bus_create_number);
        assertTrue(AppRun.waitFor(() -> "共1人".contentEquals(count.getText())));
        // Fifteen taps on add leave the count at 12, because the passenger count stops at the
        // seats left on the run.
        for (int i = 0; i < 15; i++) {
            confirm.findViewById(R.id.img_passenger_num_add).performClick();
        }
        assertEquals("共12人", count.getText().toString());
        // The agreement starts accepted, so this tap unticks it and the order is refused with a
        // toast; the next tap ticks it again.
        tap(confirm.findViewById(R.id.iv_agreement));
        confirm.findViewById(R.id.to_create_order).performClick();
        assertEquals("no order without the agreement", "请先同意用户服务协议", ShadowToast.getTextOfLatestToast());
        tap(confirm.findViewById(R.id.iv_agreement));
        confirm.findViewById(R.id.to_create_order).performClick();
        assertTrue(AppRun.waitFor(confirm::isFinishing));
        assertEquals(12, lastOrder("13800000818").get("ticketNumber").getAsInt());
        // The created order is opened with type PAY_ORDER, the pay mode of the same confirm
        // screen.
        assertEquals(DZBusConfirmOrderActivity.PAY_ORDER, shadowOf(confirm).getNextStartedActivity().getIntExtra("type", -1));

        ((com.evterel.component.widget.SwipeRecyclerView) runs.findViewById(R.id.swipe_recycler_view)).setRefreshing(true);
        // Refreshing reloads the runs. Once all 12 seats are taken, the row shows 0 left, is not
        // clickable, and a tap starts nothing.
        assertTrue(AppRun.waitFor(() -> AppRun.text(rv.getChildAt(0)).contains("0张")));
        assertFalse(rv.getChildAt(0).isClickable());
        AppRun.tapRow(rv, "09:00");
        assertEquals(null, shadowOf(runs).getNextStartedActivity());
    }

    @Test
    public void confirmAndPayLeavesTheOrderUnpaid() throws Exception {
        DZBusConfirmOrderActivity pay = unpaidOrder("13800000813");
        AppRun.show(pay);
        JsonObject order = lastOrder("13800000813");
        assertEquals(1, order.get("status").getAsInt());
        // A one-passenger order on this run stores status 1 and money 35.0.
        assertEquals(35.0, order.get("money").getAsDouble(), 0.001);
        tap(pay.findViewById(R.id.btn_to_pay));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.evterel.common.R.id.alipay_pay_tv).performClick();
        // Choosing Alipay marks the store's order with payStatus, but the order stays at status 1
        // and the pay screen neither finishes nor starts anything.
        assertTrue(AppRun.waitFor(() -> order.has("payStatus")));
        AppRun.idle(200);
        assertEquals(1, order.get("status").getAsInt());
        assertFalse(pay.isFinishing());
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void openOrderIsResumedAndCancelledItsSeatBackOnSale() throws Exception {
        DZBusConfirmOrderActivity pay = unpaidOrder("13800000814");
        JsonObject order = lastOrder("13800000814");
        // The run's seats left are read after the order took one. For example, if 29 are left, the
        // run's row after cancelling must show 30张.
        long left = store().find("busRuns", "id", order.get("scheduleId").getAsString()).get("seats").getAsLong();
        DzBusActivity bus = AppRun.tile(AppRun.home(), "定制客运");
        // Opening the tile again with an open order shows this dialog over the home screen's own
        // dialogs.
        assertTrue(AppRun.waitFor(() -> resumeDialog() != null));
        assertEquals("检测到未完成的订单", ((TextView) resumeDialog().findViewById(android.R.id.message)).getText().toString());
        resumeDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        DZBusConfirmOrderActivity resumed = AppRun.next(bus);
        tap(resumed.findViewById(R.id.btn_cancel_order));
        CancelActivity cancel = AppRun.next(resumed);
        ((TextView) cancel.findViewById(com.evterel.common.R.id.cancel_memo_et)).setText("行程有变");
        cancel.findViewById(com.evterel.common.R.id.cancel_confirm_btn).performClick();
        assertTrue(AppRun.waitFor(cancel::isFinishing));
        // Cancelling with a reason sets the order's status to 30 in the store.
        assertEquals(30, order.get("status").getAsInt());
        ShadowActivity.IntentForResult request = shadowOf(resumed).getNextStartedActivityForResult();
        // The cancel screen's result is handed back by hand; the resumed order then finishes and
        // opens the success screen.
        shadowOf(resumed).receiveResult(request.intent, shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
        assertTrue(resumed.isFinishing());
        assertTrue(AppRun.next(resumed) instanceof OperationSucActivity);

        // The tile no longer asks about it, and its run (the first row) has its seat again.
        String first = AppRun.rows(AppRun.list(departures("13800000814").findViewById(R.id.query_bus_container)), 4).split("\n")[0];
        assertEquals(null, resumeDialog());
        assertTrue(first, first.contains("07:30") && first.contains((left + 1) + "张"));
    }

    @Test
    public void tripScreenFollowsTheDriversStatuses() throws Exception {
        FlowActivity flow = trip("13800000815");
        JsonObject order = lastOrder("13800000815");
        String shown = AppRun.show(flow);
        // The trip screen shows the order's ride code from the store and the assigned car's plate.
        assertTrue(shown, shown.contains("乘车码:" + order.get("rideCode").getAsString()) && shown.contains("川A88888"));
        // Statuses 8, 10 and 15 are expected to change the title in turn to 等待上车, 行程中 and 已到达.
        driverSets(order, 8);
        assertTrue(AppRun.waitFor(() -> title(flow).equals("等待上车")));
        assertTrue(AppRun.show(flow).contains("司机已到达，请尽快上车"));
        driverSets(order, 10);
        assertTrue(AppRun.waitFor(() -> title(flow).equals("行程中")));
        driverSets(order, 15);
        assertTrue(AppRun.waitFor(() -> title(flow).equals("已到达")));
        // Arrival starts the rating screen with the order's id.
        Intent rating = shadowOf(flow).getNextStartedActivity();
        assertEquals(EvaActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals(order.get("id").getAsLong(), rating.getLongExtra("orderId", 0));
    }

    @Test
    public void lineDetailOfTheTripShowsWhereTheBusIs() throws Exception {
        FlowActivity flow = trip("13800000816");
        JsonObject order = lastOrder("13800000816");
        flow.findViewById(R.id.tv_station_detail).performClick();
        ALineDetailActivity detail = AppRun.next(flow);
        RecyclerView rv = AppRun.list(detail.findViewById(R.id.swipe_recycler));
        String shown = AppRun.rows(rv, 5);
        assertTrue(shown, shown.contains("07:30") && shown.contains("07:50") && shown.contains("09:10"));
        // Before any position call, the bus is shown at the first station of the trip's line.
        assertEquals("成都东客站", busAt(rv));
        AppRun.call("GET", "admin/bus/position?scheduleId=" + order.get("scheduleId").getAsLong() + "&stationId=7103", null);
        ((com.evterel.component.widget.SwipeRecyclerView) detail.findViewById(R.id.swipe_recycler)).setRefreshing(true);
        // Refreshing the list makes the detail fetch again, so the moved bus shows at once; the
        // company bus detail instead waits for its poll.
        assertTrue(AppRun.waitFor(() -> "新都客运站".equals(busAt(rv))));
    }
}
