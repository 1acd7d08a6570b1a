/*
 * Exercises the special-car screen from the home tile under Robolectric. The tests cover pricing
 * and coupons on the create page, booking for a contact at a set time, the low-accuracy and
 * far-pickup questions, resuming, cancelling, and pushed statuses through to paying and
 * evaluation. The helpers chain in order: open() logs in with a chosen sex and reaches the place
 * page, pick() runs the place picker and returns its result, create() sets the end point and waits
 * for an estimate, and order() books and waits for the sending page. Orders are checked through
 * the passenger API with the saved session token, and driver() moves them on through an admin
 * endpoint. The static screen lets @After stop that screen's polling, and the same method clears
 * the location properties one test sets.
 */
package com.quanora.zhuanche.mvp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiStore;
import com.evterel.common.activity.CancelActivity;
import com.evterel.common.activity.EvaActivity;
import com.evterel.component.activity.PlaceActivity;
import com.evterel.component.app.XApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.activity.FeeDetailActivity;
import com.torroNia.trip.trip.trip.AppRun;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The special car's jobs, from the home screen's 专车 tile against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ZhuancheJobsTest {

    /** The location fix of the AMap stand-in (天府广场), where the map centres the pickup. */
    private static final LatLonPoint FIX = new LatLonPoint(30.657401, 104.065861);

    /**
     * Reaches the backend once before any test; url() and the admin calls later go through the
     * same AppRun.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    /** The screen of the running test: its order polling (a timer thread) would outlive the test. */
    private static ZhuancheActivity screen;

    @After
    public void stopPollingAndPreciseFix() {
        // open() stores each screen here, so a test that opens a second screen has to stop the
        // first one itself; only the screen held here is stopped.
        if (screen != null) {
            screen.presenter.onDestory();
            screen = null;
        }
        // One test sets these properties to change the reported location; clearing them after
        // every test keeps the other tests on the default location.
        System.clearProperty("amap.accuracy");
        System.clearProperty("amap.locationType");
    }

    /** A passenger of the given sex logged in, home reached and the 专车 tile tapped: the place page with its business types. */
    static ZhuancheActivity open(String phone, int sex) throws Exception {
        long id = AppRun.login(phone);
        // Sets the passenger's sex through the passenger endpoint; reply() fails the test unless
        // the answer code is 1.
        reply(AppRun.call("POST", "api/v1/public/app/passenger", new okhttp3.FormBody.Builder()
                .add("version", "1").add("id", String.valueOf(id)).add("sex", String.valueOf(sex)).build()));
        com.evterel.common.mvp.home.HomeFirstActivity home = AppRun.home();
        // Waits until the app's saved userInfo includes the new sex before the tile is tapped, so
        // screens opened afterwards see it.
        assertTrue(AppRun.waitFor(() -> XApp.getMyPreferences().getString("userInfo", "").contains("\"sex\":" + sex)));
        ZhuancheActivity zc = AppRun.tile(home, "专车");
        // Stored before any assertion below can fail, so a failing open still has its polling
        // stopped in @After.
        screen = zc;
        LinearLayout types = zc.placeFragment.getView().findViewById(R.id.business_con);
        // The place page is ready once there are two business types and the start place has an
        // address from the map centre.
        assertTrue(AppRun.waitFor(() -> types.getChildCount() == 2 && zc.startTaxiPlace.address != null));
        return zc;
    }

    /** Taps a place field, searches the place in the picker and brings the pick back. */
    static void pick(ZhuancheActivity zc, int field, String name) throws Exception {
        zc.placeFragment.getView().findViewById(field).performClick();
        // Tapping the field starts PlaceActivity for a result; get rather than peek takes it off
        // the queue, and the picker is then started by hand from its intent.
        ShadowActivity.IntentForResult request = shadowOf(zc).getNextStartedActivityForResult();
        assertEquals(PlaceActivity.class.getName(), request.intent.getComponent().getClassName());
        PlaceActivity place = AppRun.start(request.intent);
        ((EditText) place.findViewById(R.id.place_search_et)).setText(name);
        RecyclerView list = place.findViewById(R.id.place_recycler);
        // Waits until the search lists results and the first row's first child reads exactly the
        // name; that row is then picked.
        assertTrue(AppRun.waitFor(() -> list.getChildCount() > 0
                && name.contentEquals(((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText())));
        list.getChildAt(0).performClick();
        // Robolectric does not deliver the picker's result by itself, so its code and intent go
        // back to the screen with the same request intent.
        shadowOf(zc).receiveResult(request.intent, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
    }

    /** The create page after choosing the end point, with the estimate of its first vehicle shown. */
    static View create(ZhuancheActivity zc, String end) throws Exception {
        pick(zc, R.id.end_place, end);
        // The create page exists, and its total_money starts with 预计 once an estimate has arrived.
        assertTrue(AppRun.waitFor(() -> zc.createFragment.getView() != null
                && text(zc.createFragment.getView(), R.id.total_money).startsWith("预计")));
        return zc.createFragment.getView();
    }

    /** Orders on the create page and waits for the sending page. */
    static long order(ZhuancheActivity zc, View page) {
        // The 3 s double-click guard is static: an order of the test before would count in this JVM.
        com.evterel.component.utils.ButtonUtils.isFastDoubleClick(View.NO_ID, 0);
        page.findViewById(R.id.order_ensure).performClick();
        // Ordering is done when the current fragment is the sending page and zhuancheOrder is
        // filled.
        assertTrue(AppRun.waitFor(() -> zc.currentFragment == zc.sendIngFragment && zc.zhuancheOrder != null));
        return zc.zhuancheOrder.orderId;
    }

    /**
     * Parses a backend answer, fails the test unless code is 1 with the whole JSON as the message,
     * and returns data when it is an object, otherwise null.
     */
    static JsonObject reply(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        assertEquals(json, 1, o.get("code").getAsInt());
        return o.get("data").isJsonObject() ? o.getAsJsonObject("data") : null;
    }

    /** The order as the backend keeps it, read with the passenger's session. */
    static JsonObject backendOrder(long orderId) throws Exception {
        return reply(asPassenger("api/v1/special/passenger/order/queryOne?orderId=" + orderId));
    }

    /**
     * Calls the backend as the logged-in passenger by sending the token the app saved under
     * sp_token; try-with-resources closes the response once its body has been read.
     */
    static String asPassenger(String path) throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder().url(AppRun.backend().url() + path)
                .header("token", XApp.getMyPreferences().getString("sp_token", "")).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** A driver moves the order on (the backend pushes the change). */
    static void driver(long orderId, int status) throws Exception {
        AppRun.call("GET", "admin/order/status?orderId=" + orderId + "&status=" + status, null);
    }

    /**
     * Depth-first search for the first RecyclerView at or under v; the loop condition skips views
     * that are not groups, and null means none was found.
     */
    static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /**
     * Reads the text of the TextView with the given id under root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void priceForTheChosenVehicleWithTheNewcomerCouponAndItsFeeDetail() throws Exception {
        ZhuancheActivity zc = open("13900090001", 2);
        // With sex 2, the place page is expected to show the women's night-trip title.
        assertEquals("女士夜间出行，请在行程中开启行程分享", text(zc.placeFragment.getView(), R.id.title_status));
        View page = create(zc, "成都东站");
        ((ViewPager) page.findViewById(R.id.vpCar)).setCurrentItem(1);

        // What the backend estimates for 舒适五座 over the route the app planned (straight line at 30 km/h).
        float metres = PoiStore.distance(FIX, new LatLonPoint(30.629595, 104.1410));
        // Kilometres with two decimals: 7500 m gives "7.50".
        String km = new DecimalFormat("0.00").format(metres / 1000);
        // 30 km/h is 30000/3600 ≈ 8.33 m/s, so metres divided by that gives seconds and /60 gives
        // minutes, truncated by the cast: 7500 m is 900 s, so 15.
        long minutes = (long) (metres / (30000f / 3600f) / 60);
        // Asks the backend for the budget with the same figures and couponId 0, so the expected
        // text follows whatever the backend computes.
        JsonObject budget = reply(asPassenger("api/v1/special/passenger/budget?businessId=11&companyId=28&modelId=112&couponId=0"
                + "&distance=" + km + "&time=" + minutes));
        // The page shows the budget in two decimals between 预计 and 元.
        String expected = "预计" + new DecimalFormat("0.00").format(budget.get("budgetFee").getAsDouble()) + "元";
        assertTrue(AppRun.waitFor(() -> "舒适五座".equals(text(page, R.id.car_type)) && expected.equals(text(page, R.id.total_money))));
        // The newcomer coupon's 10.00 is shown as applied without the passenger choosing it.
        assertEquals("已优惠10.00元", text(page, R.id.coupon_txt));
        // The coupon chosen on the coupon screen prices the vehicle again.
        page.findViewById(R.id.coupon_txt).performClick();
        ShadowActivity.IntentForResult request = shadowOf(zc).getNextStartedActivityForResult();
        // 1011 is the request code the coupon screen is started with.
        assertEquals(1011, request.requestCode);
        Activity coupons = AppRun.start(request.intent);
        RecyclerView list = recycler(coupons.findViewById(com.evterel.personal.R.id.coupon_rv));
        // The coupon list holds exactly one coupon; after its result is passed back, the screen is
        // expected to hold its id, 501.
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 1));
        list.getChildAt(0).performClick();
        shadowOf(zc).receiveResult(request.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals(501, zc.couponId);
        // Choosing that coupon is expected to leave the estimate text equal to the budget fetched
        // above.
        assertTrue(AppRun.waitFor(() -> expected.equals(text(page, R.id.total_money))));

        // The safety-centre button opens MainDialog; it is dismissed so that it does not stay up
        // over the steps after it.
        page.findViewById(R.id.sec_center).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof cn.brarotia.hf.securitycenter.dialog.MainDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // The fee detail of the estimate.
        page.findViewById(R.id.total_money).performClick();
        FeeDetailActivity detail = AppRun.next(zc);
        assertEquals("舒适五座", text(detail.getWindow().getDecorView(), R.id.model_name));
        LinearLayout rows = detail.findViewById(R.id.fee_list);
        // The fee detail has four rows; the fourth carries the newcomer coupon's −10.00元.
        assertEquals(4, rows.getChildCount());
        assertEquals("新人专车券", text(rows.getChildAt(3), R.id.fee_name));
        assertEquals("-10.00元", text(rows.getChildAt(3), R.id.fee_value));
        AppRun.show(detail);
    }

    /** The phone's contacts: one person. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has whatever columns the query asks for, and each query gets the same
            // two-value row; MatrixCursor rejects a row whose length differs from the
            // projection's, so the app must ask for exactly two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"李四", "139-0009-9999"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void createForAnotherPassengerAtABookedTimeThenPrepayStaysUnpaid() throws Exception {
        ZhuancheActivity zc = open("13900090002", 1);
        View page = create(zc, "春熙路");

        // order_time opens an AlertDialog that holds a TimePicker.
        page.findViewById(R.id.order_time).performClick();
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.TimePicker clock = time.findViewById(R.id.time_picker_time);
        // One hour past the current hour, wrapping 23 to 0 through % 24.
        clock.setCurrentHour((clock.getCurrentHour() + 1) % 24);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);

        // Registers Contacts under the contacts authority and grants the permission, so the app's
        // contact lookup reads the single row above.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        page.findViewById(R.id.change_passenger).performClick();
        ShadowActivity.IntentForResult contacts = shadowOf(zc).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, contacts.intent.getAction());
        // Answers the pick as if phone row 1 was chosen; the app then reads the name and number
        // from the provider.
        shadowOf(zc).receiveResult(contacts.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        assertEquals("李四", text(page, R.id.change_passenger));

        long orderId = order(zc, page);
        JsonObject o = backendOrder(orderId);
        assertEquals("李四", o.get("passengerName").getAsString());
        // The number is expected to reach the backend without the dashes the provider returns.
        assertEquals("13900099999", o.get("passengerPhone").getAsString());
        // Expected time is now in seconds plus 3600; the second clause also accepts a bookTime
        // 86400 s earlier, which happens when the hour wraps at midnight on the same date: picked
        // at 23:10 the clock shows 00:10, 23 hours back, which is hourAhead − 86400. Each clause
        // allows 60 seconds of slack.
        long hourAhead = System.currentTimeMillis() / 1000 + 3600;
        long bookTime = o.get("bookTime").getAsLong();
        assertTrue(bookTime + " " + hourAhead, Math.abs(bookTime - hourAhead) < 60 || Math.abs(bookTime - hourAhead + 86400) < 60);

        // 舒适型 is prepaid: the bar offers the estimate, and WeChat answers unpaid.
        View bar = zc.findViewById(R.id.pre_pay_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The prepay bar shows the budget as a plain double followed by 元, not in the two-decimal
        // form of the create page.
        assertEquals(o.getAsJsonObject("orderFee").get("budgetFee").getAsDouble() + "元", text(bar, R.id.pre_pay_money));
        zc.findViewById(R.id.pre_confirm_pay).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("￥" + o.getAsJsonObject("orderFee").get("budgetFee").getAsDouble(), text(pay.getWindow().getDecorView(), R.id.money));
        pay.findViewById(R.id.wechat_pay_tv).performClick();
        // WeChat pay is expected to start an activity seen through the application's shadow rather
        // than the screen's.
        assertTrue(AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        AppRun.idle(300);
        // After 300 ms idle the backend order is still unpaid and the prepay bar stays visible.
        assertFalse(backendOrder(orderId).get("paid").getAsBoolean());
        assertEquals(View.VISIBLE, bar.getVisibility());
        AppRun.show(zc);
    }

    @Test
    public void lowAccuracyAndFarPickupAskFirst() throws Exception {
        // These make the reported location carry an accuracy of 1500 and location type 6 for this
        // test only; @After clears them.
        System.setProperty("amap.accuracy", "1500");
        System.setProperty("amap.locationType", "6");
        ZhuancheActivity zc = open("13900090003", 1);
        // A start picked away from FIX, so the far-pickup question follows the low-accuracy one.
        pick(zc, R.id.start_place, "文殊院");
        View page = create(zc, "春熙路");
        // The double-click guard is reset as order() does, since this test presses order_ensure
        // itself to answer the dialogs in between.
        com.evterel.component.utils.ButtonUtils.isFastDoubleClick(View.NO_ID, 0);
        page.findViewById(R.id.order_ensure).performClick();
        // The low-accuracy dialog comes first; confirming it is expected to lead to
        // DistanceConfirmDialog with still no order.
        AlertDialog low = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(low.isShowing());
        low.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        Dialog far = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(far), far instanceof DistanceConfirmDialog && far.isShowing());
        assertEquals(null, zc.zhuancheOrder);
        // Confirming the distance places the order with the picked start.
        far.findViewById(R.id.dialog_distance_success).performClick();
        assertTrue(AppRun.waitFor(() -> zc.zhuancheOrder != null));
        assertEquals("文殊院", zc.zhuancheOrder.getStartAddr());
    }

    @Test
    public void reopeningTheTileResumesTheOpenOrder() throws Exception {
        ZhuancheActivity first = open("13900090007", 1);
        long orderId = order(first, create(first, "春熙路"));
        // The first screen's polling is stopped by hand because screen is overwritten below and
        // @After stops only the screen it holds.
        first.presenter.onDestory();
        ZhuancheActivity zc = AppRun.tile(AppRun.home(), "专车");
        screen = zc;
        // The new screen is expected to load the open order and go straight to the sending page,
        // with its prepay bar visible.
        assertTrue(AppRun.waitFor(() -> zc.zhuancheOrder != null && zc.currentFragment == zc.sendIngFragment));
        assertEquals(orderId, zc.zhuancheOrder.orderId);
        assertEquals(View.VISIBLE, zc.findViewById(R.id.pre_pay_layout).getVisibility());
    }

    @Test
    public void cancelWhileSending() throws Exception {
        ZhuancheActivity zc = open("13900090004", 1);
        LinearLayout types = zc.placeFragment.getView().findViewById(R.id.business_con);
        types.getChildAt(1).performClick(); // 商务型, paid after the trip
        View page = create(zc, "春熙路");
        long orderId = order(zc, page);
        // For this business type the prepay bar stays hidden.
        assertEquals(View.GONE, zc.findViewById(R.id.pre_pay_layout).getVisibility());
        TextView elapsed = zc.sendIngFragment.getView().findViewById(R.id.text_time);
        // The sending page is expected to show the elapsed waiting time ending in 秒.
        assertTrue(AppRun.waitFor(() -> elapsed.getText().toString().endsWith("秒")));

        zc.sendIngFragment.getView().findViewById(R.id.cancel_con).performClick();
        ShadowActivity.IntentForResult request = shadowOf(zc).getNextStartedActivityForResult();
        // The special car's cancel screen is started with orderType special.
        assertEquals("special", request.intent.getStringExtra("orderType"));
        CancelActivity cancel = AppRun.start(request.intent);
        RecyclerView reasons = cancel.findViewById(com.evterel.common.R.id.cancel_reason_rv);
        assertTrue(AppRun.waitFor(() -> reasons.getChildCount() > 0));
        // Selects the first listed reason before confirming.
        reasons.getChildAt(0).findViewById(com.evterel.common.R.id.eva_tv).performClick();
        cancel.findViewById(com.evterel.common.R.id.cancel_confirm_btn).performClick();
        assertTrue(AppRun.waitFor(cancel::isFinishing));
        // The result is handed back by hand; the screen then finishes, and the backend order holds
        // 45.
        shadowOf(zc).receiveResult(request.intent, shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
        assertTrue(zc.isFinishing());
        assertEquals(45, backendOrder(orderId).get("status").getAsInt());
    }

    @Test
    public void runningToFinishByPushedStatuses() throws Exception {
        ZhuancheActivity zc = open("13900090005", 1);
        ((LinearLayout) zc.placeFragment.getView().findViewById(R.id.business_con)).getChildAt(1).performClick();
        long orderId = order(zc, create(zc, "春熙路"));

        // Status 10 through driver() is expected to move the screen to the running page, with the
        // driver's name shown and 等待中 as the title.
        driver(orderId, 10);
        assertTrue(AppRun.waitFor(() -> zc.currentFragment == zc.runningFragment
                && "张师傅".equals(text(zc.runningFragment.getView(), R.id.driver_name))));
        assertEquals("等待中", text(zc.toolbar, R.id.title));
        // Two driver positions are reported in turn; after them the screen is expected to show an
        // arrival time.
        AppRun.call("GET", "admin/order/driver?orderId=" + orderId + "&lat=30.6600&lng=104.0640&bearing=90", null);
        AppRun.call("GET", "admin/order/driver?orderId=" + orderId + "&lat=30.6590&lng=104.0650&bearing=90", null);
        assertTrue(AppRun.waitFor(() -> AppRun.show(zc).contains("分到达")));

        // Status 25 turns the title to 行程中; the toolbar's right-hand button then opens the
        // route-share dialog.
        driver(orderId, 25);
        assertTrue(AppRun.waitFor(() -> "行程中".equals(text(zc.toolbar, R.id.title))));
        zc.toolbar.findViewById(R.id.right_text).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof cn.brarotia.hf.securitycenter.dialog.LineShareDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Status 30 brings FinishFragment; the fee figures below come from the backend order, not
        // the screen.
        driver(orderId, 30);
        assertTrue(AppRun.waitFor(() -> zc.currentFragment instanceof FinishFragment));
        JsonObject fee = backendOrder(orderId).getAsJsonObject("orderFee");
        View finish = zc.currentFragment.getView();
        // The pay button shows shouldPay in two decimals (12.5 as 去支付(￥12.50)), and the money text
        // shows totalFee the same way.
        assertTrue(AppRun.waitFor(() -> text(finish, R.id.pay_tv).equals("去支付(￥" + new DecimalFormat("0.00").format(fee.get("shouldPay").getAsDouble()) + ")")));
        assertEquals("￥" + new DecimalFormat("0.00").format(fee.get("totalFee").getAsDouble()), text(finish, R.id.money));
        assertEquals("行程结束", text(zc.toolbar, R.id.title));

        finish.findViewById(R.id.pay_tv).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // The pay dialog shows shouldPay as a plain double (12.5 as ￥12.5), unlike the finish
        // page.
        assertEquals("￥" + fee.get("shouldPay").getAsDouble(), text(pay.getWindow().getDecorView(), R.id.money));
        // The dialog is cancelled before the money text is tapped to open the fee detail.
        pay.cancel();

        finish.findViewById(R.id.money).performClick();
        FeeDetailActivity detail = AppRun.next(zc);
        LinearLayout rows = detail.findViewById(R.id.fee_list);
        // The fee detail fills four rows; the last is expected to show shouldPay in two decimals.
        assertTrue(AppRun.waitFor(() -> rows.getChildCount() == 4));
        assertEquals(new DecimalFormat("0.00").format(fee.get("shouldPay").getAsDouble()) + "元", text(rows.getChildAt(3), R.id.fee_value));
        AppRun.show(detail);
    }

    @Test
    public void rewardSkippedThenEvaluation() throws Exception {
        ZhuancheActivity zc = open("13900090006", 1);
        ((LinearLayout) zc.placeFragment.getView().findViewById(R.id.business_con)).getChildAt(1).performClick();
        long orderId = order(zc, create(zc, "春熙路"));
        driver(orderId, 10);
        assertTrue(AppRun.waitFor(() -> zc.currentFragment == zc.runningFragment));
        // Status 35 after the running page is expected to show RewardDialog.
        driver(orderId, 35);
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.evterel.common.widget.RewardDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog reward = ShadowDialog.getLatestDialog();
        AppRun.show(zc);
        AppRun.idle(5500); // the next poll of the order shows no second dialog
        // Counts every RewardDialog shown in the test; exactly one means the poll during the 5.5 s
        // idle showed no second one.
        long shown = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof com.evterel.common.widget.RewardDialog).count();
        assertEquals(1, shown);
        // Skipping the reward starts evaluation with the order id and finishes the screen.
        reward.findViewById(com.evterel.common.R.id.reward_skip).performClick();
        Intent eva = shadowOf(zc).getNextStartedActivity();
        assertEquals(EvaActivity.class.getName(), eva.getComponent().getClassName());
        assertEquals(orderId, eva.getLongExtra("orderId", 0));
        assertTrue(zc.isFinishing());
    }
}
