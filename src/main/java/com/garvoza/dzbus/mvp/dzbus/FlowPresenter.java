/*
 * Drives the map screen for one order on the shared AMap. While resumed, it polls the order every
 * five seconds and pushes each result to the view. Each poll then reframes the camera, adds the
 * start and end markers once, and requests the line's stations until isDrawFinish is set. For
 * status codes 5, 6, 8 and 10 it also fetches the driver position to move a smooth-moving car
 * marker. Successful RouteSearch results go to showPath, which keeps a single route overlay and
 * writes distance and time text onto the car marker. Location and push observers are attached in
 * onStart and detached in onStop.
 */
package com.garvoza.dzbus.mvp.dzbus;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.MotionEvent;

import cn.brarotia.hf.securitycenter.dialog.LineShareDialog;
import cn.brarotia.hf.securitycenter.dialog.MainDialog;
import cn.brarotia.hf.securitycenter.entity.SecOrderInfo;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.evterel.common.entity.DriverLoc;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.BusOrder;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.loc.LocObserver;
import com.evterel.component.loc.LocReceiver;
import com.evterel.component.network.ErrCode;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.push.MessageReceiver;
import com.evterel.component.push.OrderChangeObserver;
import com.evterel.component.utils.DensityUtil;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.MapUtil;
import com.evterel.component.widget.overlay.DrivingRouteOverlay;
import com.garvoza.dzbus.R;
import com.milavo.fight.adapter.LeftWindowAdapter;
import com.garvoza.dzbus.entity.LineDetailBean;
import com.garvoza.dzbus.entity.LineDetailListBean;
import com.garvoza.service.main.util.SensorEventHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * UI层的代理,负责统筹model层与ui层的交互
 */
public class FlowPresenter implements FlowContract.Presenter, OrderChangeObserver, LocObserver, AMap.OnMarkerClickListener {

    private Context context;
    private FlowContract.View view;
    private FlowContract.Model model;

    /**
     * Latest order, replaced by each poll result after that result's time fields have been
     * multiplied by 1000.
     */
    private BusOrder busOrder;

    /**
     * Order id used by the poll and by the push filter; copied from busOrder on the first onResume
     * and kept from then on.
     */
    private long tempId;

    /**
     * Timer and task of the five-second poll; both are null while no poll runs.
     */
    private Timer timer;
    private TimerTask timerTask;

    private EmLoc myLoc;
    private AMap aMap;

    /**
     * Created on the first driver position, then animated from driverLast to each new position.
     */
    SmoothMoveMarker smoothMoveMarker;//司机的平滑移动marker
    Marker posMarker; //自己的位置Marker

    /**
     * Shared by routePlanByRouteSearch and draw; routePlanByRouteSearch attaches its listener only
     * when it creates the object, while draw replaces the listener on every call.
     */
    private RouteSearch routeSearch;

    /**
     * Set once a line detail response has been drawn; until then every poll requests the stations
     * again.
     */
    private boolean isDrawFinish;

    /**
     * Created together by addStartAndEndMarker, which does nothing once both exist.
     */
    Marker startMarker;
    Marker endMarker;

    private SensorEventHelper mSensorHelper;
    /**
     * Route currently on the map; showPath removes it when a newer route has been added.
     */
    DrivingRouteOverlay drivingRouteOverlay;
    /**
     * Plain flat car marker placed beside the smooth marker on the first driver position and
     * removed on the next one.
     */
    Marker myFirstMarker;

    /**
     * Camera modes for zoomMap: own location, start, end, or both ends. The last three can include
     * one extra point.
     */
    private static final int ZOOM_MY_LOC = 1;
    private static final int ZOOM_START = 2;
    private static final int ZOOM_END = 3;
    private static final int ZOOM_START_END = 4;

