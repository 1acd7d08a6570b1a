/*
 * Home screen that shows an advert carousel, a four-column grid of business items for the current
 * city, the city name, and entry points to login, the personal centre, the QR scanner and city
 * selection. initViews builds the views, adapter and presenter, then asks the presenter for
 * company and coupon data; onResume reloads adverts and business items, and account data as well
 * when logged in. The presenter answers through the HomeView callbacks such as setHomeInfo,
 * setBannerList, setRegion, setHaveService and setTipDialog. A city choice arrives as an EventBus
 * event; it updates the shared emLoc, saves it under "lastLoc" and triggers a reload. Login state
 * is read from the "isLogin" preference on every check.
 */
package com.evterel.common.mvp.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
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
import com.evterel.common.widget.HomeTipDialog;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.RecordResource;
import com.evterel.component.permission.RxPermissions;
import com.evterel.component.push.MqttManager;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.ToastUtil;
import com.google.gson.Gson;
import com.hacknife.carouselbanner.Banner;
import com.hacknife.carouselbanner.interfaces.CarouselImageFactory;
import com.lany.banner.BannerAdapter;
import com.lany.banner.BannerView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe:用车页面
 */
public class HomeFirstActivity extends RxBaseActivity implements HomeView, DialogInterface.OnDismissListener {

    private BannerView vpBanner; // 广告轮播

    private RecyclerView rvHomeCoupon; // 优惠券列表

    private RecyclerView rvBussiness; // 业务列表

    private TextView tvCityName;         //当前城市名称

    private MagicIndicator magicIndicator; // 圆点指示器

    private ImageView ivLeft;  //左侧图标

    private ImageView ivRight; //右侧图标

    private ImageView ivNoTip; //暂未开通该城市标签

    private TextView businessTv;

    private Button btnSelectCity; // 城市选择

    private LinearLayout laySelectCity; // 城市选择

    /**
     * Business grid adapter: setHomeInfo replaces its items and setHaveService passes it the
     * service list.
     */
    private HomeAdapter adapter;

    /**
     * Filled in onResume from the "passenger_phone" preference, which defaults to a single space,
     * and passed to loadHomeInfo there and in onMessageEvent.
     */
    private String phone;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long currentMills;

    /**
     * Created inside findView, so any presenter call made before findView runs would hit null.
     */
    private HomePresenter presenter;

    private AdvPagerAdapter advPagerAdapter;

    private HomeCouponAdapter couponAdapter;

