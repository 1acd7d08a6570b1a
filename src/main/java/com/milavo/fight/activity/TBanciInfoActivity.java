/*
 * Shows three day tabs, for today and the next two days, each backed by a FightBanciInfoFragment.
 * Each fragment gets the same route stations, chosen flight and type flag, plus a yyyy-MM-dd day
 * for its own offset. initTabData copies the station and flight fields that initToolBar reads from
 * the intent. The sub and add arrows step mCurrentPos and select a tab, and the tab listener keeps
 * mCurrentPos and the arrows' enabled state in step with the selected tab. reflex then resizes
 * each tab to its text width through reflection once the layout has been posted.
 */
package com.milavo.fight.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.common.adapter.VpAdapter;
import com.evterel.common.entity.Station;
import com.evterel.common.entity.StationAirLine;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.TimeUtil;
import com.evterel.component.widget.CusToolbar;
import com.milavo.fight.R;
import com.milavo.fight.entity.FightInfoEntity;
import com.milavo.fight.fragment.FightBanciInfoFragment;
import com.luck.picture.lib.tools.ScreenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/fight/TBanciInfoActivity")
public class TBanciInfoActivity extends RxBaseActivity {
    /**
     * Index of the selected tab, kept in the range 0–2 by the tab listener and the arrows' enabled
     * state.
     */
    private int mCurrentPos = 0;
    /**
     * A value of 1 makes the route come from the StationAirLine extras; any other value uses the
     * Station extras.
     */
    private int banciType = 0;
    private FightInfoEntity dataBean;
    public Station startStation;
    public Station endStation;

    private StationAirLine airLineStart;
    private StationAirLine airLineEnd;

    private List<Fragment> fragments;
    private VpAdapter adapter;

    /**
     * Day text from the intent, matched against the tab labels to choose which tab starts
     * selected.
     */
    public String day;

    @Override
    public void initToolBar() {
        super.initToolBar();
        // Read from the "pincheType" extra but passed to the fragments under the "banciType" key.
        banciType = getIntent().getIntExtra("pincheType", 0);
        dataBean = (FightInfoEntity) getIntent().getSerializableExtra("dataBean");

        CusToolbar cusToolbar = (CusToolbar) findViewById(R.id.cus_toolbar);
        cusToolbar.setLeftBack(view -> finish());
        if(banciType == 1){ //空铁
            airLineStart = (StationAirLine) getIntent().getSerializableExtra("airLineStartStation");
            airLineEnd = (StationAirLine) getIntent().getSerializableExtra("airLineEndStation");
            cusToolbar.setTitle(airLineStart.stationName + "-" + airLineEnd.stationName).setSelect(true);
        }else{
            startStation = (Station) getIntent().getSerializableExtra("startStation");
            endStation = (Station) getIntent().getSerializableExtra("endStation");
            cusToolbar.setTitle(startStation.stationName + "-" + endStation.stationName).setSelect(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fight_banci_info;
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

        // Tab 0 is the initial position, so the back arrow starts out disabled.
        sub.setEnabled(false);
        add.setEnabled(true);

        initTab();

        sub.setOnClickListener(view -> {
            mCurrentPos--;
            // No bounds check is made here; a disabled arrow is what stops the index from leaving
            // 0–2.
            tabLayout.getTabAt(mCurrentPos).select();
        });

        add.setOnClickListener(view -> {
            mCurrentPos++;
            tabLayout.getTabAt(mCurrentPos).select();
        });
    }

    private void initTab() {
        initTabData();

        // A limit of 3 keeps all three fragments alive while the user swipes between them.
        viewPager.setOffscreenPageLimit(3);
        adapter = new VpAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        // Creates one tab per adapter page, so getTabAt(0..2) is valid below. The tab labels are
        // overwritten in the loop further down.
        tabLayout.setupWithViewPager(viewPager);

        // The posted work runs after this method returns, so it measures the day labels set below
        // rather than the default ones.
        reflex(tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mCurrentPos = tab.getPosition();
                Log.e("TBanciInfoActivity","onTabSelected" + mCurrentPos);
                if (mCurrentPos == 0) {
                    sub.setEnabled(false);
                } else {
                    sub.setEnabled(true);
                }
                // Index 2 is the last of the three tabs.
                if (mCurrentPos == 2) {
                    add.setEnabled(false);
                } else {
                    add.setEnabled(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        for (int i = 0; i < 3; i++) {
            // Offset by i whole days in milliseconds; at i = 2 this is 172,800,000, which fits in
            // an int.
            String timeStr = TimeUtil.getTime("MM月dd日", System.currentTimeMillis() + i * 24 * 60 * 60 * 1000);
            if (i == 0) {
                timeStr += "今天";
            }
            tabLayout.getTabAt(i).setText(timeStr);
            // Selecting the tab fires onTabSelected, which updates mCurrentPos and the arrows.
            if (timeStr.contains(day)) { //当前
                tabLayout.getTabAt(i).select();
            }
        }

    }

    private void initTabData() {
        fragments = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            FightBanciInfoFragment fragment = new FightBanciInfoFragment();
            Bundle bundle = new Bundle();
            // Uses the same day offsets as the tab labels, formatted as yyyy-MM-dd for the
            // fragment.
            bundle.putString("day", TimeUtil.getTime("yyyy-MM-dd", System.currentTimeMillis() + i * 24 * 60 * 60 * 1000));
            if(banciType == 1){ //空铁
                bundle.putSerializable("startStation", airLineStart);
                bundle.putSerializable("endStation", airLineEnd);
            }else{
                bundle.putSerializable("startStation", startStation);
                bundle.putSerializable("endStation", endStation);
            }
            bundle.putSerializable("dataBean", dataBean);
            bundle.putInt("banciType", banciType);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }


    public void reflex(final TabLayout tabLayout) {
        tabLayout.post(() -> {
            try {
                //拿到tabLayout的mTabStrip属性
                LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                int dp16 = ScreenUtils.dip2px(TBanciInfoActivity.this, 16);

                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    View tabView = mTabStrip.getChildAt(i);

                    //拿到tabView的mTextView属性
                    Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                    mTextViewField.setAccessible(true);

                    TextView mTextView = (TextView) mTextViewField.get(tabView);

                    tabView.setPadding(0, 0, 0, 0);

                    //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                    int width = mTextView.getWidth();
                    // The width is 0 before layout. measure(0, 0) passes UNSPECIFIED specs, which
                    // gives the text's natural width.
                    if (width == 0) {
                        mTextView.measure(0, 0);
                        width = mTextView.getMeasuredWidth();
                    }

                    //设置tab左间距为16dp，最后一个tab再加16dp右间距
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    // Each tab becomes exactly as wide as its text, with a 16 dp left margin; the
                    // last tab also gets a 16 dp right margin. For example, at density 3, 16 dp is
                    // 48 px.
                    params.width = width;
                    params.leftMargin = dp16;
                    if (i == mTabStrip.getChildCount() - 1) {
                        params.rightMargin = dp16;
                    }
                    tabView.setLayoutParams(params);

                    tabView.invalidate();
                }

            } catch (NoSuchFieldException e) {
                Log.e("", e.getMessage());
            } catch (IllegalAccessException e) {
                Log.e("", e.getMessage());
            }
        });
    }


    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
