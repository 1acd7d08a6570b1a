package com.torroNia.trip.trip.trip;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.common.activity.SelectCityActivity;
import com.evterel.common.mvp.home.HomeFirstActivity;
import com.evterel.component.app.XApp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home screen's jobs: city choice, and what it loads logged in, logged out and where no company serves. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @After
    public void backToChengdu() {
        for (String key : new String[]{"amap.lat", "amap.lng", "amap.city", "amap.citycode", "amap.adcode"}) {
            System.clearProperty(key);
        }
    }

    private static int tiles(HomeFirstActivity home) {
        return ((RecyclerView) home.findViewById(R.id.business_recycler)).getAdapter().getItemCount();
    }

    @Test
    public void chosenCityReloadsHome() throws Exception {
        HomeFirstActivity home = AppRun.home();
        int chengdu = tiles(home);
        home.findViewById(R.id.lay_act_home_city).performClick();
        SelectCityActivity cities = AppRun.next(home);
        RecyclerView list = findRecycler(cities.findViewById(R.id.swipe_recycler_view));
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1));
        ((EditText) cities.findViewById(R.id.edit_station)).setText("bj");
        AppRun.waitFor(() -> list.getChildCount() == 1);
        AppRun.show(cities);
        list.getChildAt(0).performClick();
        assertTrue(cities.isFinishing());

        assertTrue(AppRun.waitFor(() -> tiles(home) != chengdu));
        assertEquals("北京市", ((TextView) home.findViewById(R.id.tv_act_home_city)).getText().toString());
        assertEquals(3, tiles(home));
        assertTrue(XApp.getMyPreferences().getString("lastLoc", "").contains("010"));
    }

    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void loggedInHomeLoadsThePassengerAndLoggedOutDoesNot() throws Exception {
        AppRun.home();
        AppRun.idle(300);
        assertEquals("", XApp.getMyPreferences().getString("userInfo", ""));

        long id = AppRun.login("13800000002");
        AppRun.home();
        assertTrue(AppRun.waitFor(() -> XApp.getMyPreferences().getString("userInfo", "").contains("\"id\":" + id)));
    }

    @Test
    public void cityWithoutCompanyShowsTheNoServiceTip() throws Exception {
        System.setProperty("amap.lat", "31.230416");
        System.setProperty("amap.lng", "121.473701");
        System.setProperty("amap.city", "上海市");
        System.setProperty("amap.citycode", "021");
        System.setProperty("amap.adcode", "310101");
        HomeFirstActivity home = AppRun.homeScreen();
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.iv_item_business_no).getVisibility() == View.VISIBLE));
        assertEquals(0, tiles(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_act_common_home_select).getVisibility());
    }
}
