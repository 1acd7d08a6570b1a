/*
 * Shows one cityline order on a map screen. The order is parsed from the launching intent's JSON,
 * and CitylinePresenter is asked for route plans and order refreshes. Status pushes and driver
 * positions are shown as markers, a route overlay, and an info window with the remaining distance
 * and time. A RunningFragment in the bottom frame shares the order and calls back through an
 * ActFragmentBridge to recenter the map or start cancellation. Observers live from onStart to
 * onStop, order polling from onResume to onPause, and citylineOrder is the shared state that most
 * handlers check for null first.
 */
package com.quanora.cityline.mvp;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.brarotia.hf.securitycenter.dialog.LineShareDialog;
import cn.brarotia.hf.securitycenter.dialog.MainDialog;
import cn.brarotia.hf.securitycenter.entity.SecOrderInfo;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.evterel.common.activity.CancelActivity;
import com.evterel.common.activity.EvaActivity;
import com.evterel.common.activity.PayBaseActivity;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.CitylineOrder;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.loc.LocObserver;
import com.evterel.component.loc.LocReceiver;
import com.evterel.component.push.MessageReceiver;
import com.evterel.component.push.OrderChangeObserver;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.DensityUtil;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.overlay.DrivingRouteOverlay;
import com.google.gson.Gson;
import com.garvoza.service.main.util.SensorEventHelper;
import com.quanora.cityline.R;
import com.quanora.cityline.adapter.LeftWindowAdapter;
import com.quanora.cityline.entity.BudgetBean;
import com.quanora.cityline.entity.ZcBusiness;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/cityline/CitylineActivity")
public class CitylineActivity extends PayBaseActivity implements CitylineContract.View, OrderChangeObserver, LocObserver {
    /**
     * Each lifecycle call (create, resume, pause, save, destroy) is forwarded to this view by the
     * matching activity method.
     */
    MapView mapView;

    FrameLayout fragmentFrame;
    AMap aMap;
    private ActFragmentBridge bridge;

    private CusToolbar toolbar;

    private Marker startMarker;
    private Marker endMarker;

    /**
     * Camera fitting in addStartAndEndZoomLoc happens only while this is true. A map drag sets it
     * false, and the bridge's locRefresh sets it back to true.
     */
    private boolean mapInCenter = true;

    /**
     * Registered at the end of initViews and unregistered in onDestroy. receiveLoc hands it the
     * passenger marker each time that marker is set.
     */
    SensorEventHelper mSensorHelper;

    /**
     * HTML-formatted strings built in showPath. They become the snippet and title of the moving
     * car marker.
     */
    String leftDis;
    String leftTime;

    /**
     * Passenger position marker. receiveLoc creates it lazily, moves it on each update, and
     * removes it while the order status is 15.
     */
    Marker posMarker;

    /**
     * Read from the intent. When it is true and showOrder sees status 25, the evaluation screen
     * opens once and the flag is cleared.
     */
    private boolean fromNotify = false;

    boolean fromSelect = false;
    private long couponId = 0L;

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        fromNotify = getIntent().getBooleanExtra("fromNotify", false);

        // Seeds the location with the last stored one, so the map-loaded callback and setRoutePlan
        // have coordinates before the first LocReceiver update.
        location = EmUtil.getLastLoc();

        // The presenter must exist before initFragment, because switchFragment calls setRoutePlan,
        // which uses it.
        presenter = new CitylinePresenter(this, this);

        String strOrder = getIntent().getStringExtra("citylineOrder");
        if (StringUtils.isNotBlank(strOrder)) {
            Gson gson = new Gson();
            // Every backslash and newline is stripped before parsing. For example, {\"orderId\":3}
            // becomes {"orderId":3}.
            strOrder = strOrder.replaceAll("\\\\", "").replaceAll("\n", "");

            // Gson fills a CitylineOrder from the cleaned JSON. When no extra is present,
            // citylineOrder stays null until showOrder or createOrderSuc sets it.
            citylineOrder = gson.fromJson(strOrder, CitylineOrder.class);
        }

