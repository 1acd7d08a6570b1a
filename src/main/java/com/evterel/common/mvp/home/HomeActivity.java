/*
 * Runs the home screen: it shows the current city, a four-column business grid, a coupon list, a
 * company-region line and a rotating banner. It routes taps to login, the personal centre, the
 * camera scanner or city selection. HomePresenter is created in initViews, loads the data, and
 * calls back through the HomeView methods such as setHomeInfo, setBannerList, setCouponData and
 * setHaveService. initViews relies on initToolBar having already bound btnSelect and the other
 * title views. The EventBus registration made in initToolBar is undone in onDestroy. A Timer
 * started by setBannerList advances the banner every three seconds until onStop cancels it.
 */
package com.evterel.common.mvp.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evterel.common.R;
import com.evterel.common.activity.LoginActivity;
import com.evterel.common.activity.ScanActivity;
import com.evterel.common.activity.SelectCityActivity;
import com.evterel.common.adapter.AdvPagerAdapter;
import com.evterel.common.adapter.HomeAdapter;
import com.evterel.common.adapter.HomeCouponAdapter;
import com.evterel.common.entity.AdvInfo;
import com.evterel.common.entity.BusinessItemEntity;
import com.evterel.common.entity.CityEntity;
import com.evterel.common.entity.CouponInfo;
import com.evterel.common.widget.BusinessDecoration;
import com.evterel.common.widget.HomeCouponDecoration;
import com.evterel.common.widget.TransparentMovementMethod;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.RecordResource;
import com.evterel.component.permission.RxPermissions;
import com.evterel.component.push.MqttManager;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.DensityUtil;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CommonDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends RxBaseActivity implements HomeView, DialogInterface.OnDismissListener {


    private RecyclerView selectRv;

    private HomeAdapter adapter;

    /**
     * Holds the last location snapshot taken in initToolBar. onMessageEvent later updates its
     * cityCode in place.
     */
    private EmLoc emLoc;

    /**
     * Holds the time of the last back press that showed the exit toast. It stays 0 until then, so
     * the first press never exits.
     */
    private long currentMills;

    private ImageView ivLeft;
    private ImageView ivRight;
    private LinearLayout laySelectCity;
    private TextView tvCityName ;
    private ImageView ivNoItem;  //没有业务
    private Button btnSelect;  //去选城市

    @Override
    public void initToolBar() {
        // This registration pairs with the unregister in onDestroy. onMessageEvent receives city
        // events only while the activity is registered.
        EventBus.getDefault().register(this);
        ivLeft = findViewById(R.id.iv_act_common_title_left);
        ivRight = findViewById(R.id.iv_act_common_home_title_right);
        laySelectCity = findViewById(R.id.lay_act_home_city);
        tvCityName = findViewById(R.id.tv_act_home_city);
        ivNoItem = findViewById(R.id.iv_item_business_no);
        btnSelect = findViewById(R.id.btn_act_common_home_select);

        emLoc = EmUtil.getLastLoc();
        // A null or empty city shows the no-business image and the select-city button, and the
        // title label prompts the user to choose a city.
        if (emLoc.city == null || emLoc.city.equals("")) {
            ivNoItem.setVisibility(View.VISIBLE);
            btnSelect.setVisibility(View.VISIBLE);
            tvCityName.setText("选择城市");

        } else {
            ivNoItem.setVisibility(View.GONE);
            btnSelect.setVisibility(View.GONE);
            tvCityName.setText(emLoc.city);
        }

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the isLogin preference on every tap, defaulting to false, so logging in
                // elsewhere takes effect without recreating the screen.
                if (getIsLogin()) {
                    ARouter.getInstance().build("/personal/MineCenterActivity").navigation();
                } else {
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A user who is not logged in goes to login, and the handler returns before any
                // camera permission request.
                if (!XApp.getMyPreferences().getBoolean("isLogin", false)) {
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                // From API 23 the scanner opens only after CAMERA is granted at runtime. Below
                // that, it opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    RxPermissions rxPermission = new RxPermissions(HomeActivity.this);
                    rxPermission
                            .request(Manifest.permission.CAMERA)
                            .subscribe(granted -> {
                                // granted is false when CAMERA is refused. The user then sees only
                                // a toast, and the scanner does not open.
                                if (granted) {
                                    Intent intent = new Intent(HomeActivity.this, ScanActivity.class);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showMessage(HomeActivity.this, "请打开相机权限");
                                }
                            });
                } else {
                    Intent intent = new Intent(HomeActivity.this, ScanActivity.class);
                    startActivity(intent);
                }
            }
        });

        laySelectCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen city cannot come back through onActivityResult, because startActivity
                // requests no result. Only onMessageEvent updates the label.
                Intent intent = new Intent(HomeActivity.this, SelectCityActivity.class);
                startActivity(intent);
            }
        });
    }

    //选城市成功后，更新View 先设置城市
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CityEntity.DataBean event) {
        // Runs on the main thread, so it can set tvCityName. It changes only emLoc.cityCode and
        // the label. It leaves emLoc.city, ivNoItem and btnSelect as they were.
        emLoc.cityCode = event.getCode();
        tvCityName.setText(event.getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_home;
    }



    @Override
    public void initViews(Bundle savedInstanceState) {
        // These views and the presenter must exist before setRegion and the presenter calls below,
        // which use businessTv and presenter.
        famelayout = findViewById(R.id.frame_layout);
        businessTv = findViewById(R.id.business_tv);
        rvHomeCoupon = findViewById(R.id.rv_act_home_coupon);
        presenter = new HomePresenter(this, this, this);
        // The adapter is created here so that initRecyclerView can attach it and setHomeInfo can
        // fill it later.
        adapter = new HomeAdapter(this, R.layout.home_item);
        setRegion();
        presenter.getCompany();
        presenter.loadCouponData();
        initViewPager(); // 轮播图设置
        initRecyclerView();
        // Asks for the dialog only when logged in. The record comes from the recordResource Intent
        // extra, which is null when the extra is absent.
        if(getIsLogin()){
            presenter.showDialog((RecordResource) getIntent().getSerializableExtra("recordResource"));
        }

        // btnSelect was found in initToolBar, so this line assumes initToolBar ran before
        // initViews.
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, SelectCityActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void againGetCompanyInfo() {
        presenter.getCompany();
    }

    /**
     * Builds the banner in code. The pager is screen-width wide and 0.55 of that tall, so a 1080
     * px screen gives 1080 × 594. The indicator is added afterwards to the same FrameLayout, so it
     * draws over the pager's bottom centre.
     */
    private void initViewPager() {
        advPagerAdapter = new AdvPagerAdapter(false);
        //实例化ViewPager
        viewPager = new ViewPager(this);
        float h = DensityUtil.getScreenWidth(this);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) h, (int) (h * 0.55f));
        famelayout.addView(viewPager, layoutParam);

        magicIndicator = new MagicIndicator(this);
        FrameLayout.LayoutParams ifm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ifm.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        famelayout.addView(magicIndicator, ifm);

        viewPager.setAdapter(advPagerAdapter);
    }

    @Override
    public void initRecyclerView() {
        selectRv = findViewById(R.id.business_recycler);
        // Uses four columns and gives the decoration the same count, so the spacing matches the
        // grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        selectRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        selectRv.setLayoutManager(gridLayoutManager);
        selectRv.setAdapter(adapter);
        selectRv.addItemDecoration(new BusinessDecoration(this, 4));

    }



    private boolean getIsLogin() {
        return XApp.getMyPreferences().getBoolean("isLogin", false);
    }


    //主页的公司信息
    private TextView businessTv;
    AdvPagerAdapter advPagerAdapter;
    ViewPager viewPager;
    MagicIndicator magicIndicator;
    FrameLayout famelayout;

    HomePresenter presenter;

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    private RecyclerView rvHomeCoupon; //转区优惠券
    private HomeCouponAdapter couponAdapter;


    /**
     * setIntent makes getIntent return the new Intent. Without it, the dialog would be built from
     * the extra of the first launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        presenter.showDialog((RecordResource) getIntent().getSerializableExtra("recordResource"));
    }

    @Override
    public void stopRefresh() {
    }

    @Override
    public void setHomeInfo(List<BusinessItemEntity.DataBean> info) {
        adapter.setNewData(info);
        // An empty list shows the no-business image and the city button, and a non-empty list
        // hides them. info must not be null, because size() is called on it.
        if(info.size() == 0){  //没有业务,显示 未开放区域
            ivNoItem.setVisibility(View.VISIBLE);
            btnSelect.setVisibility(View.VISIBLE);
        }else{
            ivNoItem.setVisibility(View.GONE);
            btnSelect.setVisibility(View.GONE);
        }

    }

    @Override
    public void setTipDialog(List<AdvInfo> list) {
    }

    @Override
    public void setBannerList(List<AdvInfo> banners) {
        advPagerAdapter.setAdvInfos(banners);
        // Hides the indicator when there are 0 or 1 banners. It is still rebuilt with that count,
        // and rotation restarts on every call.
        if (banners.size() <= 1) {
            magicIndicator.setVisibility(View.GONE);
        } else {
            magicIndicator.setVisibility(View.VISIBLE);
        }
        initIndicator(banners.size());
        lunBo();
    }

    @Override
    public void setCouponData(List<CouponInfo> list) {
        // Each call builds a fresh layout manager and adapter from the given list. A tap on an
        // item only shows a toast.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvHomeCoupon.setLayoutManager(linearLayoutManager);
        couponAdapter = new HomeCouponAdapter(R.layout.home_coupon_item, list);
        rvHomeCoupon.setAdapter(couponAdapter);
        couponAdapter.setContext(this);
        couponAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ToastUtil.showMessage(HomeActivity.this,"敬请期待");
            }
        });
        rvHomeCoupon.addItemDecoration(new HomeCouponDecoration(this));
    }


    @Override
    public void setHaveService(List<String> serviceInfos) {
        // A null or empty list leaves the adapter's earlier values untouched.
        if (serviceInfos != null && serviceInfos.size() > 0) {
            adapter.setValues(serviceInfos);
        }
    }

    @Override
    public RxManager getRxManager() {
        return mRxManager;
    }

    /**
     * Draws one white circle per banner. onPageSelected(0) marks the first circle before
     * ViewPagerHelper.bind forwards the pager's later scroll and selection events.
     */
    public void initIndicator(int size) {
        CircleNavigator circleNavigator = new CircleNavigator(this);
        circleNavigator.setCircleCount(size);
        circleNavigator.setCircleColor(Color.WHITE);
        magicIndicator.setNavigator(circleNavigator);
        magicIndicator.onPageSelected(0);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    @Override
    public void setRegion() {
        CompanyInfo companyInfo = EmUtil.getCompanyInfo();
        // A missing CompanyInfo, or one with id 0, counts as no company.
        if (companyInfo == null || companyInfo.id == 0L) {
            businessTv.setVisibility(View.GONE);
        } else {
            businessTv.setVisibility(View.GONE);
            if (TextUtils.isEmpty(companyInfo.companyName)) {
                businessTv.setVisibility(View.GONE);
            }
            // The label ends with the four-character 重新定位 text. The clickable span starts at the
            // total length minus 4, so it covers only that tail. Tapping it calls
            // presenter.getCompany again.
            SpannableString business1 = new SpannableString("当前区域: " + companyInfo.companyName + "  重新定位");
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    presenter.getCompany();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the default link styling, then colours the span green and removes the
                    // underline.
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(HomeActivity.this, R.color.colorGreen));
                    ds.setUnderlineText(false);
                }
            };
            business1.setSpan(clickableSpan1, business1.length() - "重新定位".length(), business1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // A movement method must be set, or the ClickableSpan never receives taps.
            businessTv.setMovementMethod(TransparentMovementMethod.getInstance());
            businessTv.setText(business1);
        }
    }

    @Override
    public void onBackPressed() {
        // Exits only if the previous toast press was under 2000 ms ago. For presses at t=10000 and
        // t=11500 the gap is 1500, so the second press exits. A press at t=13000 has a gap of
        // 3000, so it shows the toast again and restarts the window.
        if (System.currentTimeMillis() - currentMills < 2000) {
            super.onBackPressed();
        } else {
            ToastUtil.showMessage(this, "再次点击退出APP");
            currentMills = System.currentTimeMillis();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banner data is requested on every resume, and the other requests run only when logged
        // in. Banner rotation stopped by onStop starts again only when setBannerList is next
        // called.
        presenter.loadAdvInfo();

        if (getIsLogin()) {
            presenter.getPayType();
            presenter.loadCouponList();
            presenter.getMqttConfig();
            presenter.refreshToken();

            presenter.getUserInfo();
        }
    }

    Timer timer;
    TimerTask timerTask;

    /**
     * Cancels any existing timer first, so repeated calls leave exactly one schedule running.
     */
    private void lunBo() {
        cancelTimer();
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {

                // The task runs on the Timer's background thread every 3000 ms after a first 3000
                // ms delay. The page changes are therefore posted to the UI thread, because
                // ViewPager must only be touched there.
                runOnUiThread(() -> {
                    changeViewPager(viewPager, advPagerAdapter);
                    if(presenter.getHomeDialog() == null || presenter.getHomeDialog() == null){
                        return ;
                    }
                    // Advances the presenter's home-dialog pager with the same rule, but only
                    // while the presenter holds a dialog.
                    changeViewPager(presenter.getHomeDialog().getActivityHomeDialogVp(),
                            presenter.getHomeDialog().getDialogPagerAdapter());
                });
            }
        };
        timer.schedule(timerTask, 3000, 3000);
    }

    /**
     * Moves to the next page and wraps to 0 after the last. With 3 pages, the moves 0→1 and 1→2
     * animate, and 2→0 jumps without animation. With 0 or 1 pages, nothing changes.
     */
    final void changeViewPager(ViewPager viewPager, AdvPagerAdapter advPagerAdapter) {
        int index = viewPager.getCurrentItem();

        if (advPagerAdapter.getCount() > 1) {
            int nextIndex = index < advPagerAdapter.getCount() - 1 ? index + 1 : 0;

            if (nextIndex != 0) {
                viewPager.setCurrentItem(nextIndex, true);  //每次切换时，执行动画
            } else {
                viewPager.setCurrentItem(nextIndex, false);  //当切换到0时，取消动画
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the rotation so the timer thread no longer posts page changes while the screen is
        // hidden.
        cancelTimer();
    }

    /**
     * Nulls both fields after cancelling them, so lunBo and onStop can call this any number of
     * times without effect on an already-cancelled timer.
     */
    private void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregister pairs with the register in initToolBar. Without it, EventBus would keep
        // a reference to the destroyed activity and could still deliver events to it.
        EventBus.getDefault().unregister(this);
        MqttManager.release();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only dismissals of a CommonDialog tell the presenter to drop its current dialog. Other
        // dialogs are ignored.
        if (dialog instanceof CommonDialog) {
            presenter.removeCurrentDialog();
        }

    }
}
