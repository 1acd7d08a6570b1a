/*
 * Drives the cityline screen by forwarding user actions to CitylineModel. Each reply is subscribed
 * with a MySubscriber, the subscription is added to the view's RxManager, and the result is pushed
 * back to the view. It also runs reverse geocoding and drive-route planning through search objects
 * it creates lazily and whose callbacks it receives. Order tracking starts in createOrder. A Timer
 * re-queries the order every 5 seconds, and each query also fetches the driver's location once a
 * driver id is set. The timer and its task are shared state that queryOrderInTime replaces and
 * cancelQueryInTime clears. Several calls substitute company id 28 for 0.
 */
package com.quanora.cityline.mvp;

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
import com.evterel.component.entity.CitylineOrder;
import com.evterel.component.network.ErrCode;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.ToastUtil;
import com.quanora.cityline.entity.BudgetBean;
import com.quanora.cityline.entity.BusinessResult;
import com.quanora.cityline.entity.CompanyResult;
import com.quanora.cityline.entity.DriverInfo;

import java.util.Timer;
import java.util.TimerTask;

public class CitylinePresenter implements CitylineContract.Presenter, GeocodeSearch.OnGeocodeSearchListener {

    private Context context;

    /**
     * Every request adds its subscription to this view's RxManager, and every result is delivered
     * back to this view.
     */
    private CitylineContract.View view;

    private CitylineModel model;

    /**
     * timer and timerTask hold the single active polling schedule; queryOrderInTime sets both, and
     * cancelQueryInTime cancels and clears both.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Created on the first getAddressByLatlng call and reused after that, with this presenter as
     * its listener.
     */
    private GeocodeSearch mGeocodeSearch;

    public CitylinePresenter(Context context, CitylineContract.View view) {
        this.view = view;
        this.context = context;
        model = new CitylineModel(context);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only result code 1000 reaches the view; any other code is dropped with no callback.
        if (rCode == 1000) {
            RegeocodeAddress address = result.getRegeocodeAddress();
            // Strips each administrative part out of the formatted address. For example, a
            // formatted address of ProvinceA, CityB, DistrictC, TownD and Road 5 joined together
            // leaves Road 5. replace removes every occurrence, so a part name that repeats inside
            // the street text is removed there too.
            String shortAddr = address.getFormatAddress()
                    .replace(address.getProvince(), "")
                    .replace(address.getCity(), "")
                    .replace(address.getDistrict(), "")
                    .replace(address.getTownship(), "");
            String longAddr = result.getRegeocodeAddress().getFormatAddress();
            view.getGeoAddress(shortAddr, longAddr);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void getAddressByLatlng(LatLng latLng) {
        // Converts the map LatLng to the services LatLonPoint that RegeocodeQuery expects, asking
        // for addresses within 500 metres in AMap coordinates. The answer arrives asynchronously
        // in onRegeocodeSearched.
        LatLonPoint mLatLngPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        //Point latLonPoint, float radius,String latLonType
        RegeocodeQuery query = new RegeocodeQuery(mLatLngPoint, 500f,
                GeocodeSearch.AMAP);
        if (mGeocodeSearch == null) {
            mGeocodeSearch = new GeocodeSearch(context);
            mGeocodeSearch.setOnGeocodeSearchListener(this);
        }
        mGeocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void createOrder(long currCityId, double mileage, long id, long currCompanyId, long currBusinessId,
                            long zcSpecialId, long specialCarId, String trim, String trim1, String trim2) {
        // The server's Long reply is used as the order id to poll, so the view learns of the new
        // order only through the first queryOrder result.
        view.getRxManager().add(
                model.createOrder(currCityId, mileage, id, currCompanyId, currBusinessId, zcSpecialId,
                        specialCarId, trim, trim1, trim2)
                        .subscribe(new MySubscriber(context, true, true, new NoErrSubscriberListener<Long>() {
                            @Override
                            public void onNext(Long taskId) {
                                queryOrderInTime(taskId);
                            }
                        })));
    }

    @Override
    public void cancelOrder(CitylineOrder citylineOrder) {
        // Only the order id is sent; the view hears of the outcome through onCancelOrderSuc once
        // the server accepts.
        view.getRxManager().add(
                model.cancelOrder(citylineOrder.orderId)
                        .subscribe(new MySubscriber(context, true, true, new NoErrSubscriberListener<Object>() {
                            @Override
                            public void onNext(Object o) {
                                view.onCancelOrderSuc();
                            }
                        })));
    }

    /**
     * Created on the first route request with non-null endpoints and reused after that, so the
     * listener below is attached only once.
     */
    RouteSearch routeSearch;

    @Override
    public void routePlanByRouteSearch(LatLng fromLatlng, LatLng toLatlng) {
        // If either endpoint is null, no route is requested and the view gets no callback.
        if (fromLatlng != null && toLatlng != null) {
            if (routeSearch == null) {
                routeSearch = new RouteSearch(context);
                routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

                    @Override
                    public void onRideRouteSearched(RideRouteResult result, int i) {

                    }

                    @Override
                    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
                        // Only drive searches are issued here, so only this callback acts; a code
                        // other than 1000 is ignored.
                        if (rCode == 1000) {
                            view.showPath(result);
                        }
                    }

                    @Override
                    public void onBusRouteSearched(BusRouteResult result, int rCode) {

                    }

                    @Override
                    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

                    }
                });
            }
            LatLonPoint startPoint = new LatLonPoint(fromLatlng.latitude, fromLatlng.longitude);
            LatLonPoint endPoint = new LatLonPoint(toLatlng.latitude, toLatlng.longitude);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    startPoint, endPoint);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                    11,
                    null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    @Override
    public void queryOrder(long orderId) {
        // When called from queryOrderInTime this runs on the Timer's thread, but the Model
        // delivers results on the main thread.
        view.getRxManager().add(
                model.getTaxiOrder(orderId)
                        .subscribe(new MySubscriber(context, false, true, new HaveErrSubscriberListener<CitylineOrder>() {
                            @Override
                            public void onNext(CitylineOrder order) {
                                view.showOrder(order);
                                // No location is requested while driverId is 0. Otherwise every
                                // order refresh also sends one driver-location request, so during
                                // polling both update every 5 seconds.
                                if (order.driverId != 0) {
                                    getDriverLoc(order.driverId, order.serviceType, EmUtil.getCompanyId(), order.orderId);
                                }
                            }

                            @Override
                            public void onError(int errCode) {
                                // A missing-order error is reported to the view in the same way as
                                // a successful cancel; any other error code is not acted on here.
                                if (errCode == ErrCode.ORDER_IS_NULL_ERR.getCode()) {
                                    view.onCancelOrderSuc();
                                }
                            }
                        })));
    }

