/*
 * Builds a seven-page pager, one BanciInfoFragment per day starting today, with a tab strip
 * labelled with the matching dates. initToolBar reads the start and end stations from the intent
 * according to pincheType. initTabData copies them, with a yyyy-MM-dd day, into each fragment's
 * arguments. initTab wires the tabs to the pager and preselects the tab whose label matches the
 * picked day. The sub and add arrows share mCurrentPos with the tab listener, which disables them
 * on the first and last day.
 */
package com.garvoza.pinche.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.evterel.common.adapter.VpAdapter;
import com.evterel.common.entity.Station;
import com.evterel.common.entity.StationAirLine;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.utils.TimeUtil;
import com.evterel.component.widget.CusToolbar;
import com.garvoza.pinche.R;
import com.garvoza.pinche.fragment.BanciInfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedules of one route, one day tab each from today on, over the same days the date picker of
 * the carpool home offers. Each tab holds a BanciInfoFragment; the tab of the picked day (extra
 * "day", MM月dd日) is selected first.
 */
public class BanciInfoActivity extends RxBaseActivity {
    /**
     * Number of day pages and tabs; the tab listener treats DAYS - 1 as the last index when
     * enabling the forward arrow.
     */
    private static final int DAYS = 7;
    private int mCurrentPos = 0;
    private int banciType = 0;
    public Station startStation;
    public Station endStation;

    private StationAirLine airLineStart;
    private StationAirLine airLineEnd;

    private List<Fragment> fragments;

    public String day;

    @Override
    public void initToolBar() {
        super.initToolBar();
        // pincheType 1 (airport line) reads StationAirLine extras, 2 (intercity) Station extras.
        banciType = getIntent().getIntExtra("pincheType", 0);

        CusToolbar cusToolbar = (CusToolbar) findViewById(R.id.cus_toolbar);
        cusToolbar.setLeftBack(view -> finish());
        if (banciType == 1) {
            airLineStart = (StationAirLine) getIntent().getSerializableExtra("airLineStartStation");
            airLineEnd = (StationAirLine) getIntent().getSerializableExtra("airLineEndStation");
            cusToolbar.setTitle(airLineStart.stationName + "-" + airLineEnd.stationName);
        } else {
            startStation = (Station) getIntent().getSerializableExtra("startStation");
            endStation = (Station) getIntent().getSerializableExtra("endStation");
            cusToolbar.setTitle(startStation.stationName + "-" + endStation.stationName);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pinche_banci_info;
    }

    ImageView sub;
    ImageView add;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    public void initViews(Bundle savedInstanceState) {
        day = getIntent().getStringExtra("day");
        sub = (ImageView) findViewById(R.id.sub);
        add = (ImageView) findViewById(R.id.add);
        tabLayout = (TabLayout) findViewById(R.id.tab_tl);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Tab 0 is selected at start, so only the forward arrow begins enabled.
        sub.setEnabled(false);
        add.setEnabled(true);

        initTab();

        sub.setOnClickListener(view -> {
            // This cannot go below 0, because the listener disables this arrow while tab 0 is
            // selected.
            mCurrentPos--;
            tabLayout.getTabAt(mCurrentPos).select();
        });

        add.setOnClickListener(view -> {
            mCurrentPos++;
            tabLayout.getTabAt(mCurrentPos).select();
        });
    }

    private void initTab() {
        initTabData();

        // With the limit at DAYS, all seven fragments stay alive, so switching days does not
        // rebuild a page.
        viewPager.setOffscreenPageLimit(DAYS);
        viewPager.setAdapter(new VpAdapter(getSupportFragmentManager(), fragments));

        tabLayout.setupWithViewPager(viewPager);

        // The listener is added before the day loop below, so selecting the picked day also
        // updates mCurrentPos and the arrows. Reselecting the already selected tab 0 goes to
        // onTabReselected, which leaves the start state unchanged.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mCurrentPos = tab.getPosition();
                sub.setEnabled(mCurrentPos != 0);
                add.setEnabled(mCurrentPos != DAYS - 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        for (int i = 0; i < DAYS; i++) {
            // Day i is now plus i times 86,400,000 ms, computed as long because of 1000L; for
            // example, i = 2 gives now plus 172,800,000 ms.
            String timeStr = TimeUtil.getTime("MM月dd日", System.currentTimeMillis() + i * 24 * 60 * 60 * 1000L);
            if (i == 0) {
                // Only the first label gets the extra suffix for today.
                timeStr += "今天";
            }
            tabLayout.getTabAt(i).setText(timeStr);
            // The picked day is matched as a substring of the label, so it finds its tab even when
            // the today suffix is appended. With no match, tab 0 stays selected.
            if (day != null && timeStr.contains(day)) {
                tabLayout.getTabAt(i).select();
            }
        }
    }

    private void initTabData() {
        fragments = new ArrayList<>();
        // Each fragment gets its own Bundle with the same stations and type and a day i days after
        // now, in the same order as the tab labels.
        for (int i = 0; i < DAYS; i++) {
            BanciInfoFragment fragment = new BanciInfoFragment();
            Bundle bundle = new Bundle();
            // The fragment sends the day to the server as yyyy-MM-dd.
            bundle.putString("day", TimeUtil.getTime("yyyy-MM-dd", System.currentTimeMillis() + i * 24 * 60 * 60 * 1000L));
            if (banciType == 1) {
                bundle.putSerializable("startStation", airLineStart);
                bundle.putSerializable("endStation", airLineEnd);
            } else {
                bundle.putSerializable("startStation", startStation);
                bundle.putSerializable("endStation", endStation);
            }
            bundle.putInt("banciType", banciType);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