    /**
     * Whether the camera follows the order. A drag on the map clears it, locRefresh sets it again,
     * and zoomMapByOrderStatus does nothing while it is false.
     */
    private boolean mapInCenter = true;
    /**
     * HTML texts built by showPath and set as the car marker's snippet and title.
     */
    String leftDis;
    String leftTime;

    /**
     * Sensor listening starts here and is only unregistered in onDestroy; myLoc starts from the
     * last cached location.
     */
    public FlowPresenter(Context context, FlowContract.View view, AMap aMap, BusOrder busOrder) {
        this.context = context;
        this.view = view;
        this.aMap = aMap;
        this.busOrder = busOrder;
        myLoc = EmUtil.getLastLoc();
        aMap.setOnMarkerClickListener(this);
        mSensorHelper = new SensorEventHelper(context);
        mSensorHelper.registerSensorListener();
        model = new FlowModel();

    }


    /**
     * Plans one driving route between two points asynchronously; nothing happens if either point
     * is null. A result with AMap success code 1000 is drawn by showPath, and any other code is
     * dropped.
     */
    @Override
    public void routePlanByRouteSearch(LatLng start, LatLng end) {
        if (start == null || end == null) {
            return;
        }
        if (routeSearch == null) {
            routeSearch = new RouteSearch(context);
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult result, int rCode) {

                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
                    if (rCode == 1000) {
                        showPath(result);
                    }
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

                }

                @Override
                public void onRideRouteSearched(RideRouteResult result, int rCode) {

                }
            });
        }
        LatLonPoint start1 = new LatLonPoint(start.latitude, start.longitude);
        LatLonPoint end1 = new LatLonPoint(end.latitude, end.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start1, end1);
        // Driving query with no waypoints, avoid areas or avoid road; the mode value is passed as
        // given.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 11, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * Restarts polling for orderId. Any running timer is cancelled first so only one poll exists.
     * The task fires at once and then every 5000 ms on the Timer's own thread, and each
     * subscription is added to the view's RxManager.
     */
    @Override
    public void queryOrderInTime(final long orderId) {
        Log.e("FlowPresenter", "orderId===" + orderId);
        cancelQueryInTime();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                view.getRxManager().add(model.getBusOrder(orderId)
                        .subscribe(new MySubscriber<BusOrder>(context, false, true, new HaveErrSubscriberListener<BusOrder>() {

                            @Override
                            public void onNext(BusOrder busOrder) {
                                // Time fields are scaled by 1000 before the view sees them, so
                                // 1700 becomes 1700000; shareTravel divides bookTime by 1000
                                // again.
                                busOrder.bookTime *= 1000;
                                busOrder.arriveTime *= 1000;
                                busOrder.finishTime *= 1000;
                                busOrder.created *= 1000;
                                FlowPresenter.this.busOrder = busOrder;

                                view.showOrder(busOrder);

                                // Camera first, then markers; the zoom uses driverLast, which
                                // still holds the previous poll's driver position because
                                // getDriverLoc runs later.
                                zoomMapByOrderStatus();
                                addStartAndEndMarker();

                                if (!isDrawFinish) {
                                    getSites();
                                }

                                // Only status codes 5, 6, 8 and 10 track the driver; any other
                                // code removes the moving car marker.
                                if (busOrder.status == 5 || busOrder.status == 6 || busOrder.status == 8
                                        || busOrder.status == 10) {
                                    Log.e("FlowPresenter", "companyId===" + EmUtil.getCompanyId());
                                    getDriverLoc(busOrder.driverId, busOrder.serviceType, EmUtil.getCompanyId(), busOrder.orderId);
                                } else {
                                    if (smoothMoveMarker != null) {
                                        smoothMoveMarker.removeMarker();
                                    }
                                    routePlanByOrderStatus();
                                }
                            }

                            @Override
                            public void onError(int errCode) {
                                // An order-null error is treated as the order having been
                                // cancelled; other errors are ignored.
                                if (errCode == ErrCode.ORDER_IS_NULL_ERR.getCode()) {
                                    view.onCancelOrderSuc();
                                }
                            }
                        })));
            }
        };
        timer.schedule(timerTask, 0, 5000);
    }

    /**
     * Stops the poll; with both fields null, a second call does nothing.
     */
    @Override
    public void cancelQueryInTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Fetches the driver's position once; a non-null result moves the car marker and then calls
     * routePlanByOrderStatus.
     */
    @Override
    public void getDriverLoc(long driverId, String serviceType, long companyId, long orderId) {
        Log.e("FlowPresenter", "driverId:::" + driverId + ";orderType:::" + serviceType + ";companyId:::" + companyId);
        view.getRxManager().add(model.getDriverLoc(driverId, serviceType, companyId)
                .subscribe(new MySubscriber<DriverLoc>(context, false, false, (NoErrSubscriberListener<DriverLoc>) driverLoc -> {
                    if (driverLoc != null) {
                        showDriveMarker(driverLoc.latitude, driverLoc.longitude, driverLoc.bearing);
                        routePlanByOrderStatus();
                    }
                })));
    }


    /**
     * 展示移动Marker
     *
     * @param latitude
     * @param longitude
     * @param bearing
     */
    @Override
    public void showDriveMarker(double latitude, double longitude, float bearing) {
        LatLng thisLatlng = new LatLng(latitude, longitude);
        // First position: creates the smooth marker and a plain flat marker at the same point,
        // with no animation. Later positions: removes the plain marker and animates from
        // driverLast to the new point over 5 seconds. This relies on driverLast, which the last
        // line of this method sets.
        if (smoothMoveMarker == null) {
            smoothMoveMarker = new SmoothMoveMarker(aMap);
            smoothMoveMarker.setDescriptor(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_dzbus_car_pos)));

            smoothMoveMarker.setPosition(thisLatlng);
            smoothMoveMarker.setRotate(bearing);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(latitude, longitude));
            markerOptions.draggable(false);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_dzbus_car_pos)));
            markerOptions.setFlat(true);
            myFirstMarker = aMap.addMarker(markerOptions);
        } else {
            if (myFirstMarker != null) {
                myFirstMarker.remove();
            }
            List<LatLng> toPoints = new ArrayList<>();

            toPoints.add(driverLast);
            toPoints.add(thisLatlng);
            smoothMoveMarker.setPosition(driverLast);
            smoothMoveMarker.setPoints(toPoints);
            smoothMoveMarker.setTotalDuration(5);
            smoothMoveMarker.setRotate(bearing);
            smoothMoveMarker.startSmoothMove();

            // getMarker may return null, hence the check. Centring the anchor puts the car icon on
            // the path, and the marker is made non-clickable.
            Marker marker = smoothMoveMarker.getMarker();
            if (marker != null) {
                marker.setDraggable(false);
                marker.setInfoWindowEnable(true);
                marker.setClickable(false);
                marker.setAnchor(0.5f, 0.5f);
            }
        }

        // Remembered so the next call animates from here and zoomMapByOrderStatus can frame the
        // driver.
        driverLast = thisLatlng;
    }

    /**
     * Sets gestures and the info window adapter, draws the own-location marker once the map has
     * loaded, and starts the camera on myLoc at zoom 16.
     */
    @Override
    public void initMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);//去掉右下角缩放按钮
        aMap.getUiSettings().setRotateGesturesEnabled(false);//地图旋转
        aMap.getUiSettings().setRotateGesturesEnabled(false);//地图旋转
        aMap.getUiSettings().setTiltGesturesEnabled(false);//地图倾斜角度
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setGestureScaleByMapCenter(true);//在中心点缩放地图

        aMap.setInfoWindowAdapter(new LeftWindowAdapter(context));

        aMap.setOnMapLoadedListener(() -> {
            //显示自己位置
            receiveLoc(myLoc);
        });
        // Any drag stops the camera from following order status until locRefresh.
        aMap.setOnMapTouchListener(motionEvent -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                mapInCenter = false;
            }
        });

        zoomMap(ZOOM_MY_LOC, null);
    }

    /**
     * Re-enables camera following and reframes; does nothing until a location is known.
     */
    @Override
    public void locRefresh() {
        if (myLoc == null) {
            return;
        }
        mapInCenter = true;
        zoomMapByOrderStatus();
    }

    /**
     * Copies driver, vehicle and address fields of the current order into SecOrderInfo, with
     * bookTime scaled back down by 1000. Builds MainDialog from it plus the stored passenger phone
     * and name and the last cached location, then shows LineShareDialog. EmUtil.getLastLoc() is
     * read three times and must be non-null.
     */
    @Override
    public void shareTravel() {
        String aesPassword = XApp.getMyPreferences().getString("aes_password", "aaaaaaaaaaaaaaaa");//aes密码
        String sp_token = XApp.getMyPreferences().getString("sp_token", "");//token
        SecOrderInfo secOrderInfo = new SecOrderInfo();
        secOrderInfo.driverId = busOrder.driverId;
        secOrderInfo.driverName = busOrder.driverNickName;
        secOrderInfo.star = busOrder.driverStar;
        secOrderInfo.brand = busOrder.brand;
        secOrderInfo.model = busOrder.model;
        secOrderInfo.vehicleColor = busOrder.vehicleColor;
        secOrderInfo.vehicleNo = busOrder.vehicleNo;
        secOrderInfo.portraitPath = busOrder.driverPhoto;
        secOrderInfo.photo = busOrder.carPhoto;
        secOrderInfo.driverPhone = busOrder.driverPhone;
        secOrderInfo.appointTime = busOrder.bookTime / 1000;
        secOrderInfo.appointAddress = busOrder.getStartAddr();
        secOrderInfo.endAddress = busOrder.getEndAddr();
        secOrderInfo.orderNo = busOrder.orderNo;
        secOrderInfo.serviceType = busOrder.serviceType;
        secOrderInfo.status = busOrder.status;
        secOrderInfo.orderId = busOrder.orderId;
        MainDialog mainDialog;
        mainDialog = new MainDialog(context, EmUtil.getPasId(), Config.APP_KEY, aesPassword, sp_token, (int) busOrder.orderId, secOrderInfo, XApp.getMyPreferences().getString("passenger_phone", ""), EmUtil.getLastLoc().address, EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude, Config.QQ_APP_ID, Config.WX_APP_ID, XApp.getMyPreferences().getString("passenger_name", ""), Config.HOST, Config.H5_HOST);

        new LineShareDialog(context).show();
    }

    /**************************************** 生命周期 *****************************************/
    @Override
    public void onStart() {
        // Location updates arrive in receiveLoc and push events in onOrderStatusChange; onStop
        // removes both observers.
        LocReceiver.getInstance().addObserver(this);
        MessageReceiver.getInstance().addObserver(this);
    }

    /**
     * Polling runs only between onResume and onPause.
     */
    @Override
    public void onPause() {
        cancelQueryInTime();
    }

    @Override
    public void onStop() {
        LocReceiver.getInstance().deleteObserver(this);
        MessageReceiver.getInstance().deleteObserver(this);
    }

    /**
     * Resumes polling with tempId. The first call takes the id from the order passed in; later
     * calls keep that id even after busOrder is replaced.
     */
    @Override
    public void onResume() {
        if (tempId == 0) {
            tempId = busOrder.orderId;
        }
        queryOrderInTime(tempId);
    }

    @Override
    public void onDestroy() {
        mSensorHelper.unRegisterSensorListener();
    }

    /*********************************************************************************************/

    /**
     * 获取站点列表信息
     */
    @Override
    public void getSites() {
        // Fetches the order's line and marks each station whose coordinates exactly equal (double
        // ==) the order's start or end. Those stations get markers and are routed in station
        // order. With stations A, B, C and an order from A to C, only A and C get markers and the
        // route runs A to C.
        view.getRxManager().add(model.getLineDetail(String.valueOf(busOrder.lineId)).subscribe(new MySubscriber<>(context, false, false, new NoErrSubscriberListener<LineDetailBean>() {
            @Override
            public void onNext(LineDetailBean lineDetailBean) {
                List<LatLonPoint> points = new ArrayList<>();

                for (LineDetailListBean station : lineDetailBean.getStations()) {
                    if (station.getLatitude() == busOrder.getStartLat() && station.getLongitude() == busOrder.getStartLng()) {
                        station.setNeedDraw(true);//起点;
                        LatLonPoint start = new LatLonPoint(station.getLatitude(), station.getLongitude());
                    } else if (station.getLatitude() == busOrder.getEndLat() && station.getLongitude() == busOrder.getEndLng()) {
                        station.setNeedDraw(true);//终点;
                        LatLonPoint end = new LatLonPoint(station.getLatitude(), station.getLongitude());
                    }
                }
                //for循环绘制站点
                for (LineDetailListBean station : lineDetailBean.getStations()) {
                    if (!station.isNeedDraw()) {
                        continue;
                    }
                    LatLonPoint point;
                    point = new LatLonPoint(station.getLatitude(), station.getLongitude());

                    LatLng latLng = new LatLng(station.getLatitude(), station.getLongitude());

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.draggable(false);
                    markerOptions.anchor(0.5f, 0.5f);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_station)));
                    markerOptions.setFlat(true);
                    Marker thisMarker = aMap.addMarker(markerOptions);
                    thisMarker.setInfoWindowEnable(true);
                    thisMarker.setClickable(true);
                    // The String object marks station markers so onMarkerClick opens their title
                    // window.
                    thisMarker.setObject("tag");
                    thisMarker.setTitle(station.getName());

                    points.add(point);
                }
                // draw reads the first and last point, so it needs at least one matched station.
                draw(points);
                isDrawFinish = true;
            }
        })));
    }

    /**
     * Routes from the first to the last point with the whole list passed as waypoints. The
     * listener set here replaces any earlier one, so later results of either route path are
     * handled by it.
     */
    private void draw(List<LatLonPoint> points) {
        if (routeSearch == null) {
            routeSearch = new RouteSearch(context);
        }

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(points.get(0), points.get(points.size() - 1));
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 11, points, null, "");

        routeSearch.calculateDriveRouteAsyn(query);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
                Log.e("FlowPresenter", "busRouteResult code=" + rCode);
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
                Log.e("FlowPresenter", "driveRouteResult code=" + rCode);
                if (rCode == 1000) {
                    showPath(driveRouteResult);
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
                Log.e("FlowPresenter", "walkRouteResult code=" + rCode);
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {
                Log.e("FlowPresenter", "rideRouteResult code=" + rCode);
            }
        });

    }


    //显示订单完成弹窗
    @Override
    public void showDialog() {
        view.showDialog();
    }

    //展示起终点
    @Override
    public void addStartAndEndMarker() {
        // Runs on every poll but adds markers only once; the same options object is reused for the
        // end marker after its position and icon are replaced.
        if (startMarker != null && endMarker != null) return;
        LatLng start = new LatLng(busOrder.getStartLat(), busOrder.getStartLng());

        //添加起点终点的Marker
        MarkerOptions startOptions = new MarkerOptions();
        startOptions.position(start);
        startOptions.draggable(false);
        startOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.c_up_station)));
        startOptions.setFlat(true);
        startMarker = aMap.addMarker(startOptions);

        startOptions.position(new LatLng(busOrder.getEndLat(), busOrder.getEndLng()));
        startOptions.draggable(false);
        startOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.c_down_station)));
        startOptions.setFlat(true);
        endMarker = aMap.addMarker(startOptions);
    }

    /**
     * 画线
     *
     * @param result
     */
    @Override
    public void showPath(DriveRouteResult result) {
        // Draws the first path only. The new overlay is added before the old one is removed, and
        // the field keeps just the newest, so repeated polls leave one route.
        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(context, aMap, result.getPaths().get(0),
                result.getStartPos(),
                result.getTargetPos(), null);
        drivingRouteOverlay.setIsColorfulline(false);
        drivingRouteOverlay.setNodeIconVisibility(false);//不显示节点图标
        drivingRouteOverlay.addToMap();
        if (this.drivingRouteOverlay != null) {
            this.drivingRouteOverlay.removeFromMap();
        }
        this.drivingRouteOverlay = drivingRouteOverlay;
        float dis = 0;
        float duration = 0;
        // Sums the step distance in metres and duration in seconds of that path.
        for (DriveStep step : result.getPaths().get(0).getSteps()) {
            dis += step.getDistance();
            duration += step.getDuration();
        }
        // Kilometres with one decimal from 1000 m on, plain metres below. For example, 2340 gives
        // 2.3 km, and 850 gives 850.0 m because dis is a float.
        if ((int) (dis / 1000) >= 1) {
            DecimalFormat decimalFormat = new DecimalFormat("#0.0");
            leftDis = "距离<font color='red'><b><tt>" + decimalFormat.format(dis / 1000d) + "</tt></b></font>千米";
        } else {
            leftDis = "距离<font color='red'><b><tt>" + dis + "</tt></b></font>米";
        }

        // Converts seconds to minutes, then splits them into hours and minutes: 4500 s is 75 min,
        // which gives 1 h 15 min. Under an hour only minutes are shown, and fractions are dropped.
        duration /= 60f;
        int durationH = (int) (duration / 60f);
        int durationM = (int) (duration % 60f);


        if (durationH > 0) {
            leftTime = "预计<font color='red'><b><tt>" + durationH + "</tt></b></font>时<font color='red'><b><tt>" + durationM + "</tt></b></font>分到达";
        } else {
            leftTime = "预计<font color='red'><b><tt>" + durationM + "</tt></b></font>分到达";
        }
        // The texts go onto the car marker's info window, drawn by the adapter set in initMap;
        // with no car marker they are only stored.
        if (smoothMoveMarker != null) {
            smoothMoveMarker.getMarker().setSnippet(leftDis);
            smoothMoveMarker.getMarker().setTitle(leftTime);
            smoothMoveMarker.getMarker().showInfoWindow();
        }
    }

    /**
     * 地图缩放到一定级别
     */
    @Override
    public void zoomMap(int type, LatLng extra) {
        // myLoc and busOrder are read without null checks, so both must be set before any camera
        // call. Start and end modes frame one order point plus the optional extra, with bounds
        // from MapUtil.getBounds using these points and my location. The both-ends mode builds its
        // bounds without my location. Padding is 50 dp left and right, 110 dp top and 220 dp
        // bottom.
        LatLng my = new LatLng(myLoc.latitude, myLoc.longitude);
        LatLng start = new LatLng(busOrder.getStartLat(), busOrder.getStartLng());
        LatLng end = new LatLng(busOrder.getEndLat(), busOrder.getEndLng());
        List<LatLng> points = new ArrayList<>();
        if (type == ZOOM_MY_LOC) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(my, 16));
        } else if (type == ZOOM_START) {
            points.add(start);
            if (extra != null) {
                points.add(extra);
            }
            LatLngBounds latLngBounds = MapUtil.getBounds(points, my);
            CameraUpdate tu = CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, DensityUtil.dp2px(context, 50), DensityUtil.dp2px(context, 50), DensityUtil.dp2px(context, 110), DensityUtil.dp2px(context, 220));
            aMap.animateCamera(tu);
        } else if (type == ZOOM_END) {
            points.add(end);
            if (extra != null) {
                points.add(extra);
            }
            LatLngBounds latLngBounds = MapUtil.getBounds(points, my);
            CameraUpdate tu = CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, DensityUtil.dp2px(context, 50), DensityUtil.dp2px(context, 50), DensityUtil.dp2px(context, 110), DensityUtil.dp2px(context, 220));
            aMap.animateCamera(tu);
        } else if (type == ZOOM_START_END) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(start);
            builder.include(end);
            if (extra != null) {
                builder.include(extra);
            }
            CameraUpdate tu = CameraUpdateFactory.newLatLngBoundsRect(builder.build(), DensityUtil.dp2px(context, 50), DensityUtil.dp2px(context, 50), DensityUtil.dp2px(context, 110), DensityUtil.dp2px(context, 220));
            aMap.animateCamera(tu);
        }
    }

    /**
     * Last driver position, null until showDriveMarker first runs; a null extra is skipped by
     * zoomMap.
     */
    LatLng driverLast;

    /**
     * 地图缩放到一定级别
     */
    @Override
    public void zoomMapByOrderStatus() {
        // Maps status codes to camera modes. Codes 1, 15, 20, 25, 30 and 35 frame both ends alone.
        // Code 5 adds the driver, 6 and 8 frame start and driver, and 10 frames end and driver.
        // Any other code leaves the camera unchanged.
        if (!mapInCenter) {
            return;
        }
        if (busOrder.status == 1) {
            zoomMap(ZOOM_START_END, null);
        } else if (busOrder.status == 5) {
            zoomMap(ZOOM_START_END, driverLast);
        } else if (busOrder.status == 6 || busOrder.status == 8) {
            zoomMap(ZOOM_START, driverLast);
        } else if (busOrder.status == 10) {
            zoomMap(ZOOM_END, driverLast);
        } else if (busOrder.status == 15 || busOrder.status == 20 || busOrder.status == 25 || busOrder.status == 30 || busOrder.status == 35) {
            zoomMap(ZOOM_START_END, null);
        }
    }

    /**
     * 根据订单状态规划路线(当前各状态均不规划)
     */
    @Override
    public void routePlanByOrderStatus() {
        int status = busOrder.status;
    }

    @Override
    public void receiveLoc(EmLoc loc) {
        // The location is always stored for zoomMap. Under status 10 the own marker is removed and
        // not redrawn while that status lasts. Otherwise the marker is created once, moved on
        // later fixes and handed to SensorEventHelper each time.
        myLoc = loc;
        if (busOrder != null && busOrder.status == 10) {
            if (posMarker != null) {
                posMarker.remove();
                posMarker = null;
            }
            return;
        }
        if (posMarker == null) {
            MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(loc.latitude, loc.longitude));
            options.draggable(false);
            options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_quanora_loc)));
            options.setFlat(true);
            posMarker = aMap.addMarker(options);
        } else {
            posMarker.setPosition(new LatLng(loc.latitude, loc.longitude));
        }
        posMarker.setAnchor(0.5f, 0.5f);
        mSensorHelper.setMarker(posMarker);
    }


    /**
     * 司机位置改变
     *
     * @param driverId
     * @param oriLat
     * @param oriLng
     * @param bearing
     */
    @Deprecated
    @Override
    public void onDriverLocChange(long driverId, double oriLat, double oriLng, float bearing, String orderType) {
    }

    @Override
    public void onOrderStatusChange(long orderId, int status, String answer) {
        // Shows the finish dialog only for push events about the polled order (tempId) with status
        // 30 or 35 and answer "country"; other events are ignored.
        if ((status == 30 || status == 35) && TextUtils.equals(answer, "country") && orderId == tempId) {
            showDialog();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes every click, so the map's default handling never runs. Only
        // markers carrying a String object, which are the station markers, open their window.
        if (marker.getObject() != null && marker.getObject() instanceof String) {
            marker.showInfoWindow();
        }
        return true;
    }
}
