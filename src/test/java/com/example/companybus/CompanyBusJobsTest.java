/*
 * Exercises the company commuter bus screens behind the home tile. These cover searching
 * companies, listing a company's lines, remembering a default company, listing a line's runs, and
 * following the bus on a run's detail. commute() opens the tile and waits out its progress dialog.
 * search() and type() drive the search screen, and softwareParkLines() chains login, commute and
 * search to land on one company's lines. The backend is started once for the class, and each test
 * logs in its own phone. The detail test moves the bus through admin position calls and advances
 * the main looper's clock so the screen's polling fires.
 */
package com.example.companybus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evterel.common.mvp.home.HomeFirstActivity;
import com.example.companybus.activity.ClassesListActivity;
import com.example.companybus.activity.CompanyBusALineDetailActivity;
import com.example.companybus.activity.CompanyBusMainActivity;
import com.example.companybus.activity.SearchActivity;
import com.torroNia.trip.trip.trip.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The company commuter bus's jobs from the home screen's 上下班 tile, against the stand-in backend's
 * companies and lines (stubs/backend/seed_companybus.json): 天府软件园 with 软件园1号线
 * 犀浦地铁站→百草路→火车南站→天府软件园C区 (07:40, 08:10, 08:40) and 软件园2号线 火车南站→天府软件园C区,
 * 高新科技园 with one line, 天府新谷 with none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CompanyBusJobsTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    /** The commute screen from the home tile, once its requests have answered. */
    private static CompanyBusMainActivity commute() throws Exception {
        HomeFirstActivity home = AppRun.home();
        CompanyBusMainActivity main = AppRun.tile(home, "上下班");
        // Also true when no dialog has been shown yet, since null is not an instance of
        // ProgressDialog.
        assertTrue(AppRun.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing()));
        return main;
    }

    private static SearchActivity search(CompanyBusMainActivity main) throws Exception {
        main.findViewById(R.id.tv_act_company_bus_keyword).performClick();
        return AppRun.next(main);
    }

    private static String type(SearchActivity search, String keyword, int count) {
        ((EditText) search.findViewById(R.id.et_act_company_bus_keyword)).setText(keyword);
        // Returns the text of the results once exactly count rows show; an empty keyword is
        // expected to give 0 rows.
        return AppRun.rows(search.findViewById(R.id.rv_act_search_orz_result), count);
    }

    /** The 天府软件园 lines, picked by search on the commute screen. */
    private static CompanyBusMainActivity softwareParkLines(String phone) throws Exception {
        AppRun.login(phone);
        CompanyBusMainActivity main = commute();
        SearchActivity search = search(main);
        type(search, "天府软件园", 1);
        AppRun.tapRow(search.findViewById(R.id.rv_act_search_orz_result), "天府软件园");
        // Tapping a company finishes the search screen, which hands the pick back to the commute
        // screen; its title then shows that company.
        assertTrue(search.isFinishing());
        return main;
    }

    /** The name of the station whose row shows the bus, or "" when none does. */
    private static String busAt(RecyclerView rv) {
        // Only laid-out rows are scanned, which is why the class asks for a 2000dp-high screen, so
        // every station row is a child.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.iv_car).getVisibility() == View.VISIBLE) {
                return ((TextView) rv.getChildAt(i).findViewById(R.id.tv_address_detail)).getText().toString();
            }
        }
        return "";
    }

    @Test
    public void searchNarrowsTheCompanies() throws Exception {
        AppRun.login("13800000821");
        SearchActivity search = search(commute());
        String shown = type(search, "天府", 2);
        assertTrue(shown, shown.contains("天府软件园") && shown.contains("天府新谷"));
        shown = type(search, "高新", 1);
        assertTrue(shown, shown.contains("高新科技园"));
        // Clearing the keyword has to empty the result list, not leave the last matches.
        type(search, "", 0);
    }

    @Test
    public void linesOfACompanyAndItsDefaultRemembered() throws Exception {
        CompanyBusMainActivity main = softwareParkLines("13800000822");
        RecyclerView rv = main.findViewById(R.id.rv_act_company_bus);
        String shown = AppRun.rows(rv, 2);
        assertTrue(shown, shown.contains("犀浦地铁站") && shown.contains("火车南站") && !shown.contains("高新西区"));
        assertEquals("天府软件园", ((TextView) main.findViewById(R.id.tv_act_company_bus_title)).getText().toString());
        TextView setDefault = main.findViewById(R.id.tv_act_company_bus_default);
        assertEquals("设为默认", setDefault.getText().toString());
        // Setting the default must last beyond this screen: the next commute() opens a fresh
        // screen that shows the company with no search.
        setDefault.performClick();

        CompanyBusMainActivity again = commute();
        assertEquals("天府软件园", ((TextView) again.findViewById(R.id.tv_act_company_bus_title)).getText().toString());
        assertTrue(AppRun.rows(again.findViewById(R.id.rv_act_company_bus), 2).contains("犀浦地铁站"));
        assertEquals("取消默认", ((TextView) again.findViewById(R.id.tv_act_company_bus_default)).getText().toString());
    }

    @Test
    public void schedulesOfALineToday() throws Exception {
        CompanyBusMainActivity main = softwareParkLines("13800000823");
        RecyclerView lines = main.findViewById(R.id.rv_act_company_bus);
        AppRun.rows(lines, 2);
        AppRun.tapRow(lines, "犀浦地铁站");
        ClassesListActivity classes = AppRun.next(main);
        String shown = AppRun.rows(classes.findViewById(R.id.rv_act_classes_list), 3);
        // Ordering is checked through the positions of the times within the rows' joined text.
        assertTrue(shown, shown.indexOf("07:40") < shown.indexOf("08:10") && shown.indexOf("08:10") < shown.indexOf("08:40"));
    }

    @Test
    public void detailFollowsTheBusWhileShownAndPollsNoMoreOnceStopped() throws Exception {
        CompanyBusMainActivity main = softwareParkLines("13800000824");
        RecyclerView lines = main.findViewById(R.id.rv_act_company_bus);
        AppRun.rows(lines, 2);
        AppRun.tapRow(lines, "犀浦地铁站");
        ClassesListActivity classes = AppRun.next(main);
        RecyclerView runs = classes.findViewById(R.id.rv_act_classes_list);
        AppRun.rows(runs, 3);
        AppRun.tapRow(runs, "08:10");
        Intent open = shadowOf(classes).getNextStartedActivity();
        // The detail is built by hand from the started intent so the test holds its controller and
        // can pause, stop, start and resume it.
        ActivityController<CompanyBusALineDetailActivity> detail =
                Robolectric.buildActivity(CompanyBusALineDetailActivity.class, open).setup();
        RecyclerView stations = AppRun.list(detail.get().findViewById(R.id.swipe_recycler));
        String shown = AppRun.rows(stations, 4);
        assertTrue(shown, shown.contains("08:10") && shown.contains("08:18") && shown.contains("08:58"));
        // Before any position call, the bus is shown at the line's first station.
        assertEquals("犀浦地铁站", busAt(stations));
        String run = open.getStringExtra("id");

        // Moves the bus for this run through the admin endpoint; the screen learns of it only on
        // its next poll.
        AppRun.call("GET", "admin/bus/position?scheduleId=" + run + "&stationId=7204", null);
        // Advancing the main looper by 15 seconds lets the detail's poll run; the bus is then
        // expected at the station the call named.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(AppRun.waitFor(() -> "火车南站".equals(busAt(stations))));

        // Paused and stopped before the next move, so any poll that still ran would show the new
        // station.
        detail.pause().stop();
        AppRun.call("GET", "admin/bus/position?scheduleId=" + run + "&stationId=7202", null);
        // A further 30 seconds plus a short idle give a running poll time to fire; the row still
        // shows the old station, so nothing was fetched while stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AppRun.idle(500);
        assertEquals("火车南站", busAt(stations));
        detail.start().resume();
        // Once started and resumed again, the detail picks up the position set while it was
        // stopped.
        assertTrue(AppRun.waitFor(() -> "百草路".equals(busAt(stations))));
    }
}
