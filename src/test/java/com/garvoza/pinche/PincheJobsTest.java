/*
 * Drives the carpool flow end to end under Robolectric. Each test logs in a phone number, opens
 * the home screen's carpool tile and follows each started screen through AppRun.next, checking
 * both the UI and the backend's store. The helpers build on one another: find and text search view
 * trees, map reaches a station's fenced map through the city list, pick confirms the station
 * there, schedules chains two picks and a date choice into the schedule screen, and rows waits for
 * the shown tab's list. Orders are made either through the UI or with stored, and AppRun.push
 * moves them on. The backend starts once per class, so all tests share its store.
 */
package com.garvoza.pinche;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.graphics.Point;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.evterel.component.utils.TimeUtil;
import com.garvoza.pinche.activity.AddPassengerActivity;
import com.garvoza.pinche.activity.BanciInfoActivity;
import com.garvoza.pinche.activity.CarpoolMainActivity;
import com.garvoza.pinche.activity.CreateActivity;
import com.garvoza.pinche.activity.CreateInfoActivity;
import com.garvoza.pinche.activity.SelectCityActivity;
import com.garvoza.pinche.activity.WeilanActivity;
import com.garvoza.pinche.fragment.BanciInfoFragment;
import com.garvoza.pinche.mvp.pinche.FlowActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jzxiang.pickerview.TimePickerDialog;
import com.torroNia.trip.trip.trip.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import backend.Orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The carpool's jobs from the home screen's tile, against the stand-in backend and its push. */
@RunWith(RobolectricTestRunner.class)
public class PincheJobsTest {

    /**
     * One day in milliseconds, added to the current time to reach tomorrow: the stored order's
     * book time and the schedule day the first test looks for in the store.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Runs once before any test, so every test shares one backend; order(), stored() and the store
     * assertions read it back through AppRun.backend().
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    /**
     * Enters the carpool screen by tapping the home screen's tile by its label, the way a user
     * would, rather than starting the activity directly.
     */
    private static CarpoolMainActivity open() throws Exception {
        return AppRun.tile(AppRun.home(), "同城拼车");
    }

    /** The first view under the root that passes the test. */
    private static View find(View root, Predicate<View> test) {
        // Depth-first in pre-order: the root is tested before its children, so an enclosing view
        // that passes wins over any view inside it.
        if (test.test(root)) {
            return root;
        }
        // A view that is not a ViewGroup fails the instanceof check and ends the loop at once, so
        // leaves need no separate branch; children are visited in index order, so the lowest-index
        // branch with a match wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        // Null when nothing in the tree matches; callers either wait on that or click the result,
        // and a null result raises there.
        return null;
    }

    /** The first TextView under the root showing the text (exactly, or within its own). */
    private static View text(View root, String text, boolean exact) {
        // The exact form compares the whole text with contentEquals, which works on any
        // CharSequence, styled text included; the other form turns the text into a String and
        // searches it for the fragment.
        return find(root, v -> v instanceof TextView && (exact ? text.contentEquals(((TextView) v).getText())
                : ((TextView) v).getText().toString().contains(text)));
    }

