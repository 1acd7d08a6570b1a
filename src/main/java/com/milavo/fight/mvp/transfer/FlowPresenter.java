/*
 * Presenter that links the FlowModel network calls, the AMap map and the view. onResume starts a 5
 * s Timer that fetches the order, turns its times into milliseconds and stores it in pincheOrder.
 * While a driver is assigned or driving, each reply fetches the driver's location, which moves the
 * car marker, reframes the camera and starts a drive route search; the route result draws the line
 * and fills the car's info window. Otherwise the car is removed and the map is framed on pickup
 * and drop-off. onStart and onStop attach and detach the location and push observers, and onPause
 * and onDestroy stop polling.
 */
package com.milavo.fight.mvp.transfer;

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
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.evterel.common.entity.DriverLoc;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.PincheOrder;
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
import com.evterel.component.utils.MapUtil;
import com.evterel.component.widget.overlay.DrivingRouteOverlay;
import com.milavo.fight.R;
import com.milavo.fight.adapter.LeftWindowAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives the carpool order flow screen: polls the order every 5 s, frames the map by status, shows
 * the driver's car while the driver is on the way or driving, and the remaining distance and time
 * of the current leg in the car's info window.
 */
public class FlowPresenter implements FlowContract.Presenter, OrderChangeObserver, LocObserver {

    private Context context;
    private FlowContract.View view;
    private FlowContract.Model model;

    /**
     * The current order, replaced by each poll reply; the framing, route planning, marker and
     * sharing code all read it.
     */
    private PincheOrder pincheOrder;

    /**
     * The id the poll uses. It is taken from the order at the first onResume and kept afterwards,
     * and cancel pushes are matched against it.
     */
    private long tempId;

    /**
     * The running poll's timer and task; both are null when no poll runs, and queryOrderInTime
     * cancels the old pair first so only one poll runs at a time.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Last own location, starting from the cached last location and replaced by each non-null
     * receiveLoc; zoomMap reads its coordinates on every call, so it must be set before any
     * framing.
     */
    private EmLoc myLoc;
    private AMap aMap;

    /**
     * Null until the first driver location, and removed again once the order leaves the driving
     * statuses.
     */
    SmoothMoveMarker smoothMoveMarker;//司机的平滑移动marker
    /**
     * A static car marker placed at the first driver location; the second location removes it when
     * the smooth marker starts gliding.
     */
    Marker myFirstMarker;
    Marker posMarker; //自己的位置Marker

    /**
     * Pickup and drop-off markers, added together from the first order reply; nothing in this
     * class moves them afterwards.
     */
    Marker startMarker;
    Marker endMarker;

    /**
     * Created on the first route request and reused; its single listener handles every drive
     * result.
     */
    private RouteSearch routeSearch;
    /**
     * The route line currently drawn, swapped for each new one in showPath.
     */
    DrivingRouteOverlay drivingRouteOverlay;

    /**
     * Framing modes for zoomMap: own location, pickup point, drop-off point, or both points.
     */
    private static final int ZOOM_MY_LOC = 1;
    private static final int ZOOM_START = 2;
    private static final int ZOOM_END = 3;
    private static final int ZOOM_START_END = 4;

    /**
     * True while the camera follows the order. A drag clears it, locRefresh sets it again, and
     * zoomMapByOrderStatus does nothing while it is false.
     */
    private boolean mapInCenter = true;
    /**
     * HTML texts for the car's info window, rebuilt by showPath after each route result.
     */
    String leftDis;
    String leftTime;
    /**
     * The car's previous position: the start of the next glide, the extra point framed with pickup
     * or drop-off, and the origin of the route search. It is null before the first driver location
     * and after the car is removed.
     */
    LatLng driverLast;

    public FlowPresenter(Context context, FlowContract.View view, AMap aMap, PincheOrder pincheOrder) {
        this.context = context;
        this.view = view;
        this.aMap = aMap;
        this.pincheOrder = pincheOrder;
        // Starting from the cached location lets initMap frame the own position before any
        // location update arrives.
        myLoc = EmUtil.getLastLoc();
        model = new FlowModel();
    }

