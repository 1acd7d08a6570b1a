/*
 * Checks the base library rules that the jobs depend on. Server replies are parsed with Gson into
 * EmResult or EmResult2. They then pass through the Rx 1 map and filter functions into
 * MySubscriber, which routes data to onNext and failure codes to onError. Other tests cover the
 * call order of RxBaseActivity's setup hooks and the defaults of the preference helpers. The last
 * tests check TimeUtil's formatting and parsing in both directions, and that a value encrypted
 * with Config's public key decrypts with the private key shipped as a test resource.
 */
package com.evterel.component;

import android.os.Bundle;

import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.HttpResultFunc3;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.result.EmResult;
import com.evterel.component.result.EmResult2;
import com.evterel.component.utils.Base64Utils;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.RsaUtils;
import com.evterel.component.utils.TimeUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import javax.crypto.Cipher;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The base library's rules that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    /**
     * TypeToken.getParameterized builds EmResult2 of the given class, so data is parsed as that
     * class; the result is assigned to T unchecked.
     */
    private static <T> EmResult2<T> reply(String json, Class<?> type) {
        return new Gson().fromJson(json, com.google.gson.reflect.TypeToken.getParameterized(EmResult2.class, type).getType());
    }

    @Test
    public void resultsAreUnwrappedOnSuccessAndFailWithTheServersCode() {
        List<Object> got = new ArrayList<>();
        List<Integer> errors = new ArrayList<>();
        // Collects delivered data and failure codes, so each case below can be checked by its
        // effect on the two lists.
        HaveErrSubscriberListener<String> listener = new HaveErrSubscriberListener<String>() {
            @Override
            public void onNext(String s) {
                got.add(s);
            }

            @Override
            public void onError(int code) {
                errors.add(code);
            }
        };
        EmResult2<String> ok = reply("{\"code\":1,\"message\":\"ok\",\"data\":\"abc\"}", String.class);
        EmResult2<String> short_ = reply("{\"code\":40071,\"message\":\"余额不足\",\"data\":null}", String.class);
        // Code 1 is unwrapped, so "abc" reaches onNext.
        Observable.just(ok).map(new HttpResultFunc2<>()).subscribe(new MySubscriber<>(XApp.getInstance(), false, false, listener));
        // Code 40071 never reaches onNext; the listener's onError gets the server's own code.
        Observable.just(short_).map(new HttpResultFunc2<>()).subscribe(new MySubscriber<>(XApp.getInstance(), false, true, listener));
        // The broker's client query counts 0 as success and may carry no data.
        EmResult2<String> zero = reply("{\"code\":0,\"data\":null}", String.class);
        // With 0 passed as the success code, code 0 is unwrapped, and its null data still reaches
        // onNext as null, so got ends with 2 entries.
        Observable.just(zero).map(new HttpResultFunc2<>(0)).subscribe(new MySubscriber<>(XApp.getInstance(), false, false, listener));
        assertEquals(2, got.size());
        assertEquals("abc", got.get(0));
        assertNull(got.get(1));
        assertEquals(List.of(40071), errors);

        // A request that fails before any reply reaches onError with -1; a null listener is allowed.
        Observable.<String>error(new java.io.IOException("down")).subscribe(new MySubscriber<>(XApp.getInstance(), false, false, listener));
        // With a null listener, an error or a success must pass without throwing; errors gains
        // only the -1 from the listener given above.
        Observable.<String>error(new java.io.IOException("down")).subscribe(new MySubscriber<>(XApp.getInstance(), false, false, (HaveErrSubscriberListener<String>) null));
        Observable.just(ok).map(new HttpResultFunc2<>()).subscribe(new MySubscriber<>(XApp.getInstance(), false, false, (NoErrSubscriberListener<String>) null));
        assertEquals(List.of(40071, -1), errors);
    }

    @Test
    public void filtersDropFailedReplies() {
        EmResult good = new Gson().fromJson("{\"code\":1}", EmResult.class);
        EmResult bad = new Gson().fromJson("{\"code\":10013,\"message\":\"重复\"}", EmResult.class);
        // HttpResultFunc keeps only code 1, so of two replies exactly 1 remains.
        assertEquals(1, (int) Observable.just(good, bad).filter(new HttpResultFunc<>()).count().toBlocking().single());
        EmResult2<String> ok = reply("{\"code\":1,\"data\":\"x\"}", String.class);
        EmResult2<String> no = reply("{\"code\":0,\"data\":\"y\"}", String.class);
        // HttpResultFunc3 also drops code 0, so again 1 of 2 remains.
        assertEquals(1, (int) Observable.just(ok, no).filter(new HttpResultFunc3<String>()).count().toBlocking().single());
    }

    /**
     * Logs each setup hook as it is called; layout id 0 and swipe turned off keep the activity
     * free of real layouts.
     */
    public static class OrderActivity extends RxBaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        public int getLayoutId() {
            calls.add("layout");
            return 0;
        }

        @Override
        public void initToolBar() {
            calls.add("toolbar");
        }

        @Override
        public void initViews(Bundle savedInstanceState) {
            calls.add("views");
        }

        @Override
        public boolean isEnableSwipe() {
            return false;
        }
    }

    @Test
    public void baseActivityAsksLayoutThenToolbarThenViews() {
        // setup() runs create, start and resume, so the logged order shows the whole sequence from
        // RxBaseActivity.
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        assertEquals(List.of("layout", "toolbar", "views"), activity.calls);
    }

    @Test
    public void preferenceHelpersFallBackToDefaults() {
        // With no stored company info the company id defaults to 28, and the last location
        // defaults to poiName "未知" and an empty city.
        assertEquals(28L, (long) EmUtil.getCompanyId());
        EmLoc loc = EmUtil.getLastLoc();
        assertEquals("未知", loc.poiName);
        assertEquals("", loc.city);

        CompanyInfo info = new CompanyInfo();
        info.id = 7;
        // Company info is read as JSON under SP_COMPANY_INFO, and getPasId reads the "driverId"
        // key, as shown by 99 coming back.
        XApp.getEditor().putString("SP_COMPANY_INFO", new Gson().toJson(info)).putLong("driverId", 99).apply();
        assertEquals(7L, (long) EmUtil.getCompanyId());
        assertEquals(99L, (long) EmUtil.getPasId());
        assertTrue(EmUtil.getRandomString(16).matches("[a-zA-Z0-9]{16}"));
    }

    @Test
    public void timesFormatAndParseBothWays() {
        // Parsing then formatting the same pattern gives the input back unchanged.
        long t = TimeUtil.parseTime("yyyy-MM-dd HH:mm", "2026-03-05 08:00");
        assertEquals("2026-03-05 08:00", TimeUtil.YearMonHm(t));
        assertEquals("03月05日", TimeUtil.getTime("MM月dd日", t));
        // A string that does not match the pattern gives 0, not an exception.
        assertEquals(0, TimeUtil.parseTime("yyyy-MM-dd", "not a day"));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        // The parsed day is a Thursday, so the week-day helper must return "星期四".
        assertEquals("星期四", TimeUtil.getWeekDayXingqi(c));
    }

    @Test
    public void rsaFieldsDecryptWithTheServersPrivateKey() throws Exception {
        String plain = "30.657401";
        // Encrypted with the app's public key and Base64-encoded as the app would send it.
        String sent = Base64Utils.encode(RsaUtils.encryptByPublicKey(plain.getBytes("UTF-8"), Config.getPublicKey()));
        String key;
        try (Scanner s = new Scanner(getClass().getClassLoader().getResourceAsStream("backend/rsa_private_key.txt"), "UTF-8")) {
            // The \A delimiter reads the whole resource at once, and all whitespace is removed so
            // that only Base64 text is left to decode.
            key = s.useDelimiter("\\A").next().replaceAll("\\s", "");
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The key is decoded as PKCS#8, and PKCS1 padding must match the app's encryption, or
        // doFinal fails.
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key))));
        assertEquals(plain, new String(cipher.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8));
    }
}
