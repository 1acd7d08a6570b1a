/*
 * Drives the airport transfer flow from the home screen's tile under Robolectric, checking the
 * screens and the backend's store. UI helpers search view trees by shown text, set dates on wheel
 * dialogs and choose stations through the city list and map. placeOrder and status call the
 * backend's HTTP endpoints directly, so the order and trip tests start from a known order state
 * and then reopen it through the tile's dialog with resume(). Each test logs in its own number,
 * and the backend is kept in a static field for reports().
 */
package com.milavo.fight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evterel.common.activity.EvaActivity;
import com.evterel.common.activity.OperationSucActivity;
import com.evterel.common.adapter.VpAdapter;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milavo.fight.activity.FightActivity;
import com.milavo.fight.activity.TBanciInfoActivity;
import com.milavo.fight.activity.TCreateActivity;
import com.milavo.fight.activity.TCreateInfoActivity;
import com.milavo.fight.activity.TransferMainActivity;
import com.milavo.fight.mvp.transfer.FlowActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torroNia.trip.trip.trip.AppRun;
import com.torroNia.trip.trip.trip.wxapi.WXPayEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Airport transfer from the home screen's airline tile, against the stand-in backend: pick-up by flight,
 * drop-off by start point, the order and its payment, cancel, and the trip as the driver moves it on.
 */
@RunWith(RobolectricTestRunner.class)
public class FightJobsTest {

