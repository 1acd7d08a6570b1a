/*
 * Runs the login and account journeys through real screens under Robolectric, against a backend
 * that AppRun starts once for the class. The helpers chain the screens: codeScreen reaches the
 * SMS-code screen from home, captchaScreen and typeCaptcha pass the image captcha, and typeSms
 * submits a code. shownCaptcha and sms read the expected codes from the backend's admin endpoints,
 * so each test types the codes a user would read. The code-screen controller is kept in a field so
 * the @After step can tear it down. Each test uses its own phone number, so state from one test
 * does not affect another.
 */
package com.evterel.common.login;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.common.activity.IdentifyCodeActivity;
import com.evterel.common.activity.ImageCodeActivity;
import com.evterel.common.activity.LoginActivity;
import com.evterel.common.activity.PrivacyActivity;
import com.evterel.common.entity.PassengerInfoResult;
import com.evterel.common.mvp.home.HomeFirstActivity;
import com.evterel.common.mvp.splash.SplashActivity;
import com.evterel.component.Config;
import com.evterel.component.activity.WebActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.loc.LocService;
import com.evterel.component.push.MessageReceiver;
import com.evterel.component.push.OrderChangeObserver;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CodeInput;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login and account: from the home screen's left icon through the image captcha and the
 * SMS code to a logged-in home; the name/sex form of the special-car tile; logout.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @BeforeClass
    public static void backend() throws Exception {
        // The admin and API calls below all depend on this backend being up.
        AppRun.backend();
    }

    private static JsonObject data(String reply) {
        // Fails with the reply text unless code is 1. Example: a reply with code 0 fails here,
        // while a reply with code 1 is returned whole so callers can read data.
        JsonObject o = JsonParser.parseString(reply).getAsJsonObject();
        assertEquals(reply, 1, o.get("code").getAsInt());
        return o;
    }

    /**
     * JUnit creates a new instance for each test, so this is null unless that test called
     * codeScreen.
     */
    private ActivityController<IdentifyCodeActivity> codeScreen;

    /** Closes the code screen as the system does once it has finished or the test leaves it. */
    @After
    public void closeCodeScreen() {
        if (codeScreen != null) {
            // Runs the remaining lifecycle steps in the order the system uses: pause, stop,
            // destroy.
            codeScreen.pause().stop().destroy();
        }
    }

    /** Home's left icon (logged out), the phone typed and "next". */
    private IdentifyCodeActivity codeScreen(String phone) throws Exception {
        HomeFirstActivity home = AppRun.home();
        home.findViewById(R.id.iv_act_common_title_left).performClick();
        LoginActivity login = AppRun.next(home);
        ((EditText) login.findViewById(R.id.input_mobile_et)).setText(phone);
        login.findViewById(R.id.next_step_btn).performClick();
        // Robolectric records started activities instead of launching them, so the code screen is
        // built from the intent the login screen started.
        codeScreen = Robolectric.buildActivity(IdentifyCodeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        IdentifyCodeActivity identify = codeScreen.get();
        // The phone number must reach the code screen unchanged.
        assertEquals(phone, ((TextView) identify.findViewById(R.id.mobile_tv)).getText().toString());
        return identify;
    }

    /** "获取验证码" opens the captcha screen; waits for its image and returns the code it shows. */
    private static ImageCodeActivity captchaScreen(IdentifyCodeActivity identify) throws Exception {
        identify.findViewById(R.id.get_identify_code_tv).performClick();
        ImageCodeActivity image = AppRun.next(identify);
        // Passing null as the old image accepts the first bitmap shown.
        waitImage(image, null);
        return image;
    }

    private static Drawable waitImage(ImageCodeActivity image, Drawable old) {
        ImageView iv = image.findViewById(R.id.image_code_iv);
        // A drawable counts only when it is a BitmapDrawable different from old. Passing the
        // previous image therefore waits for its replacement.
        assertTrue("no captcha image", AppRun.waitFor(() -> iv.getDrawable() instanceof BitmapDrawable && iv.getDrawable() != old));
        return iv.getDrawable();
    }

    /** The code of the captcha image shown last, as the user reads it off the image. */
    private static String shownCaptcha() throws Exception {
        // data asserts code 1 before the captcha string is read.
        return data(AppRun.call("GET", "admin/captcha", null)).get("data").getAsString();
    }

    /** Types the captcha; on success hands the screen's result back to the code screen. */
    private static void typeCaptcha(IdentifyCodeActivity identify, ImageCodeActivity image, String code) {
        CodeInput input = image.findViewById(R.id.input_code);
        input.setText(code);
        // After typing, the screen either finishes (code accepted) or clears its input (code
        // rejected). Waiting for either avoids a fixed delay.
        assertTrue(AppRun.waitFor(() -> image.isFinishing() || input.length() == 0));
        if (image.isFinishing()) {
            assertEquals(Activity.RESULT_OK, shadowOf(image).getResultCode());
            // Robolectric does not deliver activity results by itself, so the captcha screen's
            // result code and intent are handed to the code screen here.
            shadowOf(identify).receiveResult(new Intent(identify, ImageCodeActivity.class),
                    shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());
        }
    }

    private static void typeSms(IdentifyCodeActivity identify, String code) {
        ((EditText) identify.findViewById(R.id.identify_code_et)).setText(code);
        identify.findViewById(R.id.login_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Only a progress dialog is waited for. With any other latest dialog, or none, the method
        // returns at once.
        if (progress instanceof android.app.ProgressDialog) {
            assertTrue(AppRun.waitFor(() -> !progress.isShowing()));
        }
    }

    private static String sms(String phone) throws Exception {
        // Reads the data string of the admin sms reply for this phone.
        return data(AppRun.call("GET", "admin/sms?phone=" + phone, null)).get("data").getAsString();
    }

    @Test
    public void loginFromHomeIconToLoggedInHome() throws Exception {
        String phone = "13700000041";
        IdentifyCodeActivity identify = codeScreen(phone);
        ImageCodeActivity image = captchaScreen(identify);
        typeCaptcha(identify, image, shownCaptcha());
        assertTrue(image.isFinishing());
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
        // The captcha step must have stored a non-empty aes_password.
        assertFalse(XApp.getMyPreferences().getString("aes_password", "").isEmpty());
        TextView resend = identify.findViewById(R.id.get_identify_code_tv);
        // The resend label counts down. A text of 5, one digit and " s" (50 s to 59 s) shows the
        // countdown has started, and the label must not be clickable meanwhile.
        assertTrue(AppRun.waitFor(() -> resend.getText().toString().matches("5\\d s")));
        assertFalse(resend.isClickable());

        typeSms(identify, sms(phone));
        assertTrue(AppRun.waitFor(identify::isFinishing));
        Intent toHome = shadowOf(identify).peekNextStartedActivity();
        assertEquals(HomeFirstActivity.class.getName(), toHome.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be set, so the login screens stacked above home are
        // cleared.
        assertTrue((toHome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        HomeFirstActivity home = AppRun.next(identify);

        assertTrue(XApp.getMyPreferences().getBoolean("isLogin", false));
        assertEquals(phone, XApp.getMyPreferences().getString("passenger_phone", ""));
        assertFalse(XApp.getMyPreferences().getString("sp_token", "").isEmpty());
        assertTrue(XApp.getMyPreferences().getBoolean("SP_PAY_WX", false));
        // The logged-in home loads this passenger and shows the new-passenger reward of the login.
        assertTrue(AppRun.waitFor(() -> XApp.getMyPreferences().getString("userInfo", "").contains("\"id\":" + EmUtil.getPasId())));
        // AppRun.show(home) supplies the failure message. Only a showing dialog whose reward_title
        // reads 恭喜获得奖励 counts.
        assertTrue(AppRun.show(home), AppRun.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView title = d.isShowing() ? d.findViewById(R.id.reward_title) : null;
                if (title != null && "恭喜获得奖励".contentEquals(title.getText())) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void loginScreenChecksThePhoneAndOpensPrivacyAndAgreement() throws Exception {
        HomeFirstActivity home = AppRun.home();
        home.findViewById(R.id.iv_act_common_title_left).performClick();
        LoginActivity login = AppRun.next(home);
        ((EditText) login.findViewById(R.id.input_mobile_et)).setText("1370000004");
        login.findViewById(R.id.next_step_btn).performClick();
        assertEquals("请输入11位电话号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        login.findViewById(R.id.tv_act_login_privacy).performClick();
        PrivacyActivity privacy = AppRun.next(login);
        assertTrue(((TextView) privacy.findViewById(R.id.tv_act_privacy_content)).getText().toString().contains("隐私"));
        login.findViewById(R.id.service_tv).performClick();
        Intent agreement = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(Config.H5_HOST + "#/protocol?articleName=passengerLogin&appKey=" + Config.APP_KEY,
                agreement.getStringExtra("url"));
        // The agreement URL is fetched over HTTP and must answer 200, so a wrong host or path
        // fails the test.
        okhttp3.Request page = new okhttp3.Request.Builder().url(agreement.getStringExtra("url")).build();
        try (okhttp3.Response loaded = new okhttp3.OkHttpClient().newCall(page).execute()) {
            assertEquals(200, loaded.code());
        }
    }

    @Test
    public void wrongCaptchaAndWrongSmsCodeKeepTheUserOut() throws Exception {
        String phone = "13700000042";
        IdentifyCodeActivity identify = codeScreen(phone);
        // Before any captcha, the login is refused with a toast.
        typeSms(identify, "123456");
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        // A wrong captcha: a new image replaces it and the input is cleared.
        ImageCodeActivity image = captchaScreen(identify);
        String first = shownCaptcha();
        Drawable firstImage = ((ImageView) image.findViewById(R.id.image_code_iv)).getDrawable();
        // 1111 is typed when the shown code is 0000, and 0000 otherwise, so the typed code never
        // matches.
        typeCaptcha(identify, image, first.equals("0000") ? "1111" : "0000");
        assertFalse(image.isFinishing());
        // The rejected captcha must be replaced by a different image.
        waitImage(image, firstImage);
        assertEquals("", ((CodeInput) image.findViewById(R.id.input_code)).getText().toString());
        typeCaptcha(identify, image, shownCaptcha());
        assertTrue(image.isFinishing());

        // A wrong SMS code: still logged out, still on the code screen.
        String code = sms(phone);
        // The wrong SMS code is chosen the same way, as 111111 or 000000.
        typeSms(identify, code.equals("000000") ? "111111" : "000000");
        assertFalse(identify.isFinishing());
        assertFalse(XApp.getMyPreferences().getBoolean("isLogin", false));
    }

    @Test
    public void specialCarTileAsksNameAndSexOnceAndSavesThem() throws Exception {
        long id = AppRun.login("13700000043");
        HomeFirstActivity home = AppRun.home();
        assertTrue(AppRun.waitFor(() -> XApp.getMyPreferences().getString("userInfo", "").contains("\"id\":" + id)));
        // The first tap on the tile must not return a screen; the name and sex form dialog must be
        // showing instead.
        assertNull(AppRun.tile(home, "专车"));
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.sex_et_name)).setText("王小丽");
        form.findViewById(R.id.sex_rb_female).performClick();
        form.findViewById(R.id.sex_bt).performClick();
        assertTrue(AppRun.waitFor(() -> !form.isShowing()));
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());

        PassengerInfoResult saved = new Gson().fromJson(XApp.getMyPreferences().getString("userInfo", ""), PassengerInfoResult.class);
        assertEquals("王小丽", saved.name);
        // Choosing female must be stored as sex 2, both in the local userInfo and on the backend.
        assertEquals(2, saved.sex);
        JsonObject stored = data(AppRun.call("GET", "api/v1/public/info/passenger/" + id, null)).getAsJsonObject("data");
        assertEquals("王小丽", stored.get("name").getAsString());
        assertEquals(2, stored.get("sex").getAsInt());
        // With name and sex saved, the same tile now opens ZhuancheActivity.
        assertTrue(AppRun.tile(home, "专车") instanceof com.quanora.zhuanche.mvp.ZhuancheActivity);
    }

    @Test
    public void logoutClearsTheSessionReleasesPushStopsLocationAndRestarts() throws Exception {
        long id = AppRun.login("13700000044");
        // The location service is started first, so the stop intent sent at logout can be
        // delivered to it.
        ServiceController<LocService> loc = Robolectric.buildService(LocService.class).create().startCommand(0, 1);
        HomeFirstActivity home = AppRun.home();
        JsonObject passenger = AppRun.backend().store.find("passengers", "id", id);
        long orderId = Orders.create(AppRun.backend().store, "special", passenger, new JsonObject()).get("id").getAsLong();
        List<Integer> heard = new ArrayList<>();
        OrderChangeObserver observer = new OrderChangeObserver() {
            @Override
            public void onOrderStatusChange(long orderId, int status, String serviceType) {
                heard.add(status);
            }

            @Override
            public void onDriverLocChange(long orderId, double lat, double lng, float bearing, String serviceType) {
            }
        };
        MessageReceiver.getInstance().addObserver(observer);
        // The status change is re-sent, idling 200 ms each round, until the observer hears one, so
        // push delivery is known to work before logout.
        assertTrue(AppRun.waitFor(() -> {
            try {
                AppRun.call("GET", "admin/order/status?orderId=" + orderId + "&status=5", null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            AppRun.idle(200);
            return !heard.isEmpty();
        }));
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so that getNextStartedService returns the intent sent by logout and not an
        // earlier start.
        shadowOf(app).clearStartedServices();

        EmUtil.employLogout(home);

        assertFalse(XApp.getMyPreferences().getBoolean("isLogin", false));
        // After logout the passenger id must read -1.
        assertEquals(-1L, (long) EmUtil.getPasId());
        assertTrue(home.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent stop = shadowOf(app).getNextStartedService();
        // The stop intent is delivered to the running service by hand, and the service must stop
        // itself.
        loc.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(loc.get()).isStoppedBySelf());

        heard.clear();
        // After logout, a status change given 1000 ms must no longer reach the observer.
        AppRun.call("GET", "admin/order/status?orderId=" + orderId + "&status=10", null);
        AppRun.idle(1000);
        assertTrue(heard.isEmpty());
        MessageReceiver.getInstance().deleteObserver(observer);
    }
}
