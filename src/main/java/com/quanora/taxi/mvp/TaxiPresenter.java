/*
 * Drives the taxi screen from the view's requests. Reverse geocoding and drive-route search use
 * AMap's asynchronous searches, each created on first use and then reused, with listeners that
 * call back into the view. Server calls go through TaxiModel and are added to the view's
 * RxManager. Polling starts after an order is created, or after getRunningOrder finds an open one.
 * queryOrderInTime then loads the order every 5 s on a Timer, and while a driver is assigned with
 * status 10 to 25 it also loads the driver's position. Polling runs until cancelQueryInTime is
 * called.
 */
package com.quanora.taxi.mvp;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.evterel.common.entity.DriverLoc;
import com.evterel.component.entity.QuanoraBaseOrder;
import com.evterel.component.network.ErrCode;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.quanora.taxi.entity.NearDriver;
import com.quanora.taxi.entity.TaxiOrder;
import com.quanora.taxi.entity.TaxiPlace;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Presenter of the taxi screen: address of the map centre, nearby taxis, route, order creation
 * and 5 s order polling with the driver's position.
 */
public class TaxiPresenter implements TaxiContract.Presenter, GeocodeSearch.OnGeocodeSearchListener {

    private Context context;

    private TaxiContract.View view;

    private TaxiModel model;

    /**
     * Polling state: both fields are null while no polling runs, and queryOrderInTime replaces
     * them each time it starts.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Created lazily in getAddressByLatlng with this presenter as its listener, then reused for
     * every later query.
     */
    private GeocodeSearch mGeocodeSearch;

    private RouteSearch routeSearch;

    public TaxiPresenter(Context context, TaxiContract.View view) {
        this.context = context;
        this.view = view;
        model = new TaxiModel(context);
    }

    @Override
    public void getAddressByLatlng(LatLng latLng) {
        // Searches within 500 m of the point, in AMap coordinates; the answer arrives later in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 500f,
                GeocodeSearch.AMAP);
        if (mGeocodeSearch == null) {
            mGeocodeSearch = new GeocodeSearch(context);
            mGeocodeSearch.setOnGeocodeSearchListener(this);
        }
        mGeocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 is AMap's success code; on any other code the view gets nothing and keeps its
        // previous address.
        if (rCode == 1000) {
            RegeocodeAddress address = result.getRegeocodeAddress();
            // The short address drops province, city, district and township.
            String shortAddr = address.getFormatAddress()
                    .replace(address.getProvince(), "")
                    .replace(address.getCity(), "")
                    .replace(address.getDistrict(), "")
                    .replace(address.getTownship(), "");
            // For a formatted address made of province, city, district, township, then street and
            // number, the short form keeps only the street and number, and the detail keeps the
            // whole address.
            view.getGeoAddress(shortAddr, address.getFormatAddress());
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void routePlanByRouteSearch(LatLng start, LatLng end) {
        // Without both ends there is no route, so no search runs and the path already drawn stays.
        if (start == null || end == null) {
            return;
        }
        if (routeSearch == null) {
            // One RouteSearch and one listener are reused. Only the drive callback acts, and only
            // when the code is 1000 and at least one path came back.
            routeSearch = new RouteSearch(context);
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult result, int rCode) {

                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
                    if (rCode == 1000 && result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                        view.showPath(result);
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
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(start.latitude, start.longitude),
                new LatLonPoint(end.latitude, end.longitude));
        // No waypoints or avoid areas are given; the result arrives in onDriveRouteSearched.
        routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, 11, null, null, ""));
    }