        NotificationManager notificationManager = (NotificationManager) XApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The order id is cast to int to match the notification id, and only the low 32 bits are
        // kept. For example, 4294967297 becomes 1.
        if (notificationManager != null && citylineOrder != null)
            notificationManager.cancel((int) citylineOrder.orderId);

        // Must run before mapView.onCreate, because it is what assigns mapView. It also builds the
        // bridge that initFragment hands to the fragment.
        initView();

        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // initFragment may add start and end markers, so it needs aMap from the line above.
        initFragment();
        initMap();

        mSensorHelper = new SensorEventHelper(this);
        mSensorHelper.registerSensorListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("lifecycle", "A-->onStart()");
        // Location and order-change pushes are only observed between onStart and onStop.
        LocReceiver.getInstance().addObserver(this);
        MessageReceiver.getInstance().addObserver(this);
    }

    @Override
    public RxManager getRxManager() {
        return mRxManager;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cityline_layout;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        mSensorHelper.unRegisterSensorListener();
    }

    @Override
    protected void onPause() {
        Log.e("lifecycle", "A-->onPause()");
        super.onPause();
        mapView.onPause();

        // Stops the order query that onResume starts.
        presenter.cancelQueryInTime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("lifecycle", "A-->onStop()");

        LocReceiver.getInstance().deleteObserver(this);
        MessageReceiver.getInstance().deleteObserver(this);
    }

    @Override
    public void initToolbar() {
        // The toolbar is looked up only once, but the title below is recomputed every time
        // switchFragment runs.
        if (toolbar == null) {
            toolbar = (CusToolbar) findViewById(R.id.cus_toolbar);
        }

        // Picks the title by status. A status outside the listed values keeps whatever title was
        // already set, which at first is the loading text from initView.
        if (citylineOrder != null) {
            if (citylineOrder.status == 1) {
                toolbar.setTitle("未支付");
            } else if (citylineOrder.status == 5) {
                toolbar.setTitle("行程未开始");
            } else if (citylineOrder.status == 10) {
                toolbar.setTitle("等候上车");
            } else if (citylineOrder.status == 15) {
                toolbar.setTitle("行程中");
            } else if (citylineOrder.status == 20) {
                toolbar.setTitle("行程中");
            } else if (citylineOrder.status == 25) {
                toolbar.setTitle("行程中");
            } else if (citylineOrder.status == 30) {
                toolbar.setTitle("行程结束");
            }

        }

        CitylineActivity activity = this;
        toolbar.setLeftBack(v -> activity.finish());

        //分享按钮
        toolbar.setRightText("行程分享", v -> {
            if (citylineOrder != null) {
                String privateKey = XApp.getMyPreferences().getString("aes_password", "aaaaaaaaaaaaaaaa");
                String passengerToken = XApp.getMyPreferences().getString("sp_token", "");
                SecOrderInfo secOrderInfo = new SecOrderInfo();
                secOrderInfo.driverId = citylineOrder.driverId;
                secOrderInfo.driverName = citylineOrder.driverNickName;
                secOrderInfo.star = citylineOrder.driverStar;
                secOrderInfo.brand = citylineOrder.brand;
                secOrderInfo.model = citylineOrder.model;
                secOrderInfo.vehicleColor = citylineOrder.vehicleColor;
                secOrderInfo.vehicleNo = citylineOrder.vehicleNo;
                secOrderInfo.portraitPath = citylineOrder.driverPhoto;
                secOrderInfo.photo = citylineOrder.carPhoto;
                secOrderInfo.driverPhone = citylineOrder.driverPhone;
                secOrderInfo.appointTime = citylineOrder.startDriveTime;
                secOrderInfo.appointAddress = citylineOrder.getStartAddr();
                secOrderInfo.endAddress = citylineOrder.getEndAddr();
                secOrderInfo.orderNo = citylineOrder.orderNo;
                secOrderInfo.serviceType = citylineOrder.serviceType;
                secOrderInfo.status = citylineOrder.status;
                secOrderInfo.orderId = citylineOrder.orderId;
                MainDialog mainDialog = new MainDialog(CitylineActivity.this, EmUtil.getPasId(), Config.APP_KEY, privateKey, passengerToken, (int) citylineOrder.orderId,
                        secOrderInfo, XApp.getMyPreferences().getString("passenger_phone", ""),
                        EmUtil.getLastLoc().address, EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude, Config.QQ_APP_ID, Config.WX_APP_ID,
                        XApp.getMyPreferences().getString("passenger_name", ""), Config.HOST, Config.H5_HOST);

                LineShareDialog lineShareDialog = new LineShareDialog(CitylineActivity.this);
                lineShareDialog.show();
            }
        });
    }

    @Override
    public void initFragment() {
        // The fragment is created once and then reused. showOrder calls initFragment on every
        // refresh, so this check keeps a single instance that holds the same bridge.
        if (runningFragment == null) {
            runningFragment = new RunningFragment();
            runningFragment.setBridge(bridge);
        }

        if (citylineOrder != null)
            runningFragment.setCitylineOrder(citylineOrder);

        // switchFragment has already filled the transaction. When runningFragment is already
        // current, the transaction is empty and committing it changes nothing.
        switchFragment(runningFragment)
                .commit();

        // Without an order there are no start and end to show yet.
        if (citylineOrder != null)
            addStartAndEndZoomLoc(new LatLng(citylineOrder.getStartLat(), citylineOrder.getStartLng()), new LatLng(citylineOrder.getEndLat(), citylineOrder.getEndLng()));

    }

    /**
     * Chooses the route target by status. For 1, 5 and 10 the route runs from the passenger
     * location to the start; for 15 and 20 it runs to the end. Any other status requests no route.
     */
    private void setRoutePlan(LatLng startLatLng, LatLng endLatLng, LatLng locLatLng) {
        if (citylineOrder.status == 1) {
            presenter.routePlanByRouteSearch(locLatLng, startLatLng);
        } else if (citylineOrder.status == 5) {
            presenter.routePlanByRouteSearch(locLatLng, startLatLng);
        } else if (citylineOrder.status == 10) {
            presenter.routePlanByRouteSearch(locLatLng, startLatLng);
        } else if (citylineOrder.status == 15) {
            presenter.routePlanByRouteSearch(locLatLng, endLatLng);
        } else if (citylineOrder.status == 20) {
            presenter.routePlanByRouteSearch(locLatLng, endLatLng);
        }

    }

    /**
     * Builds the three points and plans a route only while RunningFragment is current. It reads
     * location without a null check, so location must already be set.
     */
    private void setRoutePlan() {
        if (citylineOrder == null)
            return;
        LatLng startLatlng = new LatLng(citylineOrder.getStartLat(), citylineOrder.getStartLng());
        LatLng endLatlng = new LatLng(citylineOrder.getEndLat(), citylineOrder.getEndLng());
        LatLng locLatLng = new LatLng(location.latitude, location.longitude);

        if (currentFragment instanceof RunningFragment) {
            setRoutePlan(startLatlng, endLatlng, locLatLng);
        }
    }

    @Override
    public void initView() {
        mapView = (MapView) findViewById(R.id.map_view);
        fragmentFrame = (FrameLayout) findViewById(R.id.bottom_control_fragment);
        toolbar = (CusToolbar) findViewById(R.id.cus_toolbar);
        toolbar.setTitle("读取中...");

        // Callbacks the fragment uses to reach the activity.
        bridge = new ActFragmentBridge() {

            @Override
            public void locRefresh() {
                // Ignored until a location is known. Otherwise it re-enables centering and refits
                // the camera to the start, the end, the passenger and the last driver point.
                if (location == null)
                    return;
                mapInCenter = true;
                if (citylineOrder != null && currentFragment instanceof RunningFragment) {
                    addStartAndEndZoomLoc(new LatLng(citylineOrder.getStartLat(), citylineOrder.getStartLng()),
                            new LatLng(citylineOrder.getEndLat(), citylineOrder.getEndLng()));
                }
            }

            @Override
            public void cancelOrder() {
                {
                    Intent intent = new Intent(CitylineActivity.this, CancelActivity.class);
                    intent.putExtra("orderId", citylineOrder.orderId);
                    intent.putExtra("orderType", "cityline");
                    startActivityForResult(intent, 1014);
                }
            }
        };

    }

    /**
     * Latest passenger location. It is seeded in initViews and replaced on every receiveLoc call.
     */
    private EmLoc location;

    @Override
    public void initMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);//地图旋转
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);

        // Pinch zoom scales around the map centre rather than around the fingers.
        aMap.getUiSettings().setGestureScaleByMapCenter(true);
        // This adapter supplies the marker info windows, including the car marker window whose
        // title and snippet showPath sets.
        aMap.setInfoWindowAdapter(new LeftWindowAdapter(this));

        // Once the map loads, the seeded location draws the passenger marker and the camera zooms
        // to level 16 there. Both steps dereference location.
        aMap.setOnMapLoadedListener(() -> {
            receiveLoc(location);

            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.latitude, location.longitude), 16));
        });

        // Any drag stops the automatic camera fitting until locRefresh turns it back on.
        aMap.setOnMapTouchListener(event -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mapInCenter = false;
            }
        });

    }

    @Override
    public void getGeoAddress(String address, String city) {

    }

    @Override
    public void addCenterMarker() {


    }

    @Override
    public void createOrderSuc(CitylineOrder citylineOrder) {
        // Only stores the order; no markers or fragment are updated here.
        this.citylineOrder = citylineOrder;
    }

    @Override
    public void addStartAndEndZoomLoc(LatLng startLatlng, LatLng endLatlng) {

        // Removing the previous pair first means repeated calls, from every showOrder and
        // locRefresh, leave only one start marker and one end marker.
        if (startMarker != null)
            startMarker.remove();

        if (endMarker != null)
            endMarker.remove();

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(startLatlng);
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_taxi_map_qi)));
        markerOptions.setFlat(true);//设置marker平贴地图效果
        startMarker = aMap.addMarker(markerOptions);

        // The same options object is reused for the end marker, changing only its position and
        // icon.
        markerOptions.position(endLatlng);
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_taxi_map_zhong)));
        markerOptions.setFlat(true);//设置marker平贴地图效果
        endMarker = aMap.addMarker(markerOptions);

        // The bounds cover the start and the end, plus the passenger location and the last driver
        // point when each is known, so every one of them stays in view.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(startLatlng);
        builder.include(endLatlng);

        if (location != null)
            builder.include(new LatLng(location.latitude, location.longitude));

        if (lastLatlng != null)
            builder.include(lastLatlng);

        // Padding is 50 dp left, 50 dp right, 110 dp top and 220 dp bottom, in the left, right,
        // top, bottom order of newLatLngBoundsRect.
        if (mapInCenter) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(),
                    DensityUtil.dp2px(this, 50), DensityUtil.dp2px(this, 50), DensityUtil.dp2px(this, 110), DensityUtil.dp2px(this, 220)));
        }
    }

    @Override
    public void showBudgetFee(BudgetBean budgetBean) {

    }


    @Override
    public void showZcBusType(List<ZcBusiness> businesseList) {

    }

    @Override
    public void onCancelOrderSuc() {
        // Clearing the order first makes later status pushes, driver positions and locRefresh
        // calls skip their work. The dialog then finishes the activity.
        citylineOrder = null;
        presenter.cancelQueryInTime();
        final CitylineActivity activity = this;
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("当前订单已取消").setPositiveButton("确定", (dialog, whichButton) -> {
            dialog.dismiss();
            activity.finish();
        }).create();
        // Neither back nor outside taps can dismiss the dialog, so the only way out is the button,
        // which finishes the activity.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Refreshes the toolbar every time. If the target is already current, it returns an empty
     * transaction and skips route planning. Otherwise it adds the target (hiding the current
     * fragment) or hides and shows, records the new current fragment, and requests a route. The
     * caller must commit the returned transaction.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        initToolbar();
        if (currentFragment == targetFragment) {
            return transaction;
        }
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.bottom_control_fragment, targetFragment, targetFragment.getClass().getName());

        } else {
            // Reached when the target is already added but is not current.
            transaction
                    .hide(currentFragment)
                    .show(targetFragment);
        }

        currentFragment = targetFragment;

        // Must come after currentFragment is updated, because setRoutePlan only plans a route when
        // the current fragment is a RunningFragment.
        setRoutePlan();

        return transaction;
    }


    CitylinePresenter presenter;

    RunningFragment runningFragment;

    CitylineOrder citylineOrder;

    /**
     * Stays null until the first switchFragment call.
     */
    Fragment currentFragment;

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("lifecycle", "A-->onResume()");
        mapView.onResume();


        // Starts the presenter's order query, which onPause cancels. Without an order, nothing is
        // queried.
        if (citylineOrder != null) {
            presenter.queryOrderInTime(citylineOrder.orderId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("lifecycle", "A-->onActivityResult()");
        // Only a RESULT_OK from request 1014, the cancel screen, closes this activity.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1014) {
                finish();
            }
        }

    }

    /**
     * Static car marker placed at the first driver position and removed once the smooth marker
     * starts moving. lastLatlng holds the previous driver position, which is the start point of
     * each animation and route.
     */
    Marker myFirstMarker;
    SmoothMoveMarker smoothMoveMarker;
    LatLng lastLatlng;

    @Override
    public void onOrderStatusChange(long orderId, int status, String serviceType) {
        if (citylineOrder != null) {
            // A push counts only when both the order id and the service type match. The new status
            // is stored before anything else, so later checks see it.
            if (citylineOrder.orderId == orderId && TextUtils.equals(citylineOrder.serviceType, serviceType)) {
                citylineOrder.status = status;
                // Status 1 stops here without querying. For any other status the order is
                // re-queried, and status 25 also opens the evaluation screen and finishes.
                if (citylineOrder.status == 1)
                    return;

                presenter.queryOrderInTime(orderId);
                if (citylineOrder.status == 25) {
                    Intent intent = new Intent(this, EvaActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("driverPhoto", citylineOrder.driverPhoto);
                    intent.putExtra("driverName", citylineOrder.driverNickName);
                    intent.putExtra("type", "cityline");

                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    DrivingRouteOverlay drivingRouteOverlay;

    @Override
    public void showPath(DriveRouteResult driveRouteResult) {
        // Only the first path is drawn and measured, so the result must contain at least one path.
        DrivePath path = driveRouteResult.getPaths().get(0);
        DrivingRouteOverlay drivingRouteOverlay
                = new DrivingRouteOverlay(this, aMap, path,
                driveRouteResult.getStartPos(),
                driveRouteResult.getTargetPos(), null);
        drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
        drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
        // The new overlay is added before the old one is removed, so the map is never left without
        // a route line in between.
        drivingRouteOverlay.addToMap();

        if (this.drivingRouteOverlay != null) {
            this.drivingRouteOverlay.removeFromMap();
        }

        this.drivingRouteOverlay = drivingRouteOverlay;

        // Sums each step's distance in metres and duration in seconds over the whole path.
        float dis = 0;
        float dur = 0;
        for (DriveStep step : path.getSteps()) {
            float duration = step.getDuration();
            float distance = step.getDistance();
            dis += distance;
            dur += duration;
        }

        // Totals of 1000 m or more are shown in kilometres with one decimal, so 2360 m shows as
        // 2.4. Shorter totals show the raw float, so 850 m shows as 850.0.
        if ((int) (dis / 1000) >= 1) {
            DecimalFormat decimalFormat = new DecimalFormat("#0.0");
            leftDis = "距离<font color='red'><b><tt>" + decimalFormat.format(dis / 1000d) + "</tt></b></font>千米";
        } else {
            leftDis = "距离<font color='red'><b><tt>" + dis + "</tt></b></font>米";
        }

        // Converts the seconds to minutes, then splits them into hours and remaining minutes. For
        // example, 5400 s gives 90, so hour is 1 and second is 30. 1500 s gives hour 0 and second
        // 25, and fractions are truncated, so 150 s gives 2.
        dur = dur / 60;
        int hour = (int) (dur / 60);
        int second = (int) (dur % 60);

        if (hour > 0) {
            leftTime = "预计<font color='red'><b><tt>" + hour + "</tt></b></font>时" + "<font color='red'><b><tt>" + second + "</tt></b></font>分到达";
        } else {
            leftTime = "预计<font color='red'><b><tt>" + second + "</tt></b></font>分到达";
        }

        // The texts are attached only once the car marker exists. Showing the info window again
        // displays the new values.
        if (smoothMoveMarker != null) {
            smoothMoveMarker.getMarker().setSnippet(leftDis);
            smoothMoveMarker.getMarker().setTitle(leftTime);
            smoothMoveMarker.getMarker().showInfoWindow();
        }
    }


    @Override
    public void showDriveMarker(double driverLat, double driverLng, float driverBearing) {
        LatLng latlng = new LatLng(driverLat, driverLng);
        if (smoothMoveMarker == null) {
            smoothMoveMarker = new SmoothMoveMarker(aMap);
            smoothMoveMarker.setDescriptor(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_zhuanche_car_pos)));
            smoothMoveMarker.setPosition(latlng);
            smoothMoveMarker.setRotate(driverBearing);
        } else {
            // The static marker from showDriverLoc is dropped once the animated one takes over.
            if (myFirstMarker != null) {
                myFirstMarker.remove();
            }

            List<LatLng> latLngList = new ArrayList<>();
            latLngList.add(lastLatlng);
            latLngList.add(latlng);

            smoothMoveMarker.setPosition(lastLatlng);
            smoothMoveMarker.setPoints(latLngList);
            smoothMoveMarker.setTotalDuration(5);
            smoothMoveMarker.setRotate(driverBearing);
            smoothMoveMarker.startSmoothMove();

            Marker marker = smoothMoveMarker.getMarker();
            if (marker != null) {
                marker.setDraggable(false);
                marker.setInfoWindowEnable(true);
                marker.setClickable(false);
                // Centres the icon on the coordinate and keeps the marker fixed and unclickable,
                // while still letting its info window show.
                marker.setAnchor(0.5f, 0.5f);
            }

        }

        // From the second position on, a route is planned from the previous driver point. It runs
        // to the start while the status is 10 or less, and to the end otherwise.
        if (lastLatlng != null) {
            LatLng endLatLng;
            if (citylineOrder.status <= 10) {
                endLatLng = new LatLng(citylineOrder.getStartLat(), citylineOrder.getStartLng());
            } else {
                endLatLng = new LatLng(citylineOrder.getEndLat(), citylineOrder.getEndLng());
            }
            presenter.routePlanByRouteSearch(lastLatlng, endLatLng);
        }

        // Updated last, so the animation and the route above both use the previous point.
        lastLatlng = latlng;
    }

    @Override
    public void paySuc(String tradeNo, String payType) {
        // After payment, the dialog closes, the bottom frame is shown and the order is re-queried
        // to pick up its new status.
        if (payDialog != null) {
            payDialog.dismiss();
        }
        fragmentFrame.setVisibility(View.VISIBLE);

        presenter.queryOrderInTime(citylineOrder.orderId);
    }

    @Override
    protected void payFailed(String tradeNo, String payType) {
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

    @Override
    public void showOrder(CitylineOrder citylineOrder) {
        this.citylineOrder = citylineOrder;

        initFragment();
        runningFragment.setCitylineOrder(citylineOrder);

        // A status of 1 or less opens the payment dialog with the order's money. Any higher status
        // closes an open payment dialog and shows the bottom frame.
        if (citylineOrder.status <= 1) {
            showPayDialog(citylineOrder.orderId, citylineOrder.money);
        } else {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
            fragmentFrame.setVisibility(View.VISIBLE);

            // Only when the screen was opened from a notification does status 25 here open the
            // evaluation screen. The flag is cleared so this cannot repeat.
            if (fromNotify && citylineOrder.status == 25) {
                Intent intent = new Intent(CitylineActivity.this, EvaActivity.class);
                intent.putExtra("orderId", citylineOrder.orderId);
                intent.putExtra("driverPhoto", citylineOrder.driverPhoto);
                intent.putExtra("driverName", citylineOrder.driverNickName);
                intent.putExtra("type", "cityline");
                startActivity(intent);
                fromNotify = false;
                finish();
            }
        }
    }


    @Override
    public void onDriverLocChange(long orderId, double driverLat, double driverLng, float driverBearing, String serviceType) {

    }

    @Override
    public void showDriverLoc(long orderId, double driverLat, double driverLng, float driverBearing, String serviceType) {

        // Logs every incoming driver position, including positions for other orders.
        Log.e("taxiActivity", "orderId:" + orderId + "  driverLat:" + driverLat + "  driverLng:" + driverLng + "  bearing:" + driverBearing + "  serviceType:" + serviceType);

        if (citylineOrder != null) {
            // Positions for other orders are ignored, and so are positions while the status is 5.
            if (citylineOrder.orderId == orderId && citylineOrder.status != 5) {
                CitylineActivity activity = this;

                // Marker work is posted to the UI thread.
                runOnUiThread(() -> {
                    // The first position gets a static marker. showDriveMarker then creates the
                    // smooth marker at the same point, and it removes the static one on the next
                    // position.
                    if (myFirstMarker == null) {

                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(new LatLng(driverLat, driverLng));
                        markerOptions.draggable(false);
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_zhuanche_car_pos)));
                        markerOptions.setFlat(true);//设置marker平贴地图效果
                        myFirstMarker = activity.aMap.addMarker(markerOptions);
                    }

                    showDriveMarker(driverLat, driverLng, driverBearing);
                });

            }
        }
    }

    @Override
    public void actFinish() {
        finish();
    }

    @Override
    public void receiveLoc(EmLoc lastLoc) {
        // The location is stored even when the marker is hidden, so route planning and camera
        // fitting still use the newest position.
        location = lastLoc;
        // While the status is 15, the passenger marker is removed and not redrawn.
        if (citylineOrder != null)
            if (citylineOrder.status == 15) {
                if (posMarker != null) {
                    posMarker.remove();
                    posMarker = null;
                }
                return;
            }

        if (posMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(lastLoc.latitude, lastLoc.longitude));
            markerOptions.draggable(false);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_quanora_loc)));
            markerOptions.setFlat(true);//设置marker平贴地图效果
            posMarker = aMap.addMarker(markerOptions);
        } else {
            posMarker.setPosition(new LatLng(lastLoc.latitude, lastLoc.longitude));
        }
        // Centres the icon on the position.
        posMarker.setAnchor(0.5f, 0.5f);//设置anchor

        // Gives the sensor helper the current marker, which after status 15 may be a newly created
        // one.
        mSensorHelper.setMarker(posMarker);
    }

    @Override
    public void setLocPos(AMapLocation aMapLocation) {

    }
}