    @Override
    public void initMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);//去掉右下角缩放按钮
        aMap.getUiSettings().setRotateGesturesEnabled(false);//地图旋转
        aMap.getUiSettings().setTiltGesturesEnabled(false);//地图倾斜角度
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setGestureScaleByMapCenter(true);//在中心点缩放地图

        aMap.setInfoWindowAdapter(new LeftWindowAdapter(context));

        // The own-position marker waits for the map to load; later positions arrive through
        // receiveLoc.
        aMap.setOnMapLoadedListener(() -> {
            //显示自己位置
            receiveLoc(myLoc);
        });
        aMap.setOnMapTouchListener(motionEvent -> {
            // A drag stops the automatic framing until locRefresh.
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                mapInCenter = false;
            }
        });

        // The first view is zoom 16 on the own location; framing by status follows once orders
        // arrive.
        zoomMap(ZOOM_MY_LOC, null);
    }

    @Override
    public void queryOrderInTime(final long orderId) {
        // Any running poll is replaced, so calling this again with another id leaves one poll
        // only.
        cancelQueryInTime();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                view.getRxManager().add(model.getPincheOrder(orderId)
                        .subscribe(new MySubscriber<PincheOrder>(context, false, true, new HaveErrSubscriberListener<PincheOrder>() {

                            @Override
                            public void onNext(PincheOrder order) {
                                // The server sends times in seconds; the fragment and the
                                // evaluation screen read them as milliseconds.
                                order.bookTime *= 1000;
                                order.arriveTime *= 1000;
                                order.finishTime *= 1000;
                                order.created *= 1000;
                                // The order is looked up by the id it was opened with.
                                order.orderId = orderId;
                                // The reply is stored before addStartAndEndMarker and the framing
                                // run, because both read pincheOrder.
                                pincheOrder = order;

                                view.showOrder(order);

                                // The pickup and drop-off points come from the order just stored.
                                addStartAndEndMarker();

                                // The driver's car is shown from assignment until the trip ends.
                                if (order.status == PincheOrder.PINCHE_STATUS_ASSIGN
                                        || order.status == PincheOrder.PINCHE_STATUS_START
                                        || order.status == PincheOrder.PINCHE_STATUS_ARRIVED
                                        || order.status == PincheOrder.PINCHE_STATUS_RUNNING) {
                                    // The driver's position is fetched once per poll, so the car
                                    // moves at most every 5 s.
                                    getDriverLoc(order.driverId, order.serviceType, EmUtil.getCompanyId(), order.orderId);
                                } else {
                                    if (smoothMoveMarker != null) {
                                        smoothMoveMarker.removeMarker();
                                        smoothMoveMarker = null;
                                    }
                                    if (myFirstMarker != null) {
                                        myFirstMarker.remove();
                                        myFirstMarker = null;
                                    }
                                    // Clearing the last position makes a later assignment start
                                    // again with a fresh static marker and no glide.
                                    driverLast = null;
                                    // With a non-driving status this frames pickup and drop-off
                                    // together.
                                    zoomMapByOrderStatus();
                                }
                            }

                            @Override
                            public void onError(int errCode) {
                                // An order-not-found error is treated as a cancellation; other
                                // errors are not acted on here.
                                if (errCode == ErrCode.ORDER_IS_NULL_ERR.getCode()) {
                                    view.onCancelOrderSuc();
                                }
                            }
                        })));
            }
        };
        // A delay of 0 runs the first fetch at once, then every 5000 ms.
        timer.schedule(timerTask, 0, 5000);
    }

    @Override
    public void cancelQueryInTime() {
        // Nulling both lets this run again, or with no poll running, without effect.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void getDriverLoc(long driverId, String orderType, long companyId, long orderId) {
        view.getRxManager().add(model.getDriverLoc(driverId, orderType, companyId)
                .subscribe(new MySubscriber<DriverLoc>(context, false, false, (NoErrSubscriberListener<DriverLoc>) driverLoc -> {
                    // The order matters: showDriveMarker sets driverLast, which the framing and
                    // the route search then read.
                    if (driverLoc != null) {
                        showDriveMarker(driverLoc.latitude, driverLoc.longitude, driverLoc.bearing);
                        zoomMapByOrderStatus();
                        routePlanByOrderStatus();
                    }
                })));
    }

    /**
     * 展示司机的移动Marker
     */
    @Override
    public void showDriveMarker(double latitude, double longitude, float bearing) {
        LatLng thisLatlng = new LatLng(latitude, longitude);
        // On the first location both markers are placed at the point without movement; on later
        // ones the static marker is dropped and the smooth marker glides.
        if (smoothMoveMarker == null) {
            smoothMoveMarker = new SmoothMoveMarker(aMap);
            smoothMoveMarker.setDescriptor(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_dzbus_car_pos)));
            smoothMoveMarker.setPosition(thisLatlng);
            smoothMoveMarker.setRotate(bearing);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(thisLatlng);
            markerOptions.draggable(false);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_dzbus_car_pos)));
            markerOptions.setFlat(true);
            myFirstMarker = aMap.addMarker(markerOptions);
        } else {
            if (myFirstMarker != null) {
                myFirstMarker.remove();
                myFirstMarker = null;
            }
            // A two-point path from the last to the current position, e.g. a car reported at A and
            // then at B 5 s later glides from A to B over those 5 s.
            List<LatLng> toPoints = new ArrayList<>();
            toPoints.add(driverLast);
            toPoints.add(thisLatlng);
            smoothMoveMarker.setPosition(driverLast);
            smoothMoveMarker.setPoints(toPoints);
            // One glide per poll period.
            smoothMoveMarker.setTotalDuration(5);
            smoothMoveMarker.setRotate(bearing);
            smoothMoveMarker.startSmoothMove();

            // The inner marker is centred and made non-clickable while its info window stays
            // enabled, so showPath can show the remaining distance and time on it.
            Marker marker = smoothMoveMarker.getMarker();
            if (marker != null) {
                marker.setInfoWindowEnable(true);
                marker.setClickable(false);
                marker.setAnchor(0.5f, 0.5f);
            }
        }
        // Kept for the next glide, the framing and the route search.
        driverLast = thisLatlng;
    }

    //展示起终点
    @Override
    public void addStartAndEndMarker() {
        // Both markers are created in the same call, so after the first call this returns at once.
        if (startMarker != null && endMarker != null) return;
        MarkerOptions startOptions = new MarkerOptions();
        startOptions.position(new LatLng(pincheOrder.getStartLat(), pincheOrder.getStartLng()));
        startOptions.draggable(false);
        startOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.c_up_station)));
        startOptions.setFlat(true);
        startMarker = aMap.addMarker(startOptions);

        MarkerOptions endOptions = new MarkerOptions();
        endOptions.position(new LatLng(pincheOrder.getEndLat(), pincheOrder.getEndLng()));
        endOptions.draggable(false);
        endOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.c_down_station)));
        endOptions.setFlat(true);
        endMarker = aMap.addMarker(endOptions);
    }

    /**
     * 地图缩放
     */
    @Override
    public void zoomMap(int type, LatLng extra) {
        // All three points are built on every call, whatever the type.
        LatLng my = new LatLng(myLoc.latitude, myLoc.longitude);
        LatLng start = new LatLng(pincheOrder.getStartLat(), pincheOrder.getStartLng());
        LatLng end = new LatLng(pincheOrder.getEndLat(), pincheOrder.getEndLng());
        List<LatLng> points = new ArrayList<>();
        if (type == ZOOM_MY_LOC) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(my, 16));
        } else if (type == ZOOM_START) {
            points.add(start);
            if (extra != null) {
                points.add(extra);
            }
            // The pickup point, plus the car when given, is passed to MapUtil.getBounds along with
            // the own location.
            LatLngBounds latLngBounds = MapUtil.getBounds(points, my);
            // Padding of 50, 50, 110 and 220 dp around the bounds, converted to pixels; the same
            // padding is used for every bounds framing.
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
            // Here only pickup, drop-off and the optional extra point are framed, without the own
            // location; an unknown type changes nothing.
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
     * Before boarding the pickup point is framed with the car, while driving the end point.
     */
    @Override
    public void zoomMapByOrderStatus() {
        if (!mapInCenter) {
            return;
        }
        // ASSIGN, START and ARRIVED frame pickup with the car, RUNNING frames drop-off with the
        // car, and any other status frames pickup and drop-off without the car.
        int status = pincheOrder.status;
        if (status == PincheOrder.PINCHE_STATUS_ASSIGN || status == PincheOrder.PINCHE_STATUS_START
                || status == PincheOrder.PINCHE_STATUS_ARRIVED) {
            zoomMap(ZOOM_START, driverLast);
        } else if (status == PincheOrder.PINCHE_STATUS_RUNNING) {
            zoomMap(ZOOM_END, driverLast);
        } else {
            zoomMap(ZOOM_START_END, null);
        }
    }

    /**
     * The car's leg: to the pickup point while the driver is on the way, to the end while driving.
     */
    @Override
    public void routePlanByOrderStatus() {
        // No route is searched before a car position exists. ASSIGN and ARRIVED search no route,
        // so any line drawn earlier stays on the map.
        if (driverLast == null) {
            return;
        }
        if (pincheOrder.status == PincheOrder.PINCHE_STATUS_START) {
            routePlanByRouteSearch(driverLast, new LatLng(pincheOrder.getStartLat(), pincheOrder.getStartLng()));
        } else if (pincheOrder.status == PincheOrder.PINCHE_STATUS_RUNNING) {
            routePlanByRouteSearch(driverLast, new LatLng(pincheOrder.getEndLat(), pincheOrder.getEndLng()));
        }
    }

    @Override
    public void routePlanByRouteSearch(LatLng start, LatLng end) {
        if (start == null || end == null) {
            return;
        }
        // The listener is attached once, and only drive results with code 1000 reach showPath.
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
        // A drive query with strategy value 11, no waypoints or avoid areas (the two nulls) and an
        // empty avoid road; the result arrives asynchronously in onDriveRouteSearched.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 11, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * 画线，并在车辆的信息窗里显示剩余距离和时间
     */
    @Override
    public void showPath(DriveRouteResult result) {
        // Only the first path of the result is drawn.
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(context, aMap, result.getPaths().get(0),
                result.getStartPos(),
                result.getTargetPos(), null);
        overlay.setIsColorfulline(false);
        overlay.setNodeIconVisibility(false);//不显示节点图标
        // The new line is added before the old one is removed, so a line stays visible between
        // route results.
        overlay.addToMap();
        if (drivingRouteOverlay != null) {
            drivingRouteOverlay.removeFromMap();
        }
        drivingRouteOverlay = overlay;
        float dis = 0;
        float duration = 0;
        // The distance and time of the leg are summed over its steps, in metres and seconds.
        for (DriveStep step : result.getPaths().get(0).getSteps()) {
            dis += step.getDistance();
            duration += step.getDuration();
        }
        // 1000 m or more shows kilometres with one decimal, e.g. 2345 m gives 2.3; less shows
        // whole metres, e.g. 850.
        if ((int) (dis / 1000) >= 1) {
            DecimalFormat decimalFormat = new DecimalFormat("#0.0");
            leftDis = "距离<font color='red'><b><tt>" + decimalFormat.format(dis / 1000d) + "</tt></b></font>千米";
        } else {
            leftDis = "距离<font color='red'><b><tt>" + (int) dis + "</tt></b></font>米";
        }

        // Seconds become minutes, then hours and minutes: 4500 s is 75 min, giving 1 h 15 min;
        // under an hour only minutes show, so 50 s shows 0 min.
        duration /= 60f;
        int durationH = (int) (duration / 60f);
        int durationM = (int) (duration % 60f);
        if (durationH > 0) {
            leftTime = "预计<font color='red'><b><tt>" + durationH + "</tt></b></font>时<font color='red'><b><tt>" + durationM + "</tt></b></font>分到达";
        } else {
            leftTime = "预计<font color='red'><b><tt>" + durationM + "</tt></b></font>分到达";
        }
        // Distance goes into the snippet and time into the title of the car's inner marker, and
        // the window opens at once.
        if (smoothMoveMarker != null && smoothMoveMarker.getMarker() != null) {
            smoothMoveMarker.getMarker().setSnippet(leftDis);
            smoothMoveMarker.getMarker().setTitle(leftTime);
            smoothMoveMarker.getMarker().showInfoWindow();
        }
    }

    @Override
    public void locRefresh() {
        // Without a location nothing happens; otherwise automatic framing is turned back on and
        // applied at once.
        if (myLoc == null) {
            return;
        }
        mapInCenter = true;
        zoomMapByOrderStatus();
    }

    @Override
    public void shareTravel() {
        // Credentials and passenger details come from preferences, each with a fallback value when
        // the key is missing.
        String aesPassword = XApp.getMyPreferences().getString("aes_password", "aaaaaaaaaaaaaaaa");//aes密码
        String sp_token = XApp.getMyPreferences().getString("sp_token", "");//token
        SecOrderInfo secOrderInfo = new SecOrderInfo();
        secOrderInfo.driverId = pincheOrder.driverId;
        secOrderInfo.driverName = pincheOrder.driverNickName;
        secOrderInfo.star = pincheOrder.driverStar;
        secOrderInfo.brand = pincheOrder.brand;
        secOrderInfo.model = pincheOrder.model;
        secOrderInfo.vehicleColor = pincheOrder.vehicleColor;
        secOrderInfo.vehicleNo = pincheOrder.vehicleNo;
        secOrderInfo.portraitPath = pincheOrder.driverPhoto;
        secOrderInfo.photo = pincheOrder.carPhoto;
        secOrderInfo.driverPhone = pincheOrder.driverPhone;
        // bookTime was turned into milliseconds by the poll, so it is divided back into seconds
        // here.
        secOrderInfo.appointTime = pincheOrder.bookTime / 1000;
        secOrderInfo.appointAddress = pincheOrder.getStartAddr();
        secOrderInfo.endAddress = pincheOrder.getEndAddr();
        secOrderInfo.orderNo = pincheOrder.orderNo;
        secOrderInfo.serviceType = pincheOrder.serviceType;
        secOrderInfo.status = pincheOrder.status;
        secOrderInfo.orderId = pincheOrder.orderId;
        new MainDialog(context, EmUtil.getPasId(), Config.APP_KEY, aesPassword, sp_token, (int) pincheOrder.orderId, secOrderInfo, XApp.getMyPreferences().getString("passenger_phone", ""), EmUtil.getLastLoc().address, EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude, Config.QQ_APP_ID, Config.WX_APP_ID, XApp.getMyPreferences().getString("passenger_name", ""), Config.HOST, Config.H5_HOST);

        new LineShareDialog(context).show();
    }

    @Override
    public void showDialog() {
        view.showDialog();
    }

    /**************************************** 生命周期 *****************************************/
    @Override
    public void onStart() {
        // Observers are added on start and removed on stop, so locations and pushes are received
        // only while the screen is started.
        LocReceiver.getInstance().addObserver(this);
        MessageReceiver.getInstance().addObserver(this);
    }

    @Override
    public void onResume() {
        // The id is fixed at the first resume; later resumes restart the poll with the same id.
        if (tempId == 0) {
            tempId = pincheOrder.orderId;
        }
        queryOrderInTime(tempId);
    }

    @Override
    public void onPause() {
        // Polling stops while the screen is paused and restarts in onResume.
        cancelQueryInTime();
    }

    @Override
    public void onStop() {
        LocReceiver.getInstance().deleteObserver(this);
        MessageReceiver.getInstance().deleteObserver(this);
    }

    @Override
    public void onDestroy() {
        cancelQueryInTime();
    }

    /*********************************************************************************************/

    @Override
    public void receiveLoc(EmLoc loc) {
        // Null locations are ignored, so myLoc keeps its last value.
        if (loc == null) {
            return;
        }
        myLoc = loc;
        // The marker is created with the first location and moved afterwards; either way it is
        // centred on its point.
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
    }

    /**
     * Driver pushes are ignored; the car moves only with the polled location.
     */
    @Deprecated
    @Override
    public void onDriverLocChange(long orderId, double lat, double lng, float bearing, String serviceType) {
    }

    @Override
    public void onOrderStatusChange(long orderId, int status, String serviceType) {
        // A push that this carpool order was cancelled shows the cancel notice.
        if (status == PincheOrder.PINCHE_STATUS_CANCEL && TextUtils.equals(serviceType, "carpool") && orderId == tempId) {
            showDialog();
        }
    }
}