    /**
     * The new order is fetched, shown and then polled.
     */
    @Override
    public void createOrder(TaxiPlace start, TaxiPlace end) {
        // This chains two requests. Creating the order yields only its id, so the order is loaded
        // before createOrderSuc. Polling starts only after that second request succeeds, so if it
        // fails the order exists but is not polled.
        view.getRxManager().add(model.createOrder(start, end)
                .subscribe(new MySubscriber(context, true, true, new NoErrSubscriberListener<Long>() {
                    @Override
                    public void onNext(Long orderId) {
                        view.getRxManager().add(model.getTaxiOrder(orderId)
                                .subscribe(new MySubscriber(context, true, true, new NoErrSubscriberListener<TaxiOrder>() {
                                    @Override
                                    public void onNext(TaxiOrder order) {
                                        view.createOrderSuc(order);
                                        queryOrderInTime(order.orderId);
                                    }
                                })));
                    }
                })));
    }

    @Override
    public void queryNearDriver(double lat, double lng) {
        view.getRxManager().add(model.queryNearDriver(lat, lng)
                .subscribe(new MySubscriber(context, false, false, new NoErrSubscriberListener<List<NearDriver>>() {
                    @Override
                    public void onNext(List<NearDriver> nearDrivers) {
                        // A null list is replaced by an empty one, so the view receives a list on
                        // every success.
                        view.showNearDriver(nearDrivers == null ? new ArrayList<>() : nearDrivers);
                    }
                })));
    }

    @Override
    public void queryOrder(long orderId) {
        // When called from polling this runs on the Timer's thread, but the Observable delivers on
        // the main thread, so the view calls in the listener run there.
        view.getRxManager().add(model.getTaxiOrder(orderId)
                .subscribe(new MySubscriber(context, false, true, new HaveErrSubscriberListener<TaxiOrder>() {
                    @Override
                    public void onNext(TaxiOrder order) {
                        view.showOrder(order);
                        // The driver's position is fetched while a driver is on the way or driving.
                        if (order.driverId != 0 && order.status >= 10 && order.status <= 25) {
                            // The service type is fixed to taxi here, whatever the order's own
                            // type may be.
                            getDriverLoc(order.driverId, "taxi", order.companyId, order.orderId);
                        }
                    }

                    @Override
                    public void onError(int code) {
                        // Only a missing order is reported. Other errors are ignored, and while
                        // polling runs the next tick tries again.
                        if (code == ErrCode.ORDER_IS_NULL_ERR.getCode()) {
                            view.orderNotExist();
                        }
                    }
                })));
    }

    @Override
    public void queryOrderInTime(long orderId) {
        // One timer at a time: the first query runs at once, then every 5000 ms.
        cancelQueryInTime();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                queryOrder(orderId);
            }
        };
        // Timer runs the task on its own background thread: the first query runs at 0 s, then at
        // 5, 10, 15 s and so on until cancelQueryInTime.
        timer.schedule(timerTask, 0, 5000);
    }

    @Override
    public void cancelQueryInTime() {
        if (timer != null) {
            // A cancelled Timer drops its scheduled tasks and cannot be scheduled again, which is
            // why queryOrderInTime creates a new one.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void getDriverLoc(long driverId, String serviceType, long companyId, long orderId) {
        view.getRxManager().add(model.getDriverLoc(driverId, serviceType, companyId)
                .subscribe(new MySubscriber(context, false, false, new NoErrSubscriberListener<DriverLoc>() {
                    @Override
                    public void onNext(DriverLoc driverLoc) {
                        // A null location is skipped, so the driver marker keeps its last
                        // position.
                        if (driverLoc != null) {
                            view.showDriverLoc(orderId, driverLoc.latitude, driverLoc.longitude, driverLoc.bearing, serviceType);
                        }
                    }
                })));
    }

    /**
     * Resumes the passenger's open taxi order, if any.
     */
    @Override
    public void getRunningOrder() {
        view.getRxManager().add(model.getRunningOrder("taxi")
                .subscribe(new MySubscriber(context, false, false, new NoErrSubscriberListener<List<QuanoraBaseOrder>>() {
                    @Override
                    public void onNext(List<QuanoraBaseOrder> orders) {
                        // Only the first open order is resumed; a null or empty list starts no
                        // polling.
                        if (orders != null && orders.size() != 0) {
                            queryOrderInTime(orders.get(0).id);
                        }
                    }
                })));
    }
}
