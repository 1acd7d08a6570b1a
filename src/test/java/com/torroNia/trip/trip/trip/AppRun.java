package com.torroNia.trip.trip.trip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a phone would under Robolectric: one stand-in backend per JVM on 127.0.0.1, the
 * app's hosts pointed at it, activities started from the intents the app sends, and what each
 * screen shows printed.
 */
public final class AppRun {

    private static Backend backend;

    private AppRun() {
    }

    /** Starts the stand-in backend once, on the port that the app's hosts point at (pom.xml sets them). */
    public static synchronized Backend backend() throws Exception {
        if (backend == null) {
            backend = Backend.start(Integer.getInteger("trip.backend.port", 0));
            if (System.getProperty("trip.host") == null) {
                System.setProperty("trip.host", backend.url());
                System.setProperty("trip.h5host", backend.url() + "h5/");
                System.setProperty("trip.imghost", backend.url());
                System.setProperty("trip.flighthost", backend.url() + "flight/");
            }
        }
        return backend;
    }

    /**
     * The home screen as the app reaches it after the splash: the location service started and its
     * first fix kept, then HomeFirstActivity with its business tiles loaded from the backend.
     */
    public static com.evterel.common.mvp.home.HomeFirstActivity home() throws Exception {
        com.evterel.common.mvp.home.HomeFirstActivity home = homeScreen();
        android.support.v7.widget.RecyclerView grid = home.findViewById(com.evterel.common.R.id.business_recycler);
        if (!waitFor(() -> grid.getAdapter().getItemCount() > 0)) {
            throw new AssertionError("no business tiles on the home screen");
        }
        return home;
    }

    /** The home screen right after the location fix, before its requests answer. */
    public static com.evterel.common.mvp.home.HomeFirstActivity homeScreen() throws Exception {
        backend();
        com.evterel.component.app.XApp.getInstance().startLocService();
        startServices();
        waitFor(() -> !com.evterel.component.app.XApp.getMyPreferences().getString("lastLoc", "").isEmpty());
        return Robolectric.buildActivity(com.evterel.common.mvp.home.HomeFirstActivity.class).setup().get();
    }