    @Override
    public void queryDriver(CitylineOrder order) {
        view.getRxManager().add(
                model.queryDriver(order.driverId)
                        .subscribe(new MySubscriber<DriverInfo>(context, false, false, info -> {
                            order.driverStar = info.driverStar;
                            order.driverPhoto = info.driverPhoto;
                            view.showOrder(order);
                        })));
    }

    @Override
    public void queryCompany(double currLat, double currLong, String city, String companyName) {
        view.getRxManager().add(
                model.queryCompany(currLat, currLong, city, companyName)
                        .subscribe(new MySubscriber(context, false, false, new NoErrSubscriberListener<CompanyResult>() {
                            @Override
                            public void onNext(CompanyResult companyResult) {
                                // A company id of 0 in the reply falls back to company 28;
                                // queryZcBusiness repeats the same check for direct callers.
                                if (companyResult.id == 0) {
                                    queryZcBusiness(28);
                                } else {
                                    queryZcBusiness(companyResult.id);
                                }
                            }
                        })));

    }

    @Override
    public void queryZcBusiness(long companyId) {
        if (companyId == 0) {
            companyId = 28;
        }
        view.getRxManager().add(
                model.queryZcBusiness(companyId)
                        .subscribe(new MySubscriber(context, false, false, new NoErrSubscriberListener<BusinessResult>() {
                            @Override
                            public void onNext(BusinessResult businessResult) {
                                // A null list and an empty list both end in a toast instead of a
                                // view update.
                                if (businessResult.companyBusinessVos != null && businessResult.companyBusinessVos.size() != 0) {
                                    view.showZcBusType(businessResult.companyBusinessVos);
                                } else {
                                    ToastUtil.showMessage(context, "当前城市暂未开通业务");
                                }
                            }
                        })));

    }

    /**
     * A null companyId skips the fallback, because the null test runs before unboxing, and is sent
     * unchanged.
     */
    @Override
    public void queryPrice(Long companyCityId, Long companyBusinessId, Double distance, Long specialId, Long companyId) {
        // A companyId of 0 falls back to 28, as in queryZcBusiness and getDriverLoc.
        if (companyId != null && companyId == 0) {
            companyId = 28L;
        }
        view.getRxManager().add(
                model.queryPrice(companyCityId, companyBusinessId, distance, specialId, companyId)
                        .subscribe(new MySubscriber(context, false, false, new NoErrSubscriberListener<BudgetBean>() {
                            @Override
                            public void onNext(BudgetBean budgetBean) {
                                view.showBudgetFee(budgetBean);
                            }
                        })));
    }

    @Override
    public void getDriverLoc(long driverId, String orderType, long companyId, long orderId) {
        if (companyId == 0) {
            companyId = 28;
        }
        view.getRxManager().add(
                model.getDriverLoc(driverId, orderType, companyId)
                        .subscribe(new MySubscriber(context, false, false, new NoErrSubscriberListener<DriverLoc>() {
                            @Override
                            public void onNext(DriverLoc driverLoc) {
                                // A null location is dropped. Otherwise the position goes to the
                                // view together with the orderId and orderType given to this call.
                                if (driverLoc != null) {
                                    view.showDriverLoc(orderId, driverLoc.latitude, driverLoc.longitude,
                                            driverLoc.bearing, orderType);
                                }
                            }
                        })));
    }

    @Override
    public void queryOrderInTime(long orderId) {
        // Cancelling first keeps at most one schedule alive. Calling this twice with different ids
        // leaves only the second order being polled.
        cancelQueryInTime();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                queryOrder(orderId);
            }
        };
        // The first query runs at once with a delay of 0, then again every 5000 ms on the Timer's
        // background thread until cancelQueryInTime runs.
        timer.schedule(timerTask, 0, 5000);

    }

    @Override
    public void cancelQueryInTime() {
        // A cancelled Timer cannot be rescheduled, so both references are cleared and
        // queryOrderInTime builds new ones; the null checks let this run when nothing is
        // scheduled.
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
    public void onDestory() {

    }
}
