/*
 * Drives the passenger's personal centre in Robolectric against the backend that AppRun.backend()
 * starts before the class's tests. Each test logs in its own phone number, so the orders, coupons
 * and records it makes in the shared store stay apart from the other tests. centre() logs in,
 * opens the centre from the home screen's title icon and returns once the passenger info has
 * arrived. open() and rows() then step to a following screen and wait for an exact row count.
 * homeWithSex, specialForm and order book trips on the home tiles before the order list is read.
 * Tests check both the screen text and what the backend store or the app's preferences now hold.
 */
package com.evterel.personal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evterel.common.mvp.home.HomeFirstActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.TimeUtil;
import com.evterel.personal.activity.ChangeNameActivity;
import com.evterel.personal.activity.IdentityConfirmActivity;
import com.evterel.personal.activity.MineCenterActivity;
import com.evterel.personal.activity.MyCancelOrderListActivity;
import com.evterel.personal.activity.MyOrdersActivity;
import com.evterel.personal.activity.SelectCouponActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelectorActivity;
import com.quanora.cityline.mvp.CitylineActivity;
import com.quanora.cityline.mvp.CitylineMainActivity;
import com.torroNia.trip.trip.trip.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import backend.Orders;
import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal centre's jobs, from the home screen's left icon with a logged-in passenger.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

    /**
     * Runs once before any test of the class; store() calls the same method later only to reach
     * its store.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    /** Logs the phone in, taps the home screen's left icon and waits for the centre's passenger info. */
    private static MineCenterActivity centre(String phone) throws Exception {
        // Login has to come before home() so that the home screen opens as the logged-in
        // passenger.
        AppRun.login(phone);
        HomeFirstActivity home = AppRun.home();
        home.findViewById(R.id.iv_act_common_title_left).performClick();
        MineCenterActivity centre = AppRun.next(home);
        TextView identity = centre.findViewById(R.id.mine_identity_tv);
        // A non-empty identity text is the sign that the passenger request has answered; callers
        // read the centre only after that.
        assertTrue(AppRun.waitFor(() -> identity.getText().length() > 0));
        return centre;
    }

    /**
     * T is inferred from the variable the caller assigns to, so the caller names the screen it
     * expects the click to open.
     */
    private static <T extends Activity> T open(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        return AppRun.next(from);
    }

    /**
     * Both counts have to match: the adapter's item count and the laid-out child count. For
     * example, rows(orders, 4) passes only with 4 items that are also all on screen. This is why
     * the order-list test asks for a 2000dp-high screen.
     */
    private static RecyclerView rows(Activity a, int count) {
        RecyclerView rv = AppRun.list(a.getWindow().getDecorView());
        assertTrue(AppRun.waitFor(() -> rv.getAdapter().getItemCount() == count && rv.getChildCount() == count));
        return rv;
    }

    private static Store store() throws Exception {
        return AppRun.backend().store;
    }

    /** The home screen once the logged-in passenger's sex is set (else it asks before the special car's form). */
    private static HomeFirstActivity homeWithSex() throws Exception {
        // Sets sex 1 on the current passenger, whose id comes from EmUtil.getPasId(), through the
        // backend's passenger endpoint.
        AppRun.call("POST", "api/v1/public/app/passenger", new okhttp3.FormBody.Builder().add("version", "1")
                .add("id", String.valueOf(EmUtil.getPasId())).add("sex", "1").build());
        HomeFirstActivity home = AppRun.home();
        // The test waits on the cached userInfo preference and not on the POST, because the JSON
        // string in that preference is what must show the new sex.
        assertTrue(AppRun.waitFor(() -> XApp.getMyPreferences().getString("userInfo", "").contains("\"sex\":1")));
        return home;
    }

    /** The special car's form from the home screen's tile, with its pickup and business types. */
    private static Activity specialForm(HomeFirstActivity home) throws Exception {
        Activity form = AppRun.tile(home, "专车");
        // The form is ready once the pickup place is filled and exactly two business-type views
        // exist; coupon and estimate checks depend on that.
        assertTrue(AppRun.waitFor(() -> ((TextView) form.findViewById(R.id.start_place)).getText().length() > 0
                && ((ViewGroup) form.findViewById(R.id.business_con)).getChildCount() == 2));
        return form;
    }

    /** Orders on the form's order_ensure and waits for its waiting page, which leaves its order polling paused. */
    private static void order(Activity form, String waiting) {
        form.findViewById(R.id.order_ensure).performClick();
        // The waiting text is searched in the form's own window, so the waiting page appears
        // inside the same activity as the form.
        assertTrue(AppRun.waitFor(() -> AppRun.text(form.getWindow().getDecorView()).contains(waiting)));
        // The home screen is back in front, as after the back key: the form is paused.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(form);
    }

    @Test
    public void centreShowsTheLoggedInPassenger() throws Exception {
        MineCenterActivity centre = centre("13800000701");
        TextView msgNum = centre.findViewById(R.id.mine_msg_num_tv);
        // The unread-message count is filled separately from the identity text, so the test waits
        // for it before it reads the screen.
        assertTrue(AppRun.waitFor(() -> msgNum.getText().length() > 0));
        // The screen text is also passed as each assertion's message, so a failure prints what was
        // shown.
        String screen = AppRun.show(centre);
        assertTrue(screen, screen.contains("13800000701"));
        assertTrue(screen, screen.contains("未认证"));
        // The two notices of the passenger's company (28) in seed_personal.json.
        assertTrue(screen, screen.contains("2条未读消息"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void myOrdersListsTheOrdersBookedOnTheTilesWithTheirDayAndOpensThem() throws Exception {
        // The centre is opened first and kept, so that My Orders is later opened from it while the
        // home screen is used to book.
        MineCenterActivity centre = centre("13800000702");
        HomeFirstActivity home = homeWithSex();
        Activity taxi = AppRun.tile(home, "出租车");
        assertTrue(AppRun.waitFor(() -> ((TextView) taxi.findViewById(R.id.start_place)).getText().length() > 0));
        AppRun.place(taxi, R.id.end_place, "春熙路");
        order(taxi, "正在为您呼叫附近的出租车");
        Activity special = specialForm(home);
        AppRun.place(special, R.id.end_place, "春熙路");
        assertTrue(AppRun.waitFor(() -> ((TextView) special.findViewById(R.id.total_money)).getText().toString().startsWith("预计")));
        order(special, "正在为您寻找司机");
        CitylineMainActivity cityline = AppRun.tile(home, "城际拼车");
        AppRun.place(cityline, R.id.start_place, "天府广场");
        AppRun.place(cityline, R.id.end_place, "成都双流国际机场");
        assertTrue(AppRun.waitFor(() -> cityline.findViewById(R.id.order_ensure).isEnabled()));
        cityline.findViewById(R.id.order_ensure).performClick();
        // The intercity form hands over to CitylineActivity and finishes; the test only checks
        // which class it started and does not open it.
        assertTrue(AppRun.waitFor(cityline::isFinishing));
        assertEquals(CitylineActivity.class.getName(), shadowOf(cityline).getNextStartedActivity().getComponent().getClassName());
        JsonObject passenger = store().find("passengers", "phone", "13800000702");
        // A fourth order goes straight into the store with status 45. The list shows four rows but
        // not this order's address, and the test later finds it in the cancelled list.
        Orders.create(store(), "taxi", passenger, JsonParser.parseString("{status: 45, orderAddressVos: [{address: '宽窄巷子', type: 1}, {address: '武侯祠', type: 3}]}").getAsJsonObject());

        MyOrdersActivity orders = open(centre, R.id.mine_orders_tv);
        RecyclerView rv = rows(orders, 4);
        String screen = AppRun.show(orders);
        assertTrue(screen, screen.contains("出租车") && screen.contains("专车") && screen.contains("城际专线") && !screen.contains("宽窄巷子"));
        // Each order's row shows the day it was booked on: today.
        assertEquals(screen, 3, screen.split(TimeUtil.getTime("yyyy-MM-dd ", System.currentTimeMillis()), -1).length - 1);

        AppRun.tapRow(rv, "专车");
        // The started intent is read from the application's shadow, not from the orders activity;
        // the target is named by string because that activity's class is not imported here.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.quanora.zhuanche.mvp.ZhuancheActivity", intent.getComponent().getClassName());
        // The order travels as JSON in the zhuancheOrder extra; decoding it checks that the tapped
        // row was the special-car order.
        assertEquals("special", new Gson().fromJson(intent.getStringExtra("zhuancheOrder"), ZhuancheOrder.class).serviceType);

        // The first row's cancel-list button opens the cancelled orders, and the only one listed
        // is the order created directly in the store.
        rv.getChildAt(0).findViewById(R.id.order_business_tv_cancel_list).performClick();
        MyCancelOrderListActivity cancelled = AppRun.next(orders);
        rows(cancelled, 1);
        assertTrue(AppRun.show(cancelled).contains("宽窄巷子"));
    }

    @Test
    public void couponChosenOnTheSpecialCarFormReturnsItsId() throws Exception {
        MineCenterActivity centre = centre("13800000703");
        // From the centre: every coupon the login granted (special 501, taxi 502), none to choose.
        SelectCouponActivity all = open(centre, R.id.mine_coupon_tv);
        // Opened from the centre and not for a result, so tapping a coupon leaves the screen open
        // instead of returning a choice.
        rows(all, 2).getChildAt(0).performClick();
        assertTrue(!all.isFinishing());

        // The special-car form: the end point picked, the estimate shown.
        Activity form = specialForm(homeWithSex());
        AppRun.place(form, R.id.end_place, "成都东站");
        // coupon_txt is null-checked because the view may not exist until the estimate has been
        // laid out. The form already applies a discount before any choice is made.
        assertTrue(AppRun.waitFor(() -> form.findViewById(R.id.coupon_txt) != null
                && ((TextView) form.findViewById(R.id.coupon_txt)).getText().toString().startsWith("已优惠")));

        form.findViewById(R.id.coupon_txt).performClick();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        // 1011 is the request code the form uses for the coupon picker; the same intent is then
        // started by hand, so the picker sees exactly the form's request.
        assertEquals(1011, request.requestCode);
        SelectCouponActivity select = AppRun.start(request.intent);
        // Only one coupon is listed for the special-car request, while the centre showed two.
        RecyclerView rv = rows(select, 1);
        assertTrue(AppRun.show(select).contains("新人专车券"));
        rv.getChildAt(0).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(501L, shadowOf(select).getResultIntent().getLongExtra("couponId", 0));
        // Robolectric does not return results by itself, so the picker's result is handed to the
        // form; only then does the form show the chosen coupon's discount.
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(AppRun.waitFor(() -> ((TextView) form.findViewById(R.id.coupon_txt)).getText().toString().equals("已优惠10.00元")));
    }

    @Test
    public void renameSendsTheNewName() throws Exception {
        MineCenterActivity centre = centre("13800000704");
        ChangeNameActivity rename = open(centre, R.id.mine_rename_tv);
        ((EditText) rename.findViewById(R.id.change_name_et)).setText("李雷");
        rename.findViewById(R.id.change_name_btn).performClick();
        assertTrue(AppRun.waitFor(rename::isFinishing));
        // The new name has to reach both the backend's passenger record and the app's
        // passenger_name preference.
        assertEquals("李雷", store().find("passengers", "phone", "13800000704").get("name").getAsString());
        assertEquals("李雷", XApp.getMyPreferences().getString("passenger_name", ""));
    }

    @Test
    public void realNameRefusesAnInvalidIdNumberAndSendsAValidOneWithBothPhotos() throws Exception {
        MineCenterActivity centre = centre("13800000705");
        // The passenger id is read from the store so the upload, authentication and passenger
        // records can be looked up by it.
        long id = store().find("passengers", "phone", "13800000705").get("id").getAsLong();
        IdentityConfirmActivity confirm = open(centre, R.id.mine_identity_rl);
        TextView status = confirm.findViewById(R.id.identity_status_tv);
        assertTrue(AppRun.waitFor(() -> status.getText().toString().startsWith("未认证")));
        ((EditText) confirm.findViewById(R.id.identity_name_et)).setText("韩梅梅");
        EditText number = confirm.findViewById(R.id.identity_number_et);

        // A wrong check digit, then a good check digit on a date that does not exist (30 February).
        for (String bad : new String[]{"110105199003071238", "110105199002301231"}) {
            number.setText(bad);
            confirm.findViewById(R.id.identity_submit_btn).performClick();
            // Both bad numbers give the same toast, so the check does not tell a wrong check digit
            // apart from a bad date.
            assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        }
        number.setText("110105199003071239");
        confirm.findViewById(R.id.identity_submit_btn).performClick();
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
        AppRun.idle(200);
        // Refused before photos: after a short idle, the store still holds no upload token for the
        // passenger, so nothing was requested.
        assertNull(store().find("uploadTokens", "passengerId", id));

        File dir = Files.createTempDirectory("gallery").toFile();
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff, 13, 10, 1, 2, 3};
        Files.write(new File(dir, "idcard.png").toPath(), photo);
        // The system property is set before either picker opens. Both photos come from this
        // one-file directory, so the same bytes are expected back from the upload.
        System.setProperty("pictureselector.dir", dir.getPath());
        for (int view : new int[]{R.id.identity_front_iv, R.id.identity_back_iv}) {
            confirm.findViewById(view).performClick();
            // Each photo view starts the gallery for a result. The gallery is built from that very
            // intent, and its first list item is clicked as the pick.
            ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
            PictureSelectorActivity gallery = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
            ListView pictures = (ListView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
            pictures.performItemClick(pictures.getChildAt(0), 0, 0);
            // The gallery's result code and intent are handed back to the confirm screen by hand,
            // once for the front photo and once for the back.
            shadowOf(confirm).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        }
        confirm.findViewById(R.id.identity_submit_btn).performClick();
        assertTrue(AppRun.waitFor(confirm::isFinishing));

        JsonObject record = store().find("authentications", "passengerId", id);
        assertEquals("110105199003071239", record.get("idCard").getAsString());
        // The authentication's idCardFont holds the key of an upload whose data is Base64;
        // decoding it has to give the written bytes.
        assertArrayEquals(photo, Base64.getDecoder().decode(store().find("uploads", "key", record.get("idCardFont").getAsString()).get("data").getAsString()));
        // After a successful submission the passenger's realNameStatus becomes 1.
        assertEquals(1, store().find("passengers", "id", id).get("realNameStatus").getAsInt());
    }
}
