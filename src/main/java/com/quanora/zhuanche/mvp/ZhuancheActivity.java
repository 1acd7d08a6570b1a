/*
 * Runs the ride-hailing booking and trip screen: an AMap map with markers and routes, plus a
 * bottom frame that holds one of five fragments (place picking, order creation, waiting for
 * dispatch, running, finished). A presenter does the network and routing work and calls back into
 * the view methods here, which update markers, overlays, the toolbar and the active fragment; the
 * fragments call back through a bridge. Location updates and order-status pushes come through
 * observer registries joined in onStart and left in onStop, and WeChat pay results come through
 * EventBus. Most methods branch on zhuancheOrder: while it is null the screen is in booking mode,
 * otherwise initFragment picks the fragment from the order status.
 */
package com.quanora.zhuanche.mvp;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarotia.hf.securitycenter.dialog.LineShareDialog;
import cn.brarotia.hf.securitycenter.dialog.MainDialog;
import cn.brarotia.hf.securitycenter.entity.SecOrderInfo;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.evterel.common.activity.EvaActivity;
import com.evterel.common.adapter.RewardFinishAdapter;
import com.evterel.common.entity.PassengerInfoResult;
import com.evterel.common.entity.RewardSetting;
import com.evterel.common.widget.RewardDialog;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.MySmoothMarker;
import com.evterel.component.entity.WxPayEvent;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.loc.LocObserver;
import com.evterel.component.loc.LocReceiver;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MyHttpListener;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.push.MessageReceiver;
import com.evterel.component.push.OrderChangeObserver;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.DensityUtil;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.overlay.DrivingRouteOverlay;
import com.google.gson.Gson;
import com.garvoza.service.main.util.SensorEventHelper;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.ZhuancheService;
import com.quanora.zhuanche.adapter.LeftWindowAdapter;
import com.quanora.zhuanche.entity.BudgetBean;
import com.quanora.zhuanche.entity.NearDriver;
import com.quanora.zhuanche.entity.TaxiPlace;
import com.quanora.zhuanche.entity.ZcBusiness;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered with ARouter under this path, so other modules can open the screen by path rather
 * than by class.
 */
@Route(path = "/zhuanche/ZhuancheActivity")
public class ZhuancheActivity extends RxBaseActivity implements ZhuancheContract.View, OrderChangeObserver, LocObserver {

    MapView mapView;

    FrameLayout fragmentFrame;

    AMap aMap;

    /**
     * Only switchFragment writes this field. Most callbacks check its type to decide whether they
     * apply to the current stage.
     */
    Fragment currentFragment;//当前显示的fragment

    PlaceFragment placeFragment;

    CreateFragment createFragment;

    SendIngFragment sendIngFragment;

    RunningFragment runningFragment;

    private FinishFragment finishFragment;

    /**
     * Start and end pins, replaced in addStartAndEndZoomLoc and removed when the centre marker is
     * drawn or the user goes back to place picking.
     */
    private Marker startMarker;

    private Marker endMarker;

    Button prePayConfirm;

    RelativeLayout prePayCon;

    TextView prePayMoney;

    ImageView closePrepay;

    Button cancelOrder;

    /**
     * Bottom payment sheet built by showPayDialog. While it is open, a second call only refreshes
     * payMoneyTv instead of building a new one.
     */
    Dialog payDialog;

    TextView payMoneyTv;

    /**
     * Set while the reward-settings request in showDialog is in flight, so repeated status polls
     * do not start parallel requests.
     */
    boolean isLoading;

    RewardDialog rewardDialog;

    /**
     * Built in initView, which initViews calls before initFragment, so every fragment receives a
     * non-null bridge.
     */
    private ActFragmentBridge bridge;
    /**
     * 当前定位
     */
    EmLoc location;

    /**
     * Smoothly animated marker for the assigned driver. It is created on the first driver fix and
     * destroyed on cancellation and in onDestroy.
     */
    private MySmoothMarker driverMarker;
    /**
     * Previous driver position. When set, each new fix replans the route from it, and
     * addStartAndEndZoomLoc includes it in the camera bounds.
     */
    LatLng lastLatlng;

    DrivingRouteOverlay drivingRouteOverlay;

    ZhuanchePresenter presenter;

    CusToolbar toolbar;

    /**
     * Set only by the map-loaded callback. addCenterMarker does nothing until it is true.
     */
    private boolean mapLoadOk = false;

    List<ZcBusiness> businesses;

    BudgetBean budgetBean;

    /**
     * Whether the camera should keep following. Any drag clears it, and so does picking a start
     * POI; picking an end or going back to place picking sets it again.
     */
    boolean mapInCenter = true;

    int time;

    boolean isHide;

    /**
     * These three ids are passed unchanged to presenter.queryPrice from showPath.
     */
    long businessId;

    long companyId;

    long modelId;

    double distance;

    double couponFee;

    /**
     * Filled either from the map centre after the camera stops (reverse-geocoded) or from a picked
     * POI in onActivityResult.
     */
    TaxiPlace startTaxiPlace;

    TaxiPlace endTaxiPlace;

    /**
     * HTML-formatted strings built by showLeft and attached to the driver marker's snippet and
     * title.
     */
    String leftDis, leftTime;//行程中剩余的距离跟时间
    /**
     * Raw route duration in seconds from the last showLeft call.
     */
    int totalTime = -1;//行程中总的时间

    ZhuancheOrder zhuancheOrder;

    SensorEventHelper mSensorHelper;

    Marker posMarker;//定位的marker

    Marker centerMarker;//中心marker

    /**
     * Created on the main thread, so message 1 is handled on the main looper after the current
     * work finishes. At that point it reads zhuancheOrder as it is then, not as it was when the
     * message was posted.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                sendIngFragment.setZhuancheOrder(zhuancheOrder);
            }
        }
    };

    /**
     * Markers for nearby idle drivers during booking. Their count is drawn inside the centre
     * marker.
     */
    private List<Marker> driverMarkers = new ArrayList<>();

    /**
     * Set after a start POI is picked, so the camera-stop event that follows is skipped and does
     * not overwrite the picked address with a reverse-geocoded one.
     */
    boolean fromSelect = false;

    /**
     * Navigation route overlay drawn by showPath(int[], AMapNaviPath), replaced on every call.
     */
    RouteOverLay routeOverLay;

    /**
     * Zero until a price result or the coupon picker supplies one, then sent with every price
     * query.
     */
    long couponId = 0;