    /**
     * Last known location, loaded in findView; city events overwrite its fields in place, and its
     * cityCode keys every loadHomeInfo call.
     */
    private EmLoc emLoc;

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_first;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        findView();
        onClick();
        presenter.getCompany();
        presenter.loadCouponData();
        if (getIsLogin()) {
            presenter.showDialog((RecordResource) getIntent().getSerializableExtra("recordResource"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        presenter.showDialog((RecordResource) intent.getSerializableExtra("recordResource"));
    }

    private void findView() {
        // Registers ImageFactory with the carousel library. The EventBus registration here is
        // matched by unregister in onDestroy.
        Banner.init(new ImageFactory());
        EventBus.getDefault().register(this);
        emLoc = EmUtil.getLastLoc();
        ivLeft = findViewById(R.id.iv_act_common_title_left);
        vpBanner = findViewById(R.id.banner);
        rvBussiness = findViewById(R.id.business_recycler);
        ivNoTip = findViewById(R.id.iv_item_business_no);
        btnSelectCity = findViewById(R.id.btn_act_common_home_select);
        laySelectCity = findViewById(R.id.lay_act_home_city);
        tvCityName = findViewById(R.id.tv_act_home_city);
        ivRight = findViewById(R.id.iv_act_common_home_title_right);
        presenter = new HomePresenter(this, this, this);

        adapter = new HomeAdapter(this, R.layout.home_item);

        // A non-empty city hides the "not opened" tag and the select button; otherwise the title
        // asks the user to pick a city. setHomeInfo later resets both views from the list size.
        if (emLoc.city != null && !emLoc.city.equals("")) {
            ivNoTip.setVisibility(View.GONE);
            btnSelectCity.setVisibility(View.GONE);
            tvCityName.setText(emLoc.city);
        } else {
            ivNoTip.setVisibility(View.VISIBLE);
            btnSelectCity.setVisibility(View.VISIBLE);
            tvCityName.setText("选择城市");
        }

        // The decoration gets the same column count of 4 as the layout manager so that its spacing
        // matches the grid.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        rvBussiness.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rvBussiness.setLayoutManager(manager);
        rvBussiness.setAdapter(adapter);
        rvBussiness.addItemDecoration(new BusinessDecoration(this, 4));
    }

    private void onClick() {
        // Logged-out users go to LoginActivity; logged-in users are routed by the ARouter path to
        // the personal centre.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getIsLogin()) {
                    Intent intent = new Intent(HomeFirstActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    ARouter.getInstance().build("/personal/MineCenterActivity").navigation();
                }
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getIsLogin()) {
                    Intent intent = new Intent(HomeFirstActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // From API 23 the camera permission must be granted at runtime; a refusal
                    // shows a toast instead of opening the scanner. Older versions open it
                    // directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        new RxPermissions(HomeFirstActivity.this)
                                .request(android.Manifest.permission.CAMERA)
                                .subscribe(aBoolean -> {
                                    if (aBoolean) {
                                        Intent intent = new Intent(HomeFirstActivity.this, ScanActivity.class);
                                        startActivity(intent);
                                    } else {
                                        ToastUtil.showMessage(HomeFirstActivity.this, "请打开相机权限");
                                    }
                                });
                    } else {
                        Intent intent = new Intent(HomeFirstActivity.this, ScanActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // Nothing is read back from SelectCityActivity here; the title changes only when
        // onMessageEvent receives a CityEntity.DataBean event.
        btnSelectCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeFirstActivity.this, SelectCityActivity.class);
                startActivity(intent);
            }
        });

        laySelectCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeFirstActivity.this, SelectCityActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void againGetCompanyInfo() {
        presenter.getCompany();
    }

    /**
     * Loads each carousel image through Glide, showing default_img until the load finishes;
     * DiskCacheStrategy.ALL caches both the source and the transformed image.
     */
    public class ImageFactory implements CarouselImageFactory {
        @Override
        public void onLoadFactory(String url, ImageView view) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.default_img) //占位图
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(view)
                    .load(url)
                    .apply(options)
                    .into(view);
        }
    }

    /**
     * Missing key means logged out (false); because it reads the preference on every call, a login
     * in another screen takes effect at the next click or resume.
     */
    final boolean getIsLogin() {
        return XApp.getMyPreferences().getBoolean("isLogin", false);
    }

    @Override
    public RxManager getRxManager() {
        return mRxManager;
    }


    /**
     * Delivered on the main thread, so the view can be updated directly. Lat and lng go through
     * Double.parseDouble, so a non-numeric value throws NumberFormatException before anything is
     * saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CityEntity.DataBean entity) {
        //更新首页数据条件
        emLoc.cityCode = entity.getCode();
        emLoc.city = entity.getName();
        emLoc.latitude = Double.parseDouble(entity.getLat());
        emLoc.longitude = Double.parseDouble(entity.getLng());

        // Stores emLoc as JSON; apply() writes to disk in the background but the new value is
        // readable at once.
        XApp.getEditor().putString("lastLoc", new Gson().toJson(emLoc)).apply();
        // The chosen city's company, read from the lastLoc just saved; setRegion then brings its adverts.
        presenter.getCompany();
        tvCityName.setText(entity.getName());
        Log.e("login.phone", "====数据2：" + phone + "====");
        // Uses the phone cached by the last onResume, not a fresh preference read.
        presenter.loadHomeInfo(emLoc.cityCode, phone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads and business items reload on every resume. Account data reloads only when logged in.
        // Before the first company answer, setRegion loads the ads, so no other company's show.
        if (EmUtil.getCompanyInfo() != null) {
            presenter.loadAdvInfo();
        }
        // With no stored phone, the space default is what loadHomeInfo receives.
        phone = XApp.getMyPreferences().getString("passenger_phone", " ");
        Log.e("login.phone", "====数据3：" + phone + "====");
        presenter.loadHomeInfo(emLoc.cityCode, phone);

        // These five requests need an account, so they are skipped when logged out.
        if (getIsLogin()) {
            presenter.getPayType();
            presenter.loadCouponList();
            presenter.getMqttConfig();
            presenter.refreshToken();
            presenter.getUserInfo();
        }
    }

    @Override
    public void setHomeInfo(List<BusinessItemEntity.DataBean> businessItemList) {
        adapter.setNewData(businessItemList);

        //数据源为空
        if (businessItemList.size() == 0) {
            ivNoTip.setVisibility(View.VISIBLE);
            btnSelectCity.setVisibility(View.VISIBLE);
        } else {
            ivNoTip.setVisibility(View.GONE);
            btnSelectCity.setVisibility(View.GONE);
        }

    }

    @Override
    public void setBannerList(List<AdvInfo> advInfoList) {
        List<String> advImgPathList = new ArrayList<>();
        for (AdvInfo info : advInfoList) {
            advImgPathList.add(Config.IMG_SERVER + info.advertisementImg);
        }

        vpBanner.setAdapter(new BannerAdapter<String>(advImgPathList) {

            @Override
            public void bindImage(ImageView imageView, String imgPath) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.default_img) //占位图
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(imageView)
                        .load(imgPath)
                        .apply(options)
                        .into(imageView);
            }

            @Override
            public void bindTitle(TextView textView, String title) {

            }

            @Override
            public void onItemClicked(int position, String itemData) {

            }
        });
    }

    @Override
    public void setRegion() {
        // The company is known now (or stays as it was): its adverts replace those loaded before.
        presenter.loadAdvInfo();
    }

    @Override
    public void setCouponData(List<CouponInfo> couponLis) {
    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void setHaveService(List<String> service) {

        if (service != null && service.size() > 0) {
            adapter.setValues(service);
        }
    }

    /**
     * 公告弹窗
     *
     * @param advInfoList List<AdvInfo>
     */
    @Override
    public void setTipDialog(List<AdvInfo> advInfoList) {
        // Each call builds a new dialog, which cannot be dismissed by touching outside it.
        HomeTipDialog dialog = new HomeTipDialog(this);
        dialog.setInfoList(advInfoList);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        presenter.removeCurrentDialog();
    }

    @Override
    public void onBackPressed() {
        // Two presses less than 2000 ms apart exit the screen. For example, a press at t followed
        // by one at t+1500 exits, while one at t+2500 shows the toast again and restarts the
        // window.
        if (System.currentTimeMillis() - currentMills < 2000) {
            super.onBackPressed();
        } else {
            ToastUtil.showMessage(this, "再次点击退出APP");
            currentMills = System.currentTimeMillis();
        }
    }


    @Override
    protected void onDestroy() {
        // Undoes the EventBus registration from findView and releases the MQTT manager along with
        // the screen.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MqttManager.release();
    }

}