    /** The dialog showing the text. */
    private static android.app.Dialog dialog(String shows) {
        // Goes through every dialog Robolectric recorded as shown, skips those already dismissed,
        // and returns the first whose decor view holds the text as a substring; the null result
        // lets waitFor keep polling.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && text(d.getWindow().getDecorView(), shows, false) != null) {
                return d;
            }
        }
        return null;
    }

    /** Taps the start or end field, the station's tag in the city list, and opens its fenced map. */
    private static WeilanActivity map(CarpoolMainActivity home, int field, String station) throws Exception {
        // Start and end fields both open the same city list, so only the clicked view id differs
        // between the two uses.
        home.findViewById(field).performClick();
        SelectCityActivity cities = AppRun.next(home);
        View list = cities.findViewById(R.id.id_popupwindow_city);
        // The station list fills in asynchronously, so the test polls until a TextView reads
        // exactly the station's name; the station is also the failure message.
        assertTrue(station, AppRun.waitFor(() -> text(list, station, true) != null));
        text(list, station, true).performClick();
        // Tapping a station finishes the city list, and the map is taken as the next screen the
        // list started.
        assertTrue(cities.isFinishing());
        return AppRun.next(cities);
    }

    /** Picks the station's point on its map: the map settles inside the fence and confirm hands it home. */
    private static void pick(CarpoolMainActivity home, int field, String station) throws Exception {
        // The map opens centred on the station's own point, so confirm becomes enabled once that
        // point passes the fence check; confirming closes the map and writes the station's name
        // into the home field.
        WeilanActivity map = map(home, field, station);
        Button confirm = map.findViewById(R.id.confirm_button);
        assertTrue(AppRun.waitFor(confirm::isEnabled));
        confirm.performClick();
        assertTrue(map.isFinishing());
        // The field's text is compared exactly, so the flow must end back on the home screen with
        // the station name and nothing else.
        assertEquals(station, ((TextView) home.findViewById(field)).getText().toString());
    }

    /** The schedules from 成都东站 to 天府软件园 of the day picked in the date dialog (0 today). */
    private static BanciInfoActivity schedules(CarpoolMainActivity home, int day) throws Exception {
        // Both ends must be set before the query; the time picker is then reached as the first
        // fragment in the home screen's fragment manager.
        pick(home, R.id.chose_start, "成都东站");
        pick(home, R.id.chose_end, "天府软件园");
        home.findViewById(R.id.chose_time).performClick();
        // Gives the dialog fragment 100 ms of looper time to attach and inflate before its views
        // are read.
        AppRun.idle(100);
        // Index 0 relies on the picker being the only fragment the home screen holds at this
        // point.
        TimePickerDialog picker = (TimePickerDialog) home.getSupportFragmentManager().getFragments().get(0);
        // The picker's root has a header row at child 0 and the day list at child 1. The day is
        // passed as both position and id, so 1 picks the second entry, which the first test ties
        // to now + DAY through the schedule day it finds in the store; child 2 of the header is
        // the button that applies the choice.
        LinearLayout root = (LinearLayout) picker.getView();
        ((ListView) root.getChildAt(1)).performItemClick(null, day, day);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        // The query starts the schedule screen, which is returned as the next started activity.
        home.findViewById(R.id.query_line).performClick();
        return AppRun.next(home);
    }

    /** The rows of the schedule tab shown, once loaded. */
    private static RecyclerView rows(BanciInfoActivity banci) {
        // A one-element array lets the lambda hand its result out, since locals captured by a
        // lambda must be effectively final.
        RecyclerView[] shown = new RecyclerView[1];
        assertTrue(AppRun.waitFor(() -> {
            // The schedule screen holds one fragment per day; only the one with a user-visible
            // hint and an inflated view is the shown tab, and its first RecyclerView is taken.
            for (Fragment f : banci.getSupportFragmentManager().getFragments()) {
                if (f instanceof BanciInfoFragment && f.getUserVisibleHint() && f.getView() != null) {
                    shown[0] = (RecyclerView) find(f.getView(), v -> v instanceof RecyclerView);
                }
            }
            // Waits for at least one laid-out row, not just an adapter, because tests click rows
            // by child index.
            return shown[0] != null && shown[0].getChildCount() > 0;
        }));
        return shown[0];
    }

    /**
     * Reads the order back from the backend's store by id, so assertions see the state the app's
     * calls left, such as the status after payment.
     */
    private static JsonObject order(long id) throws Exception {
        return Orders.find(AppRun.backend().store, id);
    }

    /** A carpool order of the passenger on the line 成都东站-天府软件园, as the create endpoint stores it. */
    private static long stored(long passengerId, int status) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("lineId", 221);
        o.addProperty("companyId", 28);
        o.addProperty("startStationName", "成都东站");
        o.addProperty("endStationName", "天府软件园");
        o.addProperty("timeSlot", "18:00-19:00");
        // Both times are stored in epoch seconds, e.g. now + 86,400,000 ms becomes now/1000 +
        // 86,400, a booking for tomorrow.
        o.addProperty("bookTime", (System.currentTimeMillis() + DAY) / 1000);
        o.addProperty("created", System.currentTimeMillis() / 1000);
        o.addProperty("payMinute", 15);
        o.addProperty("ticketNumber", 1);
        o.addProperty("money", 25);
        // nanoTime gives each stored order a different order number within a run.
        o.addProperty("orderNo", System.nanoTime());
        // Gson's lenient parser accepts the unquoted keys and values; type 1 goes with the start
        // station's coordinates and type 3 with the end station's.
        o.add("orderAddressVos", JsonParser.parseString("[{address:成都东站,latitude:30.629595,longitude:104.141018,type:1},"
                + "{address:天府软件园,latitude:30.543029,longitude:104.06992,type:3}]"));
        // The passenger record is looked up by the id login returned, Orders.create attaches the
        // order to it, and the new order's id is returned for later order() lookups and pushes.
        JsonObject passenger = AppRun.backend().store.find("passengers", "id", passengerId);
        return Orders.create(AppRun.backend().store, "carpool", passenger, o).get("id").getAsLong();
    }

    @Test
    public void schedulesOfThePickedDayBetweenTwoFencedStations() throws Exception {
        // Each test logs in under a different number, which keeps its orders and passengers apart
        // from the others' in the shared store.
        AppRun.login("13900011001");
        // Day 1 opens the schedule screen on its second tab, which the next line checks.
        BanciInfoActivity banci = schedules(open(), 1);
        assertEquals(1, ((TabLayout) banci.findViewById(R.id.tab_tl)).getSelectedTabPosition());
        RecyclerView rows = rows(banci);
        // The line has three slots that day; the screen shows the route, a slot time and four
        // tickets left.
        assertEquals(3, rows.getAdapter().getItemCount());
        String shown = AppRun.show(banci);
        assertTrue(shown, shown.contains("成都东站-天府软件园") && shown.contains("07:30 - 08:30") && shown.contains("剩余票数：4"));
        // A clickable row is a slot on sale.
        assertTrue(rows.getChildAt(0).isClickable());
        String day = TimeUtil.getTime("yyyy-MM-dd", System.currentTimeMillis() + DAY);
        assertTrue(AppRun.backend().store.list("schedules").stream().anyMatch(
                sc -> day.equals(sc.get("day").getAsString()) && sc.get("lineId").getAsLong() == 221));
    }

    /** Taps "add passenger" on the order form: the passenger list pops up once the backend answered. */
    private static PopupWindow passengers(CreateActivity create) {
        // Remembers the latest popup so the wait can tell a new one from any left by an earlier
        // tap.
        PopupWindow before = popup();
        create.findViewById(R.id.tv_act_pinche_create_add).performClick();
        // The popup appears only after the backend returns the passenger list, hence the poll
        // rather than a direct check.
        assertTrue(AppRun.waitFor(() -> popup() != before && popup().isShowing()));
        return popup();
    }

    private static PopupWindow popup() {
        // Robolectric's application shadow keeps the most recent popup window shown anywhere in
        // the app.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the add screen from the passenger list, fills the name and ID card (when given), taps the given radios and saves. */
    private static AddPassengerActivity save(CreateActivity create, int button, String name, String idCard, int... radios) throws Exception {
        // The button is either the popup's add link or a row's edit icon; find returns the first
        // view with that id in tree order, which is the first row's icon in the edit case.
        find(passengers(create).getContentView(), v -> v.getId() == button).performClick();
        AddPassengerActivity add = AppRun.next(create);
        ((EditText) add.findViewById(R.id.et_act_add_passenger_name)).setText(name);
        // Null leaves the ID card field as the screen filled it, which the edit case relies on to
        // keep the stored card.
        if (idCard != null) {
            ((EditText) add.findViewById(R.id.et_act_add_passenger_id_card)).setText(idCard);
        }
        // Radios are clicked in the order given, such as the sex choice.
        for (int radio : radios) {
            add.findViewById(radio).performClick();
        }
        // Saving is asynchronous, so the caller decides whether to wait for the screen to finish
        // or to expect it to stay open, as for a duplicate ID card.
        add.findViewById(R.id.btn_act_add_passenger_sure).performClick();
        return add;
    }

    private static void addPassenger(CreateActivity create, String name, String idCard, int... radios) throws Exception {
        // A successful save finishes the add screen, so waiting on isFinishing confirms the
        // backend accepted the passenger.
        assertTrue(AppRun.waitFor(save(create, R.id.tv_popup_add, name, idCard, radios)::isFinishing));
    }

    @Test
    public void createWithTwoNamedPassengersThenPayOpensTheTripWhereTheDriverArrives() throws Exception {
        // The returned passenger id is kept to set that passenger's balance before paying.
        long me = AppRun.login("13900011002");
        RecyclerView rows = rows(schedules(open(), 1));
        // Row 2 is the third slot, whose time the order screen later shows as 18:00-19:00.
        rows.getChildAt(2).performClick();
        CreateActivity create = AppRun.next((Activity) rows.getContext());
        View named = create.findViewById(R.id.lay_act_carpool_create_add_passenger);
        // The named-passenger section appears only once the form has learned that this line takes
        // passengers by name.
        assertTrue("the line takes named passengers", AppRun.waitFor(() -> named.getVisibility() == View.VISIBLE));
        ((CheckBox) create.findViewById(R.id.check_box)).setChecked(true);
        // With the terms agreed but no passenger chosen, create is refused with a toast, so the
        // form's check runs before any order is sent.
        create.findViewById(R.id.to_create).performClick();
        assertEquals("请选择乘车人", ShadowToast.getTextOfLatestToast());
        addPassenger(create, "王小明", "510104199001011230");
        addPassenger(create, "李小红", "510107198512124565");

        // Saving passengers does not select them; both have to be ticked in the list and
        // confirmed.
        PopupWindow popup = passengers(create);
        RecyclerView friends = popup.getContentView().findViewById(R.id.rv_popup_passenger);
        assertTrue(AppRun.waitFor(() -> friends.getChildCount() == 2));
        for (int i = 0; i < 2; i++) {
            ((CheckBox) friends.getChildAt(i).findViewById(R.id.rb_item_popup_passenger_select)).setChecked(true);
        }
        popup.getContentView().findViewById(R.id.tv_popup_sure).performClick();
        // Two passengers give ￥50.00, so each seat costs 25, the same money the stored orders
        // carry.
        assertEquals("￥50.00", ((TextView) create.findViewById(R.id.price)).getText().toString());
        create.findViewById(R.id.to_create).performClick();
        assertTrue(AppRun.waitFor(create::isFinishing));
        CreateInfoActivity info = AppRun.next(create);
        TextView tickets = info.findViewById(R.id.edit_number);
        // The ticket count follows the chosen passengers rather than a typed number.
        assertTrue(AppRun.waitFor(() -> "2".contentEquals(tickets.getText())));
        assertTrue(AppRun.show(info).contains("￥50.0") && AppRun.show(info).contains("18:00-19:00"));
        JsonObject o = order(info.getIntent().getLongExtra("orderId", 0));
        // The stored order keeps the names as a JSON array in the order they were ticked.
        assertEquals("[\"王小明\",\"李小红\"]", o.get("friendNames").toString());

        // Setting the balance on the stored passenger record directly lets the balance option pay
        // at once.
        AppRun.backend().store.find("passengers", "id", me).addProperty("balance", 100);
        info.findViewById(R.id.to_pay).performClick();
        // The balance option pays; the payment screen finishes and its successor's button leads on
        // to the trip screen.
        ShadowDialog.getLatestDialog().findViewById(com.evterel.common.R.id.yue_pay_tv).performClick();
        assertTrue(AppRun.waitFor(info::isFinishing));
        Activity paid = AppRun.next(info);
        paid.findViewById(com.evterel.common.R.id.direct_jump_btn).performClick();
        FlowActivity trip = AppRun.next(paid);
        assertTrue(AppRun.waitFor(() -> AppRun.show(trip).contains("行程未开始")));
        // After paying, the order in the store is at status 5 while the trip card reads as not
        // started.
        assertEquals(5, o.get("status").getAsInt());

        // The driver arrives: the card says so and counts the line's 5 minutes' wait down.
        TextView hint = trip.findViewById(R.id.hint_text);
        TextView wait = trip.findViewById(R.id.count_time);
        // Pushes status 20 for the order and waits for the arrival text, with the countdown shown
        // and already under five minutes, e.g. 04:59.
        assertTrue(AppRun.push(o.get("id").getAsLong(), 20, () -> "司机已到达，请尽快上车".contentEquals(hint.getText())
                && wait.isShown() && wait.getText().toString().startsWith("04:")));
    }

    @Test
    public void anOpenOrderResumesToItsPaymentWhichStaysUnpaidThenCancels() throws Exception {
        // An open order stored with status 1 before the carpool screen opens makes that screen
        // offer it in a dialog.
        long id = stored(AppRun.login("13900011003"), 1);
        CarpoolMainActivity home = open();
        assertTrue(AppRun.waitFor(() -> dialog("您还有订单未完成") != null));
        ((android.app.AlertDialog) dialog("您还有订单未完成")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(home::isFinishing));
        CreateInfoActivity info = AppRun.next(home);
        assertEquals(id, info.getIntent().getLongExtra("orderId", 0));
        Button pay = info.findViewById(R.id.to_pay);
        // The pay button gets its listener only after the order's details load, so a click before
        // that would do nothing.
        assertTrue(AppRun.waitFor(pay::hasOnClickListeners));

        pay.performClick();
        // The WeChat option starts another screen, which is taken as the next started activity and
        // is already finishing.
        ShadowDialog.getLatestDialog().findViewById(com.evterel.common.R.id.wechat_pay_tv).performClick();
        assertTrue("WeChat answers", AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // With no success reported, the payment screen stays, its dialog is closed and the order
        // is still at status 1.
        assertTrue(AppRun.next(info).isFinishing());
        assertFalse("unpaid keeps the payment screen", info.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, order(id).get("status").getAsInt());

        // Cancel asks for confirmation; on yes the screen finishes with RESULT_OK and the stored
        // order moves to status 45.
        info.findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(info::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals(45, order(id).get("status").getAsInt());
    }

    @Test
    public void aPushedAssignmentOpensTheTripWithItsDriver() throws Exception {
        // Status 5 is where a paid order stood in the test above.
        long id = stored(AppRun.login("13900011004"), 5);
        // Only the home screen is open, so the change must reach the user as a notification rather
        // than as a screen update.
        AppRun.home();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Pushes status 10 and waits for a notification whose id is the order id cast to int.
        assertTrue(AppRun.push(id, 10, () -> shadowOf(notifications).getNotification((int) id) != null));
        Notification n = shadowOf(notifications).getNotification((int) id);
        assertEquals("订单已指派", shadowOf(n).getContentText().toString());
        // The notification's PendingIntent carries the intent a tap would start; starting it opens
        // the trip screen.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        FlowActivity trip = AppRun.start(open);
        // The trip screen loads the driver from the backend, so the test polls for the driver's
        // name before checking the other texts.
        assertTrue(AppRun.waitFor(() -> AppRun.show(trip).contains("陈师傅")));
        String shown = AppRun.show(trip);
        assertTrue(shown, shown.contains("行程未开始") && shown.contains("川A66666"));

        // A later push of status 45 for the same order puts up a dialog on the open trip screen
        // telling of the cancellation.
        assertTrue(AppRun.push(id, 45, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppRun.show(trip).contains("您的订单已被取消")));
    }

    @Test
    public void aPlaceOutsideTheStationsFenceIsRefused() throws Exception {
        AppRun.login("13900011005");
        CarpoolMainActivity home = open();
        // Opens the start station's map and first checks that the station's own point passes the
        // fence.
        WeilanActivity map = map(home, R.id.chose_start, "成都东站");
        Button confirm = map.findViewById(R.id.confirm_button);
        assertTrue("the station's own point is inside", AppRun.waitFor(confirm::isEnabled));

        // Search opens a place screen; typing a name starts a lookup whose results fill its list.
        map.findViewById(R.id.text_search).performClick();
        Activity place = AppRun.next(map);
        ((EditText) place.findViewById(com.evterel.component.R.id.place_search_et)).setText("春熙路");
        RecyclerView found = place.findViewById(com.evterel.component.R.id.place_recycler);
        // Waits until the first row's first text reads the searched name exactly, so the click
        // picks that place.
        assertTrue(AppRun.waitFor(() -> found.getChildCount() > 0
                && "春熙路".contentEquals(((android.widget.TextView) ((android.view.ViewGroup) found.getChildAt(0)).getChildAt(0)).getText())));
        found.getChildAt(0).performClick();
        // The search screen's result code and intent are handed to the map explicitly through
        // receiveResult.
        shadowOf(map).receiveResult(place.getIntent(), shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        // The place lies outside the fence: the map says so in a toast, disables confirm and stays
        // open, and the home start field remains empty.
        assertTrue(AppRun.waitFor(() -> "请您选择电子围栏内的地址".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(confirm.isEnabled());
        assertFalse(map.isFinishing());
        assertEquals("", ((TextView) home.findViewById(R.id.chose_start)).getText().toString());
    }

    @Test
    public void aRecommendedBoardingPointTakesItsPriceOffEachSeat() throws Exception {
        AppRun.login("13900011006");
        CarpoolMainActivity home = open();
        // This station has a recommended boarding point, announced by a tip once the fence has
        // loaded.
        WeilanActivity map = map(home, R.id.chose_start, "成都站");
        MapView mapView = map.findViewById(R.id.map_view);
        assertTrue(AppRun.waitFor(() -> map.findViewById(R.id.lay_act_weilan_recommend_tip).getVisibility() == View.VISIBLE
                && map.findViewById(R.id.confirm_button).isEnabled()));
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Zoomed in as a user would pinch, so the point's marker stands apart from the centre pin.
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(mapView.getMap().getCameraPosition().target, 17));
        AppRun.idle(200);
        // A down and an up at the same spot 50 ms apart make a tap 5 pixels above the point's
        // projected screen position at zoom 17.
        Point at = mapView.getMap().getProjection().toScreenLocation(new LatLng(30.6990, 104.0728));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y - 5, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at.x, at.y - 5, 0));
        Activity point = AppRun.next(map);
        // The tap opens the recommended point's screen; once loaded it shows a distance in
        // kilometres, the point's name and its ¥5.0 discount.
        assertEquals("RecommendStationActivity", point.getClass().getSimpleName());
        assertTrue(AppRun.waitFor(() -> AppRun.show(point).contains("公里")));
        assertTrue(AppRun.show(point).contains("成都站北广场") && AppRun.show(point).contains("¥5.0"));
        // The right icon starts a navigation screen that stays open, leaving the point screen
        // below it for the next tap.
        point.findViewById(com.evterel.component.R.id.right_icon).performClick();
        assertFalse("navigating", AppRun.next(point).isFinishing());

        // Setting the boarding point closes both the point screen and the map, and writes the
        // point's name into the start field.
        point.findViewById(R.id.tv_act_recommend_set_boarding_point).performClick();
        assertTrue(point.isFinishing() && map.isFinishing());
        assertEquals("成都站北广场", ((TextView) home.findViewById(R.id.chose_start)).getText().toString());
        pick(home, R.id.chose_end, "天府软件园");
        home.findViewById(R.id.query_line).performClick();
        BanciInfoActivity banci = AppRun.next(home);
        // The add button changes the shown day tab before rows() reads the visible one.
        banci.findViewById(R.id.add).performClick();
        RecyclerView rows = rows(banci);
        rows.getChildAt(0).performClick();
        CreateActivity create = AppRun.next(banci);
        TextView price = create.findViewById(R.id.price);
        // The seat price of 20 less the point's 5 gives ￥15.00 for one seat.
        assertTrue("one seat, 20 less 5", AppRun.waitFor(() -> "￥15.00".contentEquals(price.getText())));
        ((CheckBox) create.findViewById(R.id.check_box)).setChecked(true);
        create.findViewById(R.id.to_create).performClick();
        assertTrue(AppRun.waitFor(create::isFinishing));
        CreateInfoActivity info = AppRun.next(create);
        assertTrue(AppRun.waitFor(() -> AppRun.show(info).contains("￥15.0")));
        JsonObject o = order(info.getIntent().getLongExtra("orderId", 0));
        // The order stores the discount as siteDiscountMoney and takes 123 as its start station
        // id.
        assertEquals(5.0, o.get("siteDiscountMoney").getAsDouble(), 0);
        assertEquals(123, o.get("startStationId").getAsLong());
    }

    @Test
    public void aPassengerIsKeptOncePerIdCardAndCanBeRenamedAndDeleted() throws Exception {
        // The id is kept to filter this passenger's entries in the friends list.
        long me = AppRun.login("13900011007");
        RecyclerView rows = rows(schedules(open(), 1));
        rows.getChildAt(0).performClick();
        CreateActivity create = AppRun.next((Activity) rows.getContext());
        // The female radio sets the sex that the later edit must keep.
        addPassenger(create, "王小明", "510104199001011230", R.id.rb_act_add_passenger_female);

        // The same ID card under another name is refused as a duplicate: the toast shows and the
        // screen stays open.
        AddPassengerActivity again = save(create, R.id.tv_popup_add, "王明", "510104199001011230");
        assertTrue(AppRun.waitFor(() -> "乘车人已存在，请勿重复添加".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.isFinishing());

        // The only row's edit icon opens the same screen in edit mode; only the name is changed
        // and the ID card is left as loaded.
        AddPassengerActivity edit = save(create, R.id.iv_item_popup_passenger_edit, "王大明", null);
        assertTrue(AppRun.show(edit).contains("修改乘车人"));
        assertTrue(AppRun.waitFor(edit::isFinishing));
        RecyclerView renamed = passengers(create).getContentView().findViewById(R.id.rv_popup_passenger);
        assertTrue(AppRun.waitFor(() -> text(renamed, "王大明", true) != null));
        // The friend record still has 女 for sex even though the edit never touched the sex radios.
        assertEquals("the edit keeps the stored sex", "女", AppRun.backend().store.list("friends").stream()
                .filter(f -> f.get("passengerId").getAsLong() == me).findFirst().get().get("friendSex").getAsString());

        // Editing again reaches the delete action, which asks in a dialog; confirming removes this
        // passenger's friend record from the store.
        renamed.getChildAt(0).findViewById(R.id.iv_item_popup_passenger_edit).performClick();
        AddPassengerActivity delete = AppRun.next(create);
        delete.findViewById(R.id.tv_act_add_passenger_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_carpool_dialog_tip_sure).performClick();
        assertTrue(AppRun.waitFor(delete::isFinishing));
        assertTrue(AppRun.backend().store.list("friends").stream().noneMatch(f -> f.get("passengerId").getAsLong() == me));
    }
}