    /**
     * One day in milliseconds, used for tomorrow's flight date and the order's schedule day.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Set once before all tests; reports() reads the flight reports from its store.
     */
    private static Backend backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = AppRun.backend();
    }

    /**
     * After login, the tile and 300 ms of idle time, the screen must still be up; an account with
     * an open order gets a dialog instead, as resume() shows.
     */
    private static TransferMainActivity transfer(String phone) throws Exception {
        AppRun.login(phone);
        TransferMainActivity main = AppRun.tile(AppRun.home(), "机场中转");
        AppRun.idle(300);
        assertFalse("no running order: the screen stays", main.isFinishing());
        return main;
    }

    /** The shown view under root whose text is the given one, or null. */
    private static View find(View root, String text) {
        // Hidden views and everything under them are skipped, so text on an invisible or gone
        // branch never matches; a view is checked before its children.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Clicks the shown view under root whose text is the given one. */
    private static boolean click(View root, String text) {
        // False both when no such view is shown and when performClick finds no listener.
        View v = find(root, text);
        return v != null && v.performClick();
    }

    private static Dialog dialog() {
        // The latest dialog Robolectric recorded, which may already be dismissed; callers check
        // isShowing where it matters.
        return ShadowDialog.getLatestDialog();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks the wheel item with the given text in the n-th wheel of the date dialog. */
    private static void wheel(Dialog d, int n, String item) {
        // The date dialog's wheels are ListViews gathered in tree order, so n indexes them as
        // lookUp uses them: 0 year, 1 month, 2 day.
        List<ListView> wheels = new ArrayList<>();
        collect(d.getWindow().getDecorView(), wheels);
        ListView w = wheels.get(n);
        // Items are compared with equals on the adapter's item, so the text must match the wheel's
        // format exactly, such as a two-digit month.
        for (int i = 0; i < w.getAdapter().getCount(); i++) {
            if (item.equals(w.getAdapter().getItem(i))) {
                w.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when the wheel has no such item.
        throw new AssertionError("no " + item);
    }

    private static void collect(View v, List<ListView> out) {
        // A ListView's own children are not searched, so a list inside a list is never collected.
        if (v instanceof ListView) {
            out.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Types the flight number and picks tomorrow on the date picker, which looks the flight up. */
    private static void lookUp(FightActivity fight, String number) {
        ((TextView) fight.findViewById(R.id.et_act_fight_number)).setText(number);
        fight.findViewById(R.id.tv_act_fight_number_time).performClick();
        Dialog picker = dialog();
        // Formats tomorrow's year, month and day as the wheels list them; Locale.US keeps the
        // digits ASCII.
        long tomorrow = System.currentTimeMillis() + DAY;
        wheel(picker, 0, new SimpleDateFormat("yyyy", Locale.US).format(tomorrow));
        wheel(picker, 1, new SimpleDateFormat("MM", Locale.US).format(tomorrow));
        wheel(picker, 2, new SimpleDateFormat("dd", Locale.US).format(tomorrow));
        // Confirming the date starts the lookup for the typed flight number.
        assertTrue(click(picker.getWindow().getDecorView(), "确定"));
    }

    /** Picks the first item of the single-choice picker that the view's click opens. */
    private static void pickFirst(View field) {
        // Remembers the previous dialog so the wait sees a new one.
        Dialog before = dialog();
        field.performClick();
        assertTrue(AppRun.waitFor(() -> dialog() != before && dialog().isShowing()));
        // Confirming without moving the wheel takes its first item.
        assertTrue(click(dialog().getWindow().getDecorView(), "确定"));
    }

    /** On the city list, taps the station; on the map, once its fence is drawn, picks the nearest place in it. */
    private static void chooseStation(Activity from, String station) throws Exception {
        // The city list is the screen that from started last.
        Activity city = AppRun.next(from);
        RecyclerView list = city.findViewById(R.id.id_popupwindow_city);
        // Waits for the list to fill before looking for the station.
        assertTrue(AppRun.waitFor(() -> list.getChildCount() > 0));
        assertTrue(click(list, station));
        Activity map = AppRun.next(city);
        RecyclerView places = map.findViewById(R.id.rv_act_pinche_select_place_on_map);
        // The map opens on the station, so confirm becomes enabled once its point is inside the
        // fence and nearby places are listed.
        assertTrue("the station's point is inside its fence", AppRun.waitFor(() -> map.findViewById(R.id.confirm_button).isEnabled()
                && places.getChildCount() > 0));
        View place = places.getChildAt(0);
        // Clicking the first place writes the station's name into the search field; that row's own
        // confirm button then closes the map.
        place.performClick();
        assertEquals(station, ((TextView) map.findViewById(R.id.text_search)).getText().toString());
        assertTrue(place.findViewById(R.id.btn_item_address_select_confirm).performClick());
        assertTrue(map.isFinishing());
    }

    @Test
    public void pickUpByFlightAirportAndEndPointSchedulesToAnUnpaidOrder() throws Exception {
        TransferMainActivity main = transfer("13800001301");
        main.findViewById(R.id.chose_fight_number).performClick();
        FightActivity fight = AppRun.next(main);
        // The number is typed in lower case; the flight card and the main field show it in upper
        // case.
        lookUp(fight, "ca4194");
        RecyclerView flights = fight.findViewById(R.id.rcy_act_fight_number);
        assertTrue(AppRun.waitFor(() -> flights.getChildCount() == 1));
        flights.getChildAt(0).performClick();
        // Tapping the flight shows its details in a popup; affirming closes the flight screen and
        // sets the number on the main screen.
        View card = popup().getContentView();
        assertNotNull(find(card, "航班号:CA4194"));
        card.findViewById(R.id.tv_popup_fight_info_affirm).performClick();
        assertTrue(fight.isFinishing());
        assertEquals("CA4194", ((TextView) main.findViewById(R.id.chose_fight_number)).getText().toString());

        // The airport picker opens only after a flight is chosen, as the next test shows; its
        // first item is taken.
        pickFirst(main.findViewById(R.id.chose_start));
        assertEquals("双流机场T2", ((TextView) main.findViewById(R.id.chose_start)).getText().toString());
        main.findViewById(R.id.chose_end).performClick();
        chooseStation(main, "天府广场");

        // The schedules of the flight's day pop up at once: line 201's three slots, all seats left.
        assertTrue(AppRun.waitFor(() -> popup() != null && popup().isShowing()));
        View sheet = popup().getContentView();
        RecyclerView rows = sheet.findViewById(R.id.rcy_banci_info);
        assertEquals(3, rows.getAdapter().getItemCount());
        // the popup's window is not laid out by the host: lay it out as the screen would
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1080, 1000);
        // Six seats left on the first slot, which is clickable and so on sale.
        assertNotNull(find(rows, "剩余票数：6"));
        assertTrue("on sale", rows.getChildAt(0).isClickable() && rows.getChildAt(0).performClick());
        // The form is started by the main screen, not by the popup.
        TCreateActivity form = AppRun.next(main);
        AppRun.idle(300);

        // After one tap on add the price reads ￥60.0.
        form.findViewById(R.id.add).performClick();
        assertEquals("￥60.0", ((TextView) form.findViewById(R.id.price)).getText().toString());
        // Create stays disabled until the agreement box is ticked; the agreement link opens the H5
        // protocol page.
        assertFalse("not agreed yet", form.findViewById(R.id.to_create).isEnabled());
        form.findViewById(R.id.to_agree).performClick();
        assertTrue(shadowOf(form).getNextStartedActivity().getStringExtra("url").startsWith(
                Config.H5_HOST + "#/protocol?articleName=passengerCreateCarpoolOrderService"));
        ((android.widget.CheckBox) form.findViewById(R.id.check_box)).setChecked(true);
        form.findViewById(R.id.to_create).performClick();
        // The remark is checked before the seat count.
        assertEquals("请填写备注信息", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.input_remark)).setText("两件行李");
        ((TextView) form.findViewById(R.id.edit_number)).setText("");
        form.findViewById(R.id.to_create).performClick();
        assertEquals("no order for no seats", "请选择预约人数", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.edit_number)).setText("2");
        form.findViewById(R.id.to_create).performClick();
        assertTrue(AppRun.waitFor(form::isFinishing));

        TCreateInfoActivity info = AppRun.next(form);
        TextView left = info.findViewById(R.id.left_time);
        // A countdown ending in seconds means the payment timer has started.
        assertTrue(AppRun.waitFor(() -> left.getText().toString().endsWith("秒")));
        String screen = AppRun.show(info);
        assertTrue(screen, screen.contains("天府广场") && screen.contains("￥60.0") && screen.contains("两件行李"));

        // WeChat answers unpaid: the order stays to be paid, and no flight is reported.
        assertNull(payByWeChat(info));
        assertFalse(info.isFinishing());
        assertTrue(reports("CA4194").isEmpty());
        // Paid: the flight is reported to the flight service and the success screen follows.
        WXAPIFactory.setNextErrCodeForTest(0);
        Activity done = payByWeChat(info);
        assertTrue(done instanceof OperationSucActivity);
        // The flight report arrives asynchronously; PEK and CTU are the flight's airports as the
        // backend recorded them.
        assertTrue(AppRun.waitFor(() -> !reports("CA4194").isEmpty()));
        JsonObject report = reports("CA4194").get(0);
        assertEquals("PEK", report.get("dep").getAsString());
        assertEquals("CTU", report.get("arr").getAsString());
    }

    /** Pays the shown order through WeChat; the screen that the payment opens, if any. */
    private static Activity payByWeChat(TCreateInfoActivity info) throws Exception {
        // Pay opens a dialog whose WeChat option starts WXPayEntryActivity; 200 ms of idle time
        // lets its answer reach the info screen before the next started screen is read.
        info.findViewById(R.id.to_pay).performClick();
        dialog().findViewById(R.id.wechat_pay_tv).performClick();
        assertTrue(AppRun.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null));
        Activity wechat = AppRun.next(info);
        assertTrue(wechat instanceof WXPayEntryActivity);
        AppRun.idle(200);
        return AppRun.next(info);
    }

    private static List<JsonObject> reports(String flight) {
        // Filters the store's flightReports by fnum; an empty list when none match.
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : backend.store.list("flightReports")) {
            if (flight.equals(Backend.str(r, "fnum"))) {
                out.add(r);
            }
        }
        return out;
    }

    @Test
    public void unknownFlightIsToldAndTheAirportWaitsForAFlight() throws Exception {
        TransferMainActivity main = transfer("13800001302");
        main.findViewById(R.id.chose_start).performClick();
        // Before a flight is chosen, tapping the airport only shows a toast.
        assertEquals("请先选择航班号~", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.chose_fight_number).performClick();
        FightActivity fight = AppRun.next(main);
        lookUp(fight, "ZZ9999");
        assertTrue(AppRun.waitFor(() -> "请输入正确的航班号~".equals(ShadowToast.getTextOfLatestToast())));
        // An unknown number gets a toast and leaves the flight list empty.
        assertEquals(0, ((RecyclerView) fight.findViewById(R.id.rcy_act_fight_number)).getAdapter().getItemCount());
    }

    @Test
    public void dropOffFromAStartPointToTheAirportListsTheSchedulesOfEachDay() throws Exception {
        TransferMainActivity main = transfer("13800001303");
        // Switches to drop-off, where the start is a station and the end is the airport.
        main.findViewById(R.id.rl_act_transfer_main_type_airport_drop_off).performClick();
        main.findViewById(R.id.chose_start).performClick();
        chooseStation(main, "春熙路");
        pickFirst(main.findViewById(R.id.chose_end));
        assertEquals("双流机场T2", ((TextView) main.findViewById(R.id.chose_end)).getText().toString());
        // Query becomes enabled only once both ends are set.
        assertTrue(main.findViewById(R.id.query_line).isEnabled());
        main.findViewById(R.id.query_line).performClick();
        TBanciInfoActivity days = AppRun.next(main);
        days.findViewById(R.id.add).performClick();
        AppRun.idle(300);
        // Tomorrow's tab: line 204's two slots at its price, all seats left.
        ViewPager pager = days.findViewById(R.id.view_pager);
        // After add, the pager stands at index 1, and the list is looked up in that tab's fragment
        // view.
        assertEquals(1, pager.getCurrentItem());
        View tab = ((VpAdapter) pager.getAdapter()).getItem(1).getView();
        RecyclerView rows = findList(tab);
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 2));
        String screen = AppRun.show(days);
        assertTrue(screen, screen.contains("07:00 - 08:00") && screen.contains("15:00 - 16:00") && screen.contains("￥32.0"));
    }

    /**
     * Returns the first RecyclerView depth-first, or null if none.
     */
    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Places an unpaid order on tomorrow's first 天府广场 to airport schedule, as the order form sends it. */
    private static long placeOrder(String phone) throws Exception {
        // Asks the schedule endpoint for tomorrow's schedules from station 102 to 101 and takes
        // the first slot of the first result.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis() + DAY);
        JsonObject slot = JsonParser.parseString(AppRun.call("GET", "api/v1/carpool/passenger/schedule/getByManyToMany"
                + "?startStationIds=102&endStationIds=101&day=" + day, null)).getAsJsonObject().getAsJsonArray("data")
                .get(0).getAsJsonObject().getAsJsonArray("scheduleQueryVos").get(0).getAsJsonObject();
        // Carries the fields the app's order form sends; the token comes from the preferences
        // login wrote, or empty if none is stored.
        okhttp3.FormBody form = new okhttp3.FormBody.Builder()
                .add("token", XApp.getMyPreferences().getString("sp_token", ""))
                .add("timeSlotId", slot.get("timeSlotId").getAsString()).add("startStationId", "102").add("endStationId", "101")
                .add("ticketNumber", "1").add("passengerPhone", phone).add("companyId", "28").add("orderRemark", "一件行李")
                .add("orderAddress", "[{\"address\":\"人民南路一段86号\",\"latitude\":30.6574,\"longitude\":104.0658,\"type\":1},"
                        + "{\"address\":\"成都双流国际机场T2航站楼\",\"latitude\":30.5785,\"longitude\":103.947,\"type\":3}]")
                .build();
        // The response's data is the new order's id.
        return JsonParser.parseString(AppRun.call("POST", "api/v1/carpool/passenger/order", form)).getAsJsonObject()
                .get("data").getAsLong();
    }

    /** The driver's side moves the order on (and the passenger is pushed the change). */
    private static void status(long orderId, int status) throws Exception {
        // The response is not read; tests wait on the screen for the change instead.
        AppRun.call("GET", "admin/order/status?orderId=" + orderId + "&status=" + status, null);
    }

    /** From the airline tile, the running order is offered; going on opens its screen. */
    private static TCreateInfoActivity resume() throws Exception {
        // With an order open, the tile shows an AlertDialog; its positive button finishes the main
        // screen and opens the order's info screen.
        TransferMainActivity main = AppRun.tile(AppRun.home(), "机场中转");
        assertTrue(AppRun.waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing()));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(main::isFinishing));
        return AppRun.next(main);
    }

    private static boolean shows(Activity a, String text) {
        // Only shown text counts, as find skips hidden branches.
        return find(a.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void unpaidOrderIsCancelledWithAReasonAndIsNoLongerOffered() throws Exception {
        AppRun.login("13800001304");
        // The order is left as placed, unpaid; the info screen shows its remark.
        placeOrder("13800001304");
        TCreateInfoActivity info = resume();
        assertTrue(AppRun.waitFor(() -> shows(info, "一件行李")));
        info.findViewById(R.id.cancel).performClick();
        // Cancel starts the reason screen for a result; the test starts it itself and hands its
        // result code back to the info screen.
        Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity cancel = AppRun.start(request);
        ((TextView) cancel.findViewById(R.id.cancel_memo_et)).setText("行程有变");
        cancel.findViewById(R.id.cancel_confirm_btn).performClick();
        assertTrue(AppRun.waitFor(cancel::isFinishing));
        shadowOf(info).receiveResult(request, shadowOf(cancel).getResultCode(), null);
        // After the cancel a success screen follows, and the closing transfer() checks that the
        // main screen no longer offers the order.
        assertTrue(AppRun.next(info) instanceof OperationSucActivity);
        assertTrue(info.isFinishing());
        transfer("13800001304");
    }

    @Test
    public void paidOrderOpensTheTripThatFollowsTheDriver() throws Exception {
        AppRun.login("13800001305");
        long id = placeOrder("13800001305");
        // Status 5 before resume makes the info screen finish and open the trip.
        status(id, 5);
        TCreateInfoActivity info = resume();
        assertTrue(AppRun.waitFor(info::isFinishing));
        FlowActivity trip = AppRun.next(info);
        assertTrue(AppRun.waitFor(() -> shows(trip, "行程未开始") && shows(trip, "天府广场")));
        // Each status change is waited on in the trip screen's text before the next one is sent.
        status(id, 10);
        assertTrue(AppRun.waitFor(() -> shows(trip, "行程尚未开始") && shows(trip, "陈师傅") && shows(trip, "川A66666")));
        status(id, 25);
        assertTrue(AppRun.waitFor(() -> shows(trip, "行程中") && shows(trip, "请全程系好安全带")));
        // Status 30 leads the trip screen to start the evaluation screen.
        status(id, 30);
        // Screens left open by earlier tests may start theirs too: look for the evaluation among all.
        assertTrue(AppRun.waitFor(() -> {
            Intent started = shadowOf(trip).getNextStartedActivity();
            return started != null && EvaActivity.class.getName().equals(started.getComponent().getClassName());
        }));
    }

    @Test
    public void tripScreenTellsOfACancelPushedToThePassenger() throws Exception {
        AppRun.login("13800001306");
        long id = placeOrder("13800001306");
        // With status 10 the info screen passes straight on to the trip.
        status(id, 10);
        FlowActivity trip = AppRun.next(resume());
        assertTrue(AppRun.waitFor(() -> shows(trip, "行程尚未开始")));
        // Status 45 brings up the cancellation dialog on the trip screen.
        status(id, 45);
        assertTrue(AppRun.waitFor(() -> dialog() != null && dialog().isShowing()
                && find(dialog().getWindow().getDecorView(), "您的订单已被取消") != null));
    }
}