    /** Taps the home screen's business tile with the given label and starts what it opens. */
    public static <T extends Activity> T tile(com.evterel.common.mvp.home.HomeFirstActivity home, String label) throws Exception {
        android.support.v7.widget.RecyclerView grid = home.findViewById(com.evterel.common.R.id.business_recycler);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            idle(20);
            View cell = grid.getLayoutManager().findViewByPosition(i);
            TextView text = cell == null ? null : cell.findViewById(com.evterel.common.R.id.select_tv);
            if (text != null && label.contentEquals(text.getText())) {
                cell.performClick();
                idle(100);
                return next(home);
            }
        }
        throw new AssertionError("no tile " + label + " on the home screen");
    }

    /**
     * Logs a passenger in through the backend's captcha, SMS and login endpoints (the codes read
     * from its admin paths) and keeps the session as the login screen does. Returns the passenger id.
     */
    public static long login(String phone) throws Exception {
        String random = "t" + System.nanoTime();
        call("GET", "api/v1/public/app/captcha/code/" + random, null);
        String captcha = data(call("GET", "admin/captcha?random=" + random, null)).getAsString();
        call("POST", "api/v1/public/app/captcha/send_sms", form("code", captcha, "phone", phone, "random", random,
                "type", "1", "userType", "1", "companyId", "28"));
        String sms = data(call("GET", "admin/sms?phone=" + phone, null)).getAsString();
        com.google.gson.JsonObject consumer = data(call("POST", "api/v1/public/login/passenger/login", form(
                "companyId", "28", "phone", phone, "smsCode", sms, "randomStr", random, "random", random,
                "city", "成都市"))).getAsJsonObject();
        com.evterel.component.app.XApp.getEditor()
                .putLong("driverId", consumer.get("id").getAsLong())
                .putBoolean("isLogin", true)
                .putString("sp_token", consumer.get("token").getAsString())
                .putString("passenger_name", consumer.get("name").getAsString())
                .putString("passenger_phone", phone)
                .apply();
        return consumer.get("id").getAsLong();
    }

    /** A form whose values are encrypted with the project's public key, as the app sends them. */
    private static okhttp3.FormBody form(String... pairs) throws Exception {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], com.evterel.component.utils.Base64Utils.encode(com.evterel.component.utils.RsaUtils
                    .encryptByPublicKey(pairs[i + 1].getBytes("UTF-8"), com.evterel.component.Config.getPublicKey())));
        }
        return form.build();
    }

    /** Calls the backend directly (as a test's own client, not as the app). */
    public static String call(String method, String path, okhttp3.RequestBody body) throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder().url(backend().url() + path).method(method, body).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    private static com.google.gson.JsonElement data(String reply) {
        com.google.gson.JsonObject o = com.google.gson.JsonParser.parseString(reply).getAsJsonObject();
        if (o.get("code").getAsInt() != 1) {
            throw new IllegalStateException(reply);
        }
        return o.get("data");
    }

    /** Lets the main looper run until the condition holds (requests answer on other threads). */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            SystemClock.sleep(20);
        }
        java.util.List<org.robolectric.shadows.ShadowLog.LogItem> logs = org.robolectric.shadows.ShadowLog.getLogs();
        for (org.robolectric.shadows.ShadowLog.LogItem l : logs.subList(Math.max(0, logs.size() - 30), logs.size())) {
            System.out.println("log " + l.tag + ": " + l.msg + (l.throwable == null ? "" : " " + l.throwable));
        }
        return false;
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Lets the app run for a while (answers, timers and fixes arrive). */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
    }

    /** Runs the services that the app asked the system to start. */
    public static void startServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends android.app.Service> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** The activity that the given one started last, started in turn. */
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null ? null : start(intent);
    }

    /** Taps the screen's place field, searches the name on the place screen it opens and hands the first row back. */
    public static void place(Activity screen, int field, String name) throws Exception {
        screen.findViewById(field).performClick();
        Activity place = next(screen);
        ((TextView) place.findViewById(com.evterel.component.R.id.place_search_et)).setText(name);
        android.support.v7.widget.RecyclerView list = place.findViewById(com.evterel.component.R.id.place_recycler);
        org.junit.Assert.assertTrue(name, waitFor(() -> list.getChildCount() > 0
                && name.contentEquals(((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText())));
        list.getChildAt(0).performClick();
        shadowOf(screen).receiveResult(place.getIntent(), shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        idle(100);
    }

    /** Moves the order on as its driver would, again until the screen shows it heard (the push may still be connecting). */
    public static boolean push(long orderId, int status, BooleanSupplier heard) throws Exception {
        for (int i = 0; i < 20; i++) {
            call("GET", "admin/order/status?orderId=" + orderId + "&status=" + status, null);
            for (int j = 0; j < 10; j++) {
                idle(50);
                if (heard.getAsBoolean()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first RecyclerView in the view's tree. */
    public static android.support.v7.widget.RecyclerView list(View v) {
        if (v instanceof android.support.v7.widget.RecyclerView) {
            return (android.support.v7.widget.RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.support.v7.widget.RecyclerView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts in the view's tree, each followed by '|'. */
    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The texts of the list's rows, once it shows the given number of them. */
    public static String rows(android.support.v7.widget.RecyclerView rv, int count) {
        org.junit.Assert.assertTrue("rows of " + rv,
                waitFor(() -> rv.getAdapter().getItemCount() == count && rv.getChildCount() == count));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            sb.append(text(rv.getChildAt(i))).append('\n');
        }
        return sb.toString();
    }

    /** Taps the list's first row that shows the text. */
    public static void tapRow(android.support.v7.widget.RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i)).contains(text)) {
                rv.getChildAt(i).performClick();
                idle(50);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Prints the texts and images of a screen and of its open dialog. */
    public static String show(Activity activity) {
        StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        describe(activity.getWindow().getDecorView(), sb, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("  [dialog]\n");
            describe(dialog.getWindow().getDecorView(), sb, "    ");
        }
        System.out.print(sb);
        return sb.toString();
    }

    private static void describe(View v, StringBuilder sb, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(indent).append(v instanceof android.widget.Button ? "[" : "")
                    .append(((TextView) v).getText()).append(v instanceof android.widget.Button ? "]" : "").append('\n');
        } else if (v instanceof ImageView && v.getId() != View.NO_ID) {
            sb.append(indent).append("<").append(v.getResources().getResourceEntryName(v.getId())).append(">\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), sb, indent);
            }
        }
    }
}
