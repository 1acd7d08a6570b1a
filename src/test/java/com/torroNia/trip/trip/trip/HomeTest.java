/*
 * Drives the home screen under Robolectric through AppRun against the shared backend, one scenario
 * per test: picking a city on the city screen, starting at a faked location in another city,
 * loading the passenger only after login, and a city with no business tiles. homeAt fakes the
 * location by setting amap.* system properties before the screen is built, and the @After method
 * clears them so no test inherits another's place. Backend answers arrive on other threads, so
 * checks poll with waitFor instead of reading the screen at once.
 */
package com.torroNia.trip.trip.trip;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.common.activity.SelectCityActivity;
import com.evterel.common.mvp.home.HomeFirstActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.utils.EmUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home screen's jobs: city choice, and what it loads logged in, logged out and where no company serves. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Started once before any test builds the app, so that AppRun can point the app's host
        // properties at it when they are not already set.
        AppRun.backend();
    }

    @After
    public void backToChengdu() {
        // These are the five keys homeAt sets; clearing them keeps one test's faked location out
        // of the next.
        for (String key : new String[]{"amap.lat", "amap.lng", "amap.city", "amap.citycode", "amap.adcode"}) {
            System.clearProperty(key);
        }
    }

    private static int tiles(HomeFirstActivity home) {
        // Counts adapter items rather than attached views, so tiles scrolled off screen still
        // count.
        return ((RecyclerView) home.findViewById(R.id.business_recycler)).getAdapter().getItemCount();
    }

    @Test
    public void chosenCityReloadsHome() throws Exception {
        HomeFirstActivity home = AppRun.home();
        // The first city's tile count is kept so the wait below can tell that the reload happened
        // by seeing the count change.
        int chengdu = tiles(home);
        home.findViewById(R.id.lay_act_home_city).performClick();
        SelectCityActivity cities = AppRun.next(home);
        RecyclerView list = AppRun.list(cities.findViewById(R.id.swipe_recycler_view));
        // Waiting for more than one city first means the full list has loaded, so the single-row
        // wait after the filter shows that the filter took effect.
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1));
        ((EditText) cities.findViewById(R.id.edit_station)).setText("bj");
        // The result is not asserted; if no row shows, getChildAt(0) returns null and the tap
        // below throws.
        AppRun.waitFor(() -> list.getChildCount() == 1);
        AppRun.show(cities);
        list.getChildAt(0).performClick();
        assertTrue(cities.isFinishing());

        assertTrue(AppRun.waitFor(() -> tiles(home) != chengdu));
        assertEquals("北京市", ((TextView) home.findViewById(R.id.tv_act_home_city)).getText().toString());
        assertEquals(3, tiles(home));
        // The saved location is expected to carry the chosen city's code, 010 here.
        assertTrue(XApp.getMyPreferences().getString("lastLoc", "").contains("010"));
        // The chosen city's company and its one banner replace 成都出行's two.
        assertTrue(AppRun.waitFor(() -> banners(home) == 1));
        assertEquals("北京出行", EmUtil.getCompanyInfo().companyName);
    }

    /** The pages of the home screen's banner. */
    private static int banners(HomeFirstActivity home) {
        android.support.v4.view.PagerAdapter pages =
                ((android.support.v4.view.ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0)).getAdapter();
        // A pager with no adapter yet counts as zero pages, so a wait on this keeps polling until
        // the banner loads.
        return pages == null ? 0 : pages.getCount();
    }

    @Test
    public void startInAnotherCityShowsItsCompanysAdverts() throws Exception {
        HomeFirstActivity home = homeAt("39.908823", "116.397470", "北京市", "010", "110101");
        assertTrue(AppRun.waitFor(() -> EmUtil.getCompanyInfo() != null && banners(home) == 1));
        assertEquals("北京出行", EmUtil.getCompanyInfo().companyName);
        // 成都出行's notice never pops up
        AppRun.idle(300);
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof com.evterel.common.widget.HomeTipDialog);
        }
    }

    /** The home screen with the phone at the given place. */
    private static HomeFirstActivity homeAt(String lat, String lng, String city, String citycode, String adcode) throws Exception {
        System.setProperty("amap.lat", lat);
        System.setProperty("amap.lng", lng);
        System.setProperty("amap.city", city);
        System.setProperty("amap.citycode", citycode);
        System.setProperty("amap.adcode", adcode);
        return AppRun.homeScreen();
    }

    @Test
    public void loggedInHomeLoadsThePassengerAndLoggedOutDoesNot() throws Exception {
        AppRun.home();
        AppRun.idle(300);
        // Logged out, the saved passenger info is expected to stay empty even after the screen has
        // had time to load.
        assertEquals("", XApp.getMyPreferences().getString("userInfo", ""));

        long id = AppRun.login("13800000002");
        AppRun.home();
        // The saved passenger info must carry the id that login returned.
        assertTrue(AppRun.waitFor(() -> XApp.getMyPreferences().getString("userInfo", "").contains("\"id\":" + id)));
    }

    @Test
    public void cityWithoutCompanyShowsTheNoServiceTip() throws Exception {
        HomeFirstActivity home = homeAt("31.230416", "121.473701", "上海市", "021", "310101");
        // The no-service image is the signal that the load finished; the tile count and the select
        // button are checked only after it shows.
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.iv_item_business_no).getVisibility() == View.VISIBLE));
        assertEquals(0, tiles(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_act_common_home_select).getVisibility());
    }
}