    /**
     * The order of steps matters here: the presenter must exist before queryCompany, initView must
     * build the bridge before initFragment, and mapView.onCreate must run before getMap and
     * initMap.
     */
    @Override
    public void initViews(@Nullable Bundle bundle) {
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        presenter = new ZhuanchePresenter(this, this);


        location = EmUtil.getLastLoc();
        presenter.queryCompany(this, location.latitude, location.longitude, location.adCode, location.cityCode);

        // The cached user record is JSON. presenter.queryStatus is called only when its sex field
        // equals 2.
        String userStr = XApp.getMyPreferences().getString("userInfo", "");
        if (!TextUtils.isEmpty(userStr)) {
            PassengerInfoResult passenger = new Gson().fromJson(userStr, PassengerInfoResult.class);
            if (passenger.sex == 2) {
                presenter.queryStatus();
            }
        }

        // The order arrives as a JSON string extra. Backslashes and newlines are removed before
        // parsing, so an escaped text such as {\"orderId\":5} becomes {"orderId":5}.
        String orderId = getIntent().getStringExtra("zhuancheOrder");
        if (StringUtils.isNotBlank(orderId)) {
            orderId = orderId.replaceAll("\\\\", "");
            orderId = orderId.replaceAll("\n", "");
            zhuancheOrder = new Gson().fromJson(orderId, ZhuancheOrder.class);

            NotificationManager notificationManager = (NotificationManager) XApp.getInstance().getSystemService(NOTIFICATION_SERVICE);
            // The notification id is the order id cast to int, so only the low 32 bits of the long
            // are used.
            if (notificationManager != null)
                notificationManager.cancel((int)zhuancheOrder.orderId);//取消通知栏
        }

        // Created before initMap so the camera listener always has objects to write into.
        startTaxiPlace = new TaxiPlace();
        endTaxiPlace = new TaxiPlace();
        initView();
        mapView.onCreate(bundle);
        aMap = mapView.getMap();
        initFragment();
        initMap();

        // Rotates posMarker from the device sensors. It is registered here and unregistered in
        // onDestroy.
        mSensorHelper = new SensorEventHelper(this);
        mSensorHelper.registerSensorListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removals in onStop, so location and push callbacks only arrive while the
        // screen is visible.
        LocReceiver.getInstance().addObserver(this);
        MessageReceiver.getInstance().addObserver(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zhuanche_layout;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Forwards destruction to the map, the presenter, EventBus and the sensor helper. Each of
        // these was set up in initViews.
        super.onDestroy();
        if (driverMarker != null) {
            driverMarker.destory();
        }
        mapView.onDestroy();
        presenter.onDestory();
        EventBus.getDefault().unregister(this);
        mSensorHelper.unRegisterSensorListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops the presenter's order polling; onResume restarts it when an order exists.
        presenter.cancelQueryInTime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocReceiver.getInstance().deleteObserver(this);
        MessageReceiver.getInstance().deleteObserver(this);
    }

    @Override
    public void actFinish() {
        finish();
    }

    @Override
    public RxManager getRxManager() {
        return mRxManager;
    }

    /**
     * Runs at creation and again from showOrder for every fresh order. Each fragment is built only
     * once and keeps its bridge, except createFragment, which is rebuilt on every call.
     */
    @Override
    public void initFragment() {
        if (placeFragment == null) {
            placeFragment = new PlaceFragment();
            placeFragment.setBridge(bridge);
        }
        createFragment = new CreateFragment();
        createFragment.setBridge(bridge);
        if (sendIngFragment == null) {
            sendIngFragment = new SendIngFragment();
            sendIngFragment.setBridge(bridge);
        }

        if (zhuancheOrder != null) {
            mHandler.sendEmptyMessage(1);
        }

        if (runningFragment == null) {
            runningFragment = new RunningFragment();
            runningFragment.setBridge(bridge);
        }

        if (zhuancheOrder != null) {
            runningFragment.setZhuancheOrder(zhuancheOrder);
            runningFragment.SetHideEnd(isHide);
        }

        if (finishFragment == null) {
            finishFragment = new FinishFragment();
            finishFragment.setBridge(bridge);
        }
        if (zhuancheOrder != null) {
            finishFragment.setZhuancheOrder(zhuancheOrder);
        }

        // With no order, the screen shows place picking and asks the presenter for a running
        // order. A hit comes back through showOrder, which calls this method again with the order
        // set.
        if (zhuancheOrder == null) {
            switchFragment(placeFragment).commit();

            presenter.getRunningOrder();
        } else {
            // Nearby-driver markers are only meaningful while booking, so they are taken off the
            // map once an order exists.
            if (driverMarkers.size() != 0) {
                for (Marker marker : driverMarkers) {
                    marker.remove();
                }
            }
            // Draws the start and end pins, fits the camera and starts a route search for the
            // order.
            addStartAndEndZoomLoc(new LatLng(zhuancheOrder.getStartLat(), zhuancheOrder.getStartLng()),
                    new LatLng(zhuancheOrder.getEndLat(), zhuancheOrder.getEndLng()));
            // Branching on status: below 10 shows the waiting fragment, 30 the finished fragment,
            // and every other value the running fragment. Within that last group, 35 opens the
            // reward flow and 45 takes the cancellation path.
            if (zhuancheOrder.status < 10) {
                switchFragment(sendIngFragment).commit();
                // The prepay banner appears only for an unpaid prepayment order. Otherwise the
                // banner is hidden and any open pay sheet is closed.
                if (zhuancheOrder.prepayment && !zhuancheOrder.paid) {
                    showPrePay(zhuancheOrder);
                } else {
                    prePayCon.setVisibility(View.GONE);
                    if (payDialog != null && payDialog.isShowing())
                        payDialog.dismiss();
                }

                LatLng start = new LatLng(zhuancheOrder.getStartLat(), zhuancheOrder.getStartLng());
                LatLng end = new LatLng(zhuancheOrder.getEndLat(), zhuancheOrder.getEndLng());
                // Route planning is skipped while isHide is true.
                if (!isHide) {
                    presenter.routePlanByRouteSearch(start, end);
                }

            } else if (zhuancheOrder.status == 30) {
                switchFragment(finishFragment).commit();
            } else {
                switchFragment(runningFragment).commit();
                if (payDialog != null && payDialog.isShowing())
                    payDialog.dismiss();
                fragmentFrame.setVisibility(View.VISIBLE);
                if (zhuancheOrder.status == 35) {
                    showDialog();
                } else if (zhuancheOrder.status == 45) {
                    onCancelOrderSuc();
                }
            }
        }
    }

    /**
     * Asks for the reward settings before evaluation. isLoading drops repeat calls while a request
     * is pending (or its dialog is open: each poll of a status-35 order comes here again) and is
     * cleared on both success and error. An error goes straight to evaluation.
     */
    private void showDialog() {
        if (isLoading || rewardDialog != null && rewardDialog.isShowing()) {
            return;
        }
        isLoading = true;
        // Sends the cached passenger phone, driver id (0 when absent) and passenger name. The
        // result is mapped through HttpResultFunc2 and delivered on the main thread.
        Observable<RewardSetting> ob =
                ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class)
                        .paySave(2, XApp.getMyPreferences().getString("passenger_phone", ""), XApp.getMyPreferences().
                                getLong("driverId", 0), XApp.getMyPreferences().getString("passenger_name", ""))
                        .map(new HttpResultFunc2<>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        mRxManager.add(ob.subscribe(new MySubscriber<RewardSetting>(ZhuancheActivity.this, false, false, new MyHttpListener<RewardSetting>() {
            @Override
            public void onNext(RewardSetting result) {
                isLoading = false;
                // A missing setting or a paySwitch of 0 goes straight to the evaluation screen
                // without showing the reward dialog.
                if (result.receiveRewardSetting == null || result.receiveRewardSetting.paySwitch == 0) {// 0 表示关闭
                    jumpToEva();
                } else {

                    assert result.receiveRewardSetting != null;
                    // The adapter receives the reward list, the settings, needAllPay and the order
                    // fee. The dialog displays the budget fee.
                    rewardDialog = new RewardDialog(ZhuancheActivity.this, new RewardFinishAdapter(result.totalRewardList,
                            result.receiveRewardSetting,result.needAllPay,zhuancheOrder.orderFee), result.receiveRewardSetting.payBar);
                    rewardDialog.setShowMoney(zhuancheOrder.orderFee.budgetFee);
                    if (!rewardDialog.isShowing()) {
                        rewardDialog.show();
                        // 稍后评论  关闭dialog  跳转到评论界面
                        rewardDialog.setSkipClick(new RewardDialog.OnSkip() {
                            @Override
                            public void skip() {
                                // The dialog must be dismissed first, because jumpToEva returns
                                // early while a reward dialog is showing.
                                rewardDialog.dismiss();
                                jumpToEva();
                            }

                        });
                        rewardDialog.setConfirmClick(new RewardDialog.OnConfirm() {
                            @Override
                            public void confirm() {
                                // When needAllPay is set but payToMerchant is not, a toast is
                                // shown instead of payment. Otherwise the pay sheet opens with
                                // usebudget equal to needAllPay.
                                if(result.needAllPay && !result.payToMerchant){
                                    ToastUtil.showMessage("未开通对公转账,不能使用");
                                }else {
                                    showPayDialog(result.needAllPay, ZhuancheActivity.this);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                jumpToEva();
            }
        })));
    }

    /**
     * Does nothing while the reward dialog is visible. Otherwise it opens the evaluation screen
     * with the order id and driver photo and name, then finishes this screen.
     */
    final void jumpToEva() {
        if (rewardDialog != null && rewardDialog.isShowing()) {
            return;
        }
        Intent intent = new Intent(ZhuancheActivity.this, EvaActivity.class);
        intent.putExtra("orderId", zhuancheOrder.orderId);
        intent.putExtra("driverPhoto", zhuancheOrder.getDriverPhoto());
        intent.putExtra("driverName", zhuancheOrder.driverNickName);

        startActivity(intent);
        finish();
    }

    /**
     * switchFragment calls this on every fragment change, so the title and the back action follow
     * the current stage. onBackPressed clicks the same left icon, so the hardware back key follows
     * these handlers too.
     */
    @Override
    public void initToolbar() {
        toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        if (currentFragment instanceof PlaceFragment) {
            toolbar.setLeftBack(view -> finish());
            addCenterMarker();//展示中心marker
        } else if (currentFragment instanceof CreateFragment) {
            // Going back from order creation removes the pins, returns to place picking, clears
            // the end address and re-enables following. When a location is known, the camera moves
            // back to it at zoom 16.
            toolbar.setLeftBack(view -> {
                if (startMarker != null) {
                    startMarker.remove();
                }

                if (endMarker != null) {
                    endMarker.remove();
                }

                switchFragment(placeFragment).commit();

                placeFragment.setEndAddress("");
                mapInCenter = true;
                if(location != null){
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(location.latitude, location.longitude), 16));
                }
            });
        } else if (currentFragment instanceof SendIngFragment) {
            toolbar.setLeftBack(view -> finish());

            toolbar.setTitle("等待接单");
            if (zhuancheOrder.status == 5) {
                toolbar.setTitle("等待接单");
            }
        } else if (currentFragment instanceof RunningFragment || currentFragment instanceof FinishFragment) {
            toolbar.setLeftBack(view -> {
                finish();
            });
            // Statuses 10, 15 and 20 share one title, 25 has its own, and 30, 35 and every other
            // value share a third.
            if (zhuancheOrder.status == 10) {
                toolbar.setTitle("等待中");
            } else if (zhuancheOrder.status == 15) {
                toolbar.setTitle("等待中");
            } else if (zhuancheOrder.status == 20) {
                toolbar.setTitle("等待中");
            } else if (zhuancheOrder.status == 25) {
                toolbar.setTitle("行程中");
            } else if (zhuancheOrder.status == 30) {
                toolbar.setTitle("行程结束");
            } else if (zhuancheOrder.status == 35) {
                toolbar.setTitle("行程结束");
            } else {
                toolbar.setTitle("行程结束");
            }
            // The share action copies driver and vehicle fields into SecOrderInfo, so vehicleVo
            // must be non-null here. It reads the stored credentials, phone and name from
            // preferences and the last cached location, then shows the share dialog.
            toolbar.setRightText("行程分享", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String aesPassword = XApp.getMyPreferences().getString("aes_password", "aaaaaaaaaaaaaaaa");
                    String spToken = XApp.getMyPreferences().getString("sp_token", "");
                    SecOrderInfo secOrderInfo = new SecOrderInfo();
                    secOrderInfo.driverId = zhuancheOrder.driverId;
                    secOrderInfo.driverName = zhuancheOrder.driverNickName;
                    secOrderInfo.star = zhuancheOrder.getDriverStar();
                    secOrderInfo.brand = zhuancheOrder.vehicleVo.brand;
                    secOrderInfo.model = zhuancheOrder.vehicleVo.model;
                    secOrderInfo.vehicleColor = zhuancheOrder.vehicleVo.vehicleColor;
                    secOrderInfo.vehicleNo = zhuancheOrder.vehicleVo.vehicleNo;
                    secOrderInfo.portraitPath = zhuancheOrder.getDriverPhoto();
                    secOrderInfo.photo = zhuancheOrder.vehicleVo.photo;
                    secOrderInfo.driverPhone = zhuancheOrder.driverPhone;
                    secOrderInfo.appointTime = zhuancheOrder.bookTime;
                    secOrderInfo.appointAddress = zhuancheOrder.getStartAddr();
                    secOrderInfo.endAddress = zhuancheOrder.getEndAddr();
                    secOrderInfo.orderNo = zhuancheOrder.orderNo;
                    secOrderInfo.serviceType = zhuancheOrder.serviceType;
                    secOrderInfo.status = zhuancheOrder.status;
                    secOrderInfo.orderId = zhuancheOrder.orderId;
                    new MainDialog(
                            ZhuancheActivity.this,
                            EmUtil.getPasId(),
                            Config.APP_KEY,
                            aesPassword,
                            spToken,
                            (int) zhuancheOrder.orderId,
                            secOrderInfo,
                            XApp.getMyPreferences().getString("passenger_phone",""),
                            EmUtil.getLastLoc().address,
                            EmUtil.getLastLoc().latitude,
                            EmUtil.getLastLoc().longitude,
                            Config.QQ_APP_ID,
                            Config.WX_APP_ID,
                            XApp.getMyPreferences().getString("passenger_name", ""),
                            Config.HOST,
                            Config.H5_HOST);
                    LineShareDialog shareDialog = new LineShareDialog(ZhuancheActivity.this);
                    shareDialog.show();
                }
            });
        }
    }

    @Override
    public void initView() {
        mapView = findViewById(R.id.map_view);
        fragmentFrame = findViewById(R.id.bottom_control_fragment);
        prePayConfirm = findViewById(R.id.pre_confirm_pay);
        prePayCon = findViewById(R.id.pre_pay_layout);
        prePayMoney = findViewById(R.id.pre_pay_money);
        closePrepay = findViewById(R.id.close_prepay);
        cancelOrder = findViewById(R.id.cancel_pre_pay_order);

        // Fragments call back into this screen through the bridge.
        bridge = new ZhuancheFragmentBridge(this);

        // Cancelling from the prepay banner goes through the same bridge call the fragments use.
        cancelOrder.setOnClickListener(view -> {
            bridge.cancelOrder();
        });
    }

    @Override
    public void initMap() {
        // Zoom buttons, rotation, tilt and the compass are turned off. Pinch scaling is anchored
        // on the map centre, which keeps the fixed centre marker over the chosen point.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setGestureScaleByMapCenter(true);
        aMap.setInfoWindowAdapter(new LeftWindowAdapter(this));
        // Once the map is loaded, the stored location is replayed through receiveLoc to draw the
        // position marker. The centre marker, which needed mapLoadOk, is added, and the camera
        // moves to zoom 16.
        aMap.setOnMapLoadedListener(() -> {
            mapLoadOk = true;

            receiveLoc(location);
            addCenterMarker();
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.latitude, location.longitude), 16));
        });
        // Any drag stops the automatic camera following described at mapInCenter.
        aMap.setOnMapTouchListener(motionEvent -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                mapInCenter = false;
            }
        });

        // The listener is installed only when the screen starts without an order. In place
        // picking, each camera stop makes the map centre the start point, then starts a reverse
        // geocode and a nearby-driver query.
        if (zhuancheOrder == null) {
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    if (currentFragment instanceof PlaceFragment) {
                        if (fromSelect) {
                            fromSelect = false;
                            return;
                        }
                        startTaxiPlace.lat = cameraPosition.target.latitude;
                        startTaxiPlace.lng = cameraPosition.target.longitude;

                        presenter.getAddressByLatlng(new LatLng(startTaxiPlace.lat, startTaxiPlace.lng));
                        presenter.queryNearDriver(startTaxiPlace.lat, startTaxiPlace.lng);
                    }
                }
            });

        }
    }

    @Override
    public void getGeoAddress(String addr, String detailAddr) {
        // Geocode results apply only during place picking; in later stages they are ignored.
        if (currentFragment instanceof PlaceFragment) {//在第一个界面输入则是定位附近司机
            startTaxiPlace.address = addr;
            startTaxiPlace.detailAddr = detailAddr;
            ((PlaceFragment) currentFragment).setStartAddress(addr);
        }
    }

    @Override
    public void addCenterMarker() {
        // Requires a loaded map, a known location and place picking. The old centre, start and end
        // markers are removed before the new one is added.
        if (!mapLoadOk || location == null) {
            return;
        }
        if (!(currentFragment instanceof PlaceFragment)) {
            return;
        }

        if (centerMarker != null) {
            centerMarker.remove();
        }

        if (startMarker != null) {
            startMarker.remove();
        }

        if (endMarker != null) {
            endMarker.remove();
        }

        View view = LayoutInflater.from(this).inflate(R.layout.zhuanche_center_marker, null);

        LinearLayout driverNumCon = view.findViewById(R.id.driver_num_con);
        TextView driverNum = view.findViewById(R.id.driver_num);
        View line = view.findViewById(R.id.line);
        driverNumCon.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        // The badge shows driverMarkers.size(), which is why showNearDriver rebuilds this marker
        // whenever the driver count changes.
        driverNum.setText(String.valueOf(driverMarkers.size()));
        centerMarker = aMap.addMarker(new MarkerOptions().
                anchor(0.5f, 1).
                zIndex(1001)
                .icon(BitmapDescriptorFactory.fromView(view)));
        // Before layout the view reports 0, so it is measured unspecified instead. For example,
        // 1080 by 1600 pixels puts the marker at pixel (540, 800), the middle of the map view.
        int width = mapView.getWidth();
        if (width == 0) {
            mapView.measure(0, 0);
            width = mapView.getMeasuredWidth();
        }
        int height = mapView.getHeight();
        if (height == 0) {
            mapView.measure(0, 0);
            height = mapView.getMeasuredHeight();
        }
        centerMarker.setPositionByPixels(width / 2, height / 2);

    }

    @Override
    public void setLocPos(AMapLocation aMapLocation) {
        // During place picking, a new fix refreshes the company query for the new coordinates and
        // area codes.
        if (currentFragment instanceof PlaceFragment) {
            presenter.queryCompany(this, aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getAdCode(), aMapLocation.getCityCode());
        }

        // Rebroadcasts the fix as JSON to LocReceiver so its observers are updated, then stores it
        // locally and redraws the centre marker.
        Intent intent = new Intent(this, LocReceiver.class);
        intent.setAction("com.evterel.eomponent.LOC_CHANGED");
        intent.putExtra("locPos", new Gson().toJson(aMapLocation));
        sendBroadcast(intent);

        location = EmLoc.ALocToLoc(aMapLocation);
        addCenterMarker();
    }

    @Override
    public void createOrderSuc(ZhuancheOrder zhuancheOrder) {
        this.zhuancheOrder = zhuancheOrder;
        switchFragment(sendIngFragment).commit();

        // The prepay banner is shown only for orders that require prepayment and are not yet paid.
        if (zhuancheOrder.prepayment && !zhuancheOrder.paid) {
            showPrePay(zhuancheOrder);
        }
    }

    @Override
    public void addStartAndEndZoomLoc(LatLng startLat, LatLng endLat) {
        if (startMarker != null) {
            startMarker.remove();
        }

        if (endMarker != null) {
            endMarker.remove();
        }

        if (centerMarker != null) {
            centerMarker.remove();
        }

        // A single MarkerOptions object is used for both pins; the position and icon are changed
        // before the second addMarker call.
        MarkerOptions makerOption = new MarkerOptions();
        makerOption.position(startLat);
        makerOption.draggable(false);
        BitmapDescriptor bitmapDes = null;
        bitmapDes = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_taxi_map_qi));
        makerOption.icon(bitmapDes);
        makerOption.setFlat(true);
        startMarker = aMap.addMarker(makerOption);

        makerOption.position(endLat);
        makerOption.draggable(false);
        bitmapDes = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_taxi_map_zhong));
        makerOption.icon(bitmapDes);
        makerOption.setFlat(true);
        endMarker = aMap.addMarker(makerOption);

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        // The start point is left out of the bounds at status 25. The end point is always
        // included, and the user's location and last driver position are added when known.
        if (zhuancheOrder == null || zhuancheOrder.status != 25) {
            boundsBuilder.include(startLat);
        }

        boundsBuilder.include(endLat);

        if (location != null) {
            boundsBuilder.include(new LatLng(location.latitude, location.longitude));
        }
        if (lastLatlng != null) {
            boundsBuilder.include(lastLatlng);
        }

        // The camera fits the bounds with 50 dp padding on the left and right, 110 dp on top and
        // 220 dp at the bottom, but only while following is on.
        if (mapInCenter) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(),
                    DensityUtil.dp2px(this, 50),
                    DensityUtil.dp2px(this, 50),
                    DensityUtil.dp2px(this, 110),
                    DensityUtil.dp2px(this, 220)));
        }

        // The route result returns through showPath, which draws it and, during order creation,
        // queries the price.
        presenter.routePlanByRouteSearch(startLat, endLat);
    }

    @Override
    public void onCancelOrderSuc() {
        // Clears the driver marker, the order and polling before the dialog appears, so later
        // pushes and fixes for this order are ignored.
        if (driverMarker != null) {
            driverMarker.destory();
            driverMarker = null;
        }

        zhuancheOrder = null;
        presenter.cancelQueryInTime();
        // The dialog cannot be cancelled by touch or the back key. Confirming clears lastLatlng,
        // then either returns to place picking with an empty end address or finishes, depending on
        // the zhuancheOrder extra.
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage("当前订单已取消").setPositiveButton("确定", (dialogInterface, i) -> {
            lastLatlng = null;
            dialogInterface.dismiss();
            if (getIntent().getSerializableExtra("zhuancheOrder") == null) {
                placeFragment.setEndAddress("");
                switchFragment(placeFragment).commit();
            } else {
                finish();
            }
        }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void orderNotExist() {
        // Same reset as cancellation, except the driver marker is left in place and lastLatlng is
        // not cleared.
        zhuancheOrder = null;
        presenter.cancelQueryInTime();
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage("当前订单已完成或取消").setPositiveButton("确定", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            if (getIntent().getSerializableExtra("zhuancheOrder") == null) {
                switchFragment(placeFragment).commit();
            } else {
                finish();
            }
        }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void showPrePay(ZhuancheOrder zhuancheOrder) {
        // Shows the budget fee. Confirming opens the pay sheet in budget mode, and closing the
        // banner finishes the screen.
        prePayCon.setVisibility(View.VISIBLE);
        prePayMoney.setText(zhuancheOrder.orderFee.budgetFee + "元");
        prePayConfirm.setOnClickListener(view -> {
            showPayDialog(true,ZhuancheActivity.this);
        });

        closePrepay.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public void showStatus(String content) {
        if (placeFragment != null) {
            placeFragment.setTitleStatus(content);
        }
    }

    @Override
    public void showPath(DriveRouteResult result) {
        // The old overlay is removed even during place picking, so a line left from a later stage
        // disappears there.
        if (drivingRouteOverlay != null) {
            drivingRouteOverlay.removeFromMap();
        }

        if (currentFragment instanceof PlaceFragment) {//第一页的时候不需要划线
            return;
        }

        drivingRouteOverlay = new DrivingRouteOverlay(
                this, aMap, result.getPaths()
                .get(0), result.getStartPos(),
                result.getTargetPos(), null);
        drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
        drivingRouteOverlay.setNodeIconVisibility(false);
        drivingRouteOverlay.addToMap();

        float allDistance = 0f;
        float wholeTime = 0f;
        // Sums step distances in metres and durations in seconds along the first path.
        for (DriveStep step : result.getPaths().get(0).getSteps()) {
            allDistance += step.getDistance();
            wholeTime += step.getDuration();
        }
        // Anything under one whole minute becomes 60 seconds; for example, 45 s gives 45 / 60 =
        // 0.75, which truncates to 0 and is raised to 60, so the price query gets at least 1
        // minute.
        if ((long) (wholeTime / 60) == 0) {
            wholeTime = 60;
        }

        // Converts to kilometres rounded to two decimals: 3456 m gives 3.46, while 4 m gives 0.00,
        // which is raised to 0.01 so the price query never gets zero.
        DecimalFormat df = new DecimalFormat("0.00");
        double dis = Double.parseDouble(df.format(allDistance / 1000));
        if (dis <= 0) {
            dis = 0.01;
        }
        // Price is queried only on the order-creation step, using the stored ids and coupon. The
        // remaining distance and time are updated in every stage after place picking.
        if (currentFragment instanceof CreateFragment) {
            presenter.queryPrice(businessId, companyId, dis, modelId, (long) (wholeTime / 60), couponId);
        }
        showLeft((int) allDistance, (int) wholeTime);
    }

    @Override
    public void showOrder(ZhuancheOrder order) {
        // Each polled order fully rebuilds the fragment choice and the toolbar from its status.
        zhuancheOrder = order;
        initFragment();
        initToolbar();
    }

    @Override
    public void showDriveMarker(double lat, double log, float bearing) {
        /**
         * 绘制司机marker
         */
        LatLng latlng = new LatLng(lat, log);
        // The first fix creates the marker. Later fixes animate it to the new point over 3000 ms.
        // The rotation is 360 minus the driver bearing plus the camera bearing, so bearing 90 with
        // camera 0 gives 270.
        if (driverMarker == null) {
            MarkerOptions makerOption = new MarkerOptions();
            makerOption.position(latlng);
            makerOption.draggable(false);
            BitmapDescriptor bitmapDes = null;
            bitmapDes = BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_zhuanche_car_pos));
            makerOption.icon(bitmapDes);

            makerOption.rotateAngle(360 - bearing + aMap.getCameraPosition().bearing);
            driverMarker = new MySmoothMarker(aMap, makerOption);
        } else {
            driverMarker.startMove(latlng, 3000, true);
            Marker selfMarker = driverMarker.getMarker();
            if (null != selfMarker) {
                selfMarker.setRotateAngle(360 - bearing + aMap.getCameraPosition().bearing);
                selfMarker.setDraggable(false);
                selfMarker.setInfoWindowEnable(true);
                selfMarker.setClickable(false);
                selfMarker.setAnchor(0.5f, 0.5f);
            }
        }

        // The route is replanned from the previous fix, not the new one, because lastLatlng is
        // updated only afterwards. It goes to the pickup while status is 20 or less, otherwise to
        // the destination. zhuancheOrder is non-null here because showDriverLoc checks it first.
        if (lastLatlng != null) {
            LatLng end = null;
            if (zhuancheOrder.status <= 20) {
                end = new LatLng(zhuancheOrder.getStartLat(), zhuancheOrder.getStartLng());
            } else {
                end = new LatLng(zhuancheOrder.getEndLat(), zhuancheOrder.getEndLng());
            }
            if (!isHide) {
                presenter.routePlanByRouteSearch(lastLatlng, end);
            }
        }

        lastLatlng = latlng;
    }

    @Override
    public void showZcBusType(List<ZcBusiness> businessList) {
        // Cached so switchFragment can hand the list back to placeFragment when returning to place
        // picking.
        businesses = businessList;
        placeFragment.setZcBusinessList(businessList);
    }

    @Override
    public void showBudgetFee(BudgetBean budgetBean) {
        this.budgetBean = budgetBean;
        // The returned coupon id and fee are kept, so the next price query reuses the coupon the
        // server chose.
        couponId = budgetBean.couponId;
        couponFee = budgetBean.couponFee;
        createFragment.setBudgetBean(budgetBean);
    }

    @Override
    public void showPayDialog(boolean usebudget,Context context) {
        // When the sheet is already open, only the amount changes: budgetFee in budget mode,
        // shouldPay otherwise.
        if (payDialog != null && payDialog.isShowing()) {
            if (zhuancheOrder.orderFee != null) {
                payMoneyTv.setText("￥" + (usebudget?zhuancheOrder.orderFee.budgetFee:zhuancheOrder.orderFee.shouldPay));
            }
            return;
        }

        payDialog = new Dialog(this, R.style.PayBottomDialog);

        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pay_bottom_dialog, null);

        // 初始化视图
        View wechatPay = root.findViewById(R.id.wechat_pay_tv);
        View alipay = root.findViewById(R.id.alipay_pay_tv);
        View yuePay = root.findViewById(R.id.yue_pay_tv);
        // Each channel is shown unless its preference flag is explicitly false; a missing flag
        // defaults to visible.
        if (!XApp.getMyPreferences().getBoolean("SP_PAY_WX", true)) {
            wechatPay.setVisibility(View.GONE);
        }
        if (!XApp.getMyPreferences().getBoolean("SP_PAY_ZFB", true)) {
            alipay.setVisibility(View.GONE);
        }
        if (!XApp.getMyPreferences().getBoolean("SP_PAY_BALANCE", true)) {
            yuePay.setVisibility(View.GONE);
        }

        // Each channel sends the order id, its channel code and the budget flag to
        // presenter.payOrder.
        wechatPay.setOnClickListener(view -> {
            presenter.payOrder(zhuancheOrder.orderId, "CHANNEL_APP_WECHAT",usebudget);
        });

        alipay.setOnClickListener(view -> {
            presenter.payOrder(zhuancheOrder.orderId, "CHANNEL_APP_ALI",usebudget);
        });

        yuePay.setOnClickListener(view -> {
            presenter.payOrder(zhuancheOrder.orderId, "PAY_PASSENGER_BALANCE",usebudget);
        });

        root.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            payDialog.cancel();
        });

        payMoneyTv = root.findViewById(R.id.money);
        if (zhuancheOrder.orderFee != null) {
            payMoneyTv.setText("￥" + (usebudget?zhuancheOrder.orderFee.budgetFee:zhuancheOrder.orderFee.shouldPay));
        }
        payDialog.setContentView(root);
        // The sheet sits at the bottom at full screen width. Its height is the root's unspecified
        // measured height.
        Window dialogWindow = payDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;

        dialogWindow.setAttributes(lp);
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.show();
    }

    @Override
    public void paySuc() {
        fragmentFrame.setVisibility(View.VISIBLE);
        // Needs a built pay sheet; wxPayResult checks that one is showing before calling here.
        // Orders below status 30 return to the waiting fragment, and later ones are re-queried so
        // the next state comes from the server.
        payDialog.dismiss();
        if (zhuancheOrder.status < 30) {
            prePayCon.setVisibility(View.GONE);
            switchFragment(sendIngFragment).commit();
        } else {
            presenter.queryOrderInTime(zhuancheOrder.orderId);
        }
    }

    @Override
    public void showNearDriver(List<NearDriver> nearDriver) {

        // The centre marker's badge is rebuilt only when the count changes: 3 to 5 drivers
        // rebuilds it, 4 to 4 keeps it.
        boolean needAddCenterMarker = false;
        if (nearDriver.size() != driverMarkers.size()) {
            needAddCenterMarker = true;
        }

        // Every old marker is removed and the list is emptied before redrawing, so an empty list
        // clears the map of nearby drivers.
        for (Marker marker : driverMarkers) {
            marker.remove();
        }
        driverMarkers.clear();
        for (NearDriver driver : nearDriver) {
            /**
             * 绘制司机marker
             */
            MarkerOptions makerOption = new MarkerOptions();
            makerOption.position(new LatLng(driver.lat, driver.lng));
            makerOption.draggable(false);
            makerOption.rotateAngle(360 - driver.bearing + aMap.getCameraPosition().bearing);

            BitmapDescriptor bitmapDes = null;
            bitmapDes = BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_zhuanche_car_pos));
            makerOption.icon(bitmapDes);
            makerOption.setFlat(true);
            Marker selfMarker = aMap.addMarker(makerOption);
            driverMarkers.add(selfMarker);
        }

        if (mapInCenter) {
            List<LatLng> locList = new ArrayList<>();
            for (NearDriver driver : nearDriver) {
                locList.add(new LatLng(driver.lat, driver.lng));
            }
            // While following, the camera is re-centred on the user at the current zoom.
            if (location != null) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(location.latitude, location.longitude),
                        aMap.getCameraPosition().zoom));
            }

        }

        if (needAddCenterMarker) {
            addCenterMarker();
        }
    }

    /**
     * Returns an uncommitted transaction, and each caller commits it. Asking for the current
     * fragment returns an empty transaction and skips the side effects below, including the
     * toolbar refresh.
     */
    private FragmentTransaction switchFragment(Fragment target) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager
                .beginTransaction();
        if (currentFragment == target) {
            return transaction;
        }
        // A fragment not yet added is added under its class name as tag, hiding the current one;
        // an added fragment is shown and the current one hidden.
        if (!target.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.bottom_control_fragment, target, target
                    .getClass().getName());
        } else {
            transaction.hide(currentFragment).show(target);
        }
        currentFragment = target;

        // currentFragment is already set, so clearing drivers here passes addCenterMarker's
        // place-picking check. Leaving stage markers and the route line on the map would overlap
        // the centre marker.
        if (currentFragment instanceof PlaceFragment) {
            showNearDriver(new ArrayList<>());
            if (drivingRouteOverlay != null) {
                drivingRouteOverlay.removeFromMap();
            }
        }

        if (businesses != null && currentFragment instanceof PlaceFragment) {
            placeFragment.setZcBusinessList(businesses);
        }

        initToolbar();

        return transaction;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Polling restarts only for an existing order, matching the cancel in onPause.
        if (zhuancheOrder != null)
            presenter.queryOrderInTime(zhuancheOrder.orderId);
    }

    /**
     * Delivered on the main thread. Only a success while this screen's pay dialog is open
     * continues to paySuc; a failure is just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResult(WxPayEvent event) {
        if (event.isSuc()) {
            if (payDialog == null || !payDialog.isShowing()) return;
            paySuc();
        } else {
            com.evterel.component.utils.Log.e("wxPayResult", "微信支付失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; cancelled pickers leave everything unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {//起点
                PoiItem poiItem = data.getParcelableExtra("poiItem");
                startTaxiPlace.lat = poiItem.getLatLonPoint().getLatitude();
                startTaxiPlace.lng = poiItem.getLatLonPoint().getLongitude();
                startTaxiPlace.address = poiItem.getTitle();
                startTaxiPlace.city = poiItem.getCityName();
                startTaxiPlace.detailAddr = poiItem.getSnippet();

                placeFragment.setStartAddress(startTaxiPlace.address);
                // The picked start wins over the upcoming camera-stop geocode, and following is
                // turned off so location fixes do not pull the camera away.
                fromSelect = true;
                mapInCenter = false;
                aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(startTaxiPlace.lat, startTaxiPlace.lng)));
            } else if (requestCode == 1) {//终点
                PoiItem poiItem = data.getParcelableExtra("poiItem");
                endTaxiPlace.lat = poiItem.getLatLonPoint().getLatitude();
                endTaxiPlace.lng = poiItem.getLatLonPoint().getLongitude();
                endTaxiPlace.address = poiItem.getTitle();
                endTaxiPlace.detailAddr = poiItem.getSnippet();
                endTaxiPlace.city = poiItem.getCityName();

                placeFragment.setEndAddress(endTaxiPlace.address);

                // The screen moves on to order creation only when a business type is selected.
                // commitAllowingStateLoss is used because this callback can run before the
                // activity state is restored, where commit may throw.
                if (placeFragment.getZcBusiness() != null) {
                    createFragment.setZcBusiness(placeFragment.getZcBusiness());
                    switchFragment(createFragment).commitAllowingStateLoss();
                }
                if (centerMarker != null) {
                    centerMarker.remove();
                }

                mapInCenter = true;

                // Draws both pins and plans the route. In the creation step, showPath then
                // triggers the price query.
                addStartAndEndZoomLoc(new LatLng(startTaxiPlace.lat, startTaxiPlace.lng), new LatLng(endTaxiPlace.lat, endTaxiPlace.lng));
            } else if (requestCode == 1011) {
                // A picked coupon replaces couponId, and then the creation fragment requeries the
                // price.
                couponId = data.getLongExtra("couponId", 0);
                createFragment.queryPrice();
            } else if (requestCode == 1013) {//选择用车人
                PhoneUtil.UserPhone user =
                        PhoneUtil.handleResult(this, resultCode, data);
                if (user != null) {
                    createFragment.setUserPhone(user);
                }
            } else if (requestCode == 1014){
                finish();
            }
        }
    }

    @Override
    public void onOrderStatusChange(long orderId, int orderType, String serviceType) {
        // Pushes for other orders are ignored. The new status is stored before branching, so later
        // reads see it even when no branch applies.
        if (zhuancheOrder != null && zhuancheOrder.orderId == orderId) {
            zhuancheOrder.status = orderType;

            if (zhuancheOrder.status == 1)
                return;

            // Statuses 2 to 20, 25, 30 and 35 all re-query the order. Status 45 takes the
            // cancellation path, status 1 returns early, and any other value is only stored.
            if ((zhuancheOrder.status <= 20 && zhuancheOrder.status > 1) || zhuancheOrder.status == 25) {//开始服务提醒
                presenter.queryOrderInTime(orderId);
            } else if (zhuancheOrder.status == 45) {//订单取消
                onCancelOrderSuc();
            } else if (zhuancheOrder.status == 30) {//行程结束
                presenter.queryOrderInTime(orderId);
            } else if (zhuancheOrder.status == 35) {//开始结算
                presenter.queryOrderInTime(orderId);
            }
        }
    }

    @Override
    public void receiveLoc(EmLoc emLoc) {
        // At status 25 the user's position marker is removed and not redrawn; the location is
        // still stored.
        location = emLoc;
        if (zhuancheOrder != null && zhuancheOrder.status == 25) {
            if (posMarker != null) {
                posMarker.remove();
                posMarker = null;
            }
            return;
        }

        /**
         * 绘制定位marker
         */
        if (posMarker == null) {
            MarkerOptions makerOption = new MarkerOptions();
            makerOption.position(new LatLng(emLoc.latitude, emLoc.longitude));
            makerOption.draggable(false);
            BitmapDescriptor bitmapDes = null;
            bitmapDes = BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_quanora_loc));
            makerOption.icon(bitmapDes);
            makerOption.setFlat(true);
            posMarker = aMap.addMarker(makerOption);
        } else {
            posMarker.setPosition(new LatLng(emLoc.latitude, emLoc.longitude));
        }
        // Centred anchor, and the sensor helper rotates this marker with the device heading.
        posMarker.setAnchor(0.5f, 0.5f);
        mSensorHelper.setMarker(posMarker);

        // The camera keeps following the user only during place picking and while following is on.
        if (mapInCenter && currentFragment instanceof PlaceFragment) {//在第一页的时候继续跟随
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.latitude, location.longitude), 16));
        }
    }

    @Override
    public void showPath(int[] ints, AMapNaviPath aMapNaviPath) {
        // The previous navigation overlay is removed first, so only one route is drawn at a time.
        if (routeOverLay != null) {
            routeOverLay.removeFromMap();
        }
        /**
         * 绘制路径图
         */
        routeOverLay = new RouteOverLay(aMap, aMapNaviPath, this);
        routeOverLay.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.yellow_dot_small));
        routeOverLay.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.blue_dot_small));
        // Traffic colouring is on; each congestion level gets its own texture below.
        routeOverLay.setTrafficLine(true);
        RouteOverlayOptions routeOverlayOptions = new RouteOverlayOptions();

        //设置畅通的图片
        routeOverlayOptions.setSmoothTraffic(BitmapFactory.decodeResource(getResources(), com.evterel.component.R.mipmap.custtexture_green));
        //设置未知交通图片
        routeOverlayOptions.setUnknownTraffic(BitmapFactory.decodeResource(getResources(), com.evterel.component.R.mipmap.custtexture_no));
        //设置稍慢的图片
        routeOverlayOptions.setSlowTraffic(BitmapFactory.decodeResource(getResources(), com.evterel.component.R.mipmap.custtexture_slow));
        //设置拥堵的图片
        routeOverlayOptions.setJamTraffic(BitmapFactory.decodeResource(getResources(), com.evterel.component.R.mipmap.custtexture_bad));
        //设置非常拥堵的图片
        routeOverlayOptions.setVeryJamTraffic(BitmapFactory.decodeResource(getResources(), com.evterel.component.R.mipmap.custtexture_grayred));

        routeOverLay.setRouteOverlayOptions(routeOverlayOptions);
        routeOverLay.addToMap();
    }

    @Override
    public void showLeft(int leftDistance, int leftTime) {
        // totalTime keeps the raw seconds. The leftTime parameter is then changed into minutes
        // below.
        totalTime = leftTime;
        // Distances of 1000 m or more show kilometres with one decimal, so 2345 m shows 2.3.
        // Shorter distances show whole metres.
        if ((leftDistance / 1000) >= 1) {
            DecimalFormat df = new DecimalFormat("#0.0");
            leftDis = "距离<font color='red'><b><tt>" + df.format((double) leftDistance / 1000.0) + "</tt></b></font>千米";
        } else {
            leftDis = "距离<font color='red'><b><tt>" + leftDistance + "</tt></b></font>米";
        }

        // Seconds become whole minutes, then hours and minutes. For example, 4000 s gives 66 min,
        // shown as 1 h 6 min; 1800 s gives 30 min with no hour part.
        leftTime = leftTime / 60;//转化为分钟
        int hours = leftTime / 60;//小时
        int minutes = leftTime % 60;//分
        if (hours > 0) {
            this.leftTime = "预计<font color='red'><b><tt>" + hours + "</tt></b></font>时<font color='red'><b><tt>" + minutes + "</tt></b></font>分到达";
        } else {
            this.leftTime = "预计<font color='red'><b><tt>" + minutes + "</tt></b></font>分到达";
        }

        // The text is shown only once a driver marker exists, as its info window snippet and
        // title.
        if (driverMarker != null) {
            driverMarker.getMarker().setSnippet(leftDis);
            driverMarker.getMarker().setTitle(this.leftTime);
            driverMarker.getMarker().showInfoWindow();
        }
    }

    @Override
    public void showDriverLoc(long orderId, double lat, double lng, float bearing, String serviceType) {
        Log.e("taxiActivity", "orderId:" + orderId + "  driverLat:" + lat + "  driverLng:" + lng + "  bearing:" + bearing + "  serviceType:" + serviceType);
        // Fixes for other orders are dropped, and no driver marker is drawn while the status is 5.
        if (zhuancheOrder != null && zhuancheOrder.orderId == orderId) {
            if (zhuancheOrder.status != 5) {
                showDriveMarker(lat, lng, bearing);
            }
        }
    }

    @Override
    public void onDriverLocChange(long l, double v, double v1, float v2, String s) {
        // The location-observer callback reuses the same filtering as showDriverLoc.
        showDriverLoc(l, v, v1, v2, s);
    }

    @Override
    public void onBackPressed() {
        // The back key runs the toolbar's left action set in initToolbar, so each stage decides
        // whether back finishes or steps back.
        toolbar.leftIcon.callOnClick();
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

}
