/*
 * Drives the special-car screen by turning each view request into an AMap search or a model or
 * REST call, and passing each result back to the view. Every network subscription is added to the
 * view's RxManager. Geocoding and route planning use searchers created on first use, which report
 * through listener callbacks. A created or resumed order is polled by one Timer that reruns
 * queryOrder every 5 s; each poll shows the order and may fetch the driver's position. That timer
 * is shared state: queryOrderInTime replaces it, and cancelQueryInTime or onDestory must stop it.
 * Payment follows the channel name: the balance reply itself, the WeChat SDK, or an Alipay
 * PayTask.
 */
package com.quanora.zhuanche.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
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
import com.evterel.component.Config;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.QuanoraBaseOrder;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.ErrCode;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.result.PayResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.ToastUtil;
import com.google.gson.Gson;
import com.quanora.zhuanche.ZhuancheService;
import com.quanora.zhuanche.entity.BudgetBean;
import com.quanora.zhuanche.entity.BusinessResult;
import com.quanora.zhuanche.entity.DriverInfo;
import com.quanora.zhuanche.entity.NearDriver;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of the special-car screen: business types and prices of the company at the user's
 * position, order creation, 5 s order polling with the driver's position, and payment.
 */
public class ZhuanchePresenter implements ZhuancheContract.Presenter, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Used for the searchers, subscribers, toasts and the WeChat API. launchZfb casts it to
     * Activity, so it must be an Activity whenever Alipay is used.
     */
    private Context context;

    private ZhuancheContract.View view;

    /**
     * Built once per presenter from the same context; order, price, driver and payment requests go
     * through it.
     */
    private ZhuancheModel model;

    /**
     * The polling pair is null while no polling runs. queryOrderInTime always cancels and replaces
     * any earlier pair.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Created on the first reverse-geocode request and reused afterwards, with this presenter as
     * its listener.
     */
    private GeocodeSearch mGeocodeSearch;

    /**
     * Created on the first route request and reused. Its listener acts only on driving results.
     */
    private RouteSearch routeSearch;

    public ZhuanchePresenter(Context context, ZhuancheContract.View view) {
        this.context = context;
        this.view = view;
        model = new ZhuancheModel(context);
    }

    @Override
    public void getAddressByLatlng(LatLng latLng) {
        // Searches within 500 m of the point in AMap coordinates. The answer arrives
        // asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 500f,
                GeocodeSearch.AMAP);
        // The searcher and its listener are set up once, so repeated calls do not register a
        // second listener.
        if (mGeocodeSearch == null) {
            mGeocodeSearch = new GeocodeSearch(context);
            mGeocodeSearch.setOnGeocodeSearchListener(this);
        }
        mGeocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Any other result code is ignored, and the view keeps whatever address it showed before.
        if (rCode == 1000) {
            RegeocodeAddress address = result.getRegeocodeAddress();
            // The short address drops province, city, district and township.
            String shortAddr = address.getFormatAddress()
                    .replace(address.getProvince(), "")
                    .replace(address.getCity(), "")
                    .replace(address.getDistrict(), "")
                    .replace(address.getTownship(), "");
            // Example: the formatted address 广东省深圳市南山区粤海街道科技园路1号 with those four parts removed
            // becomes 科技园路1号; both forms are passed to the view.
            view.getGeoAddress(shortAddr, address.getFormatAddress());
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void queryCompany(Activity activity, double latitude, double longitude, String city, String district) {
        Observable<CompanyInfo> observable = model.queryCompany(latitude, longitude, city, district);
        // The model returns null when the values could not be encrypted.
        if (observable == null) {
            return;
        }
        // This subscriber is built with the passed Activity, not the stored context.
        view.getRxManager().add(observable.subscribe(new MySubscriber(activity, false, false, new NoErrSubscriberListener<CompanyInfo>() {
            @Override
            public void onNext(CompanyInfo companyInfo) {
                // Whenever a reply arrives, business types are queried. A null company or id 0
                // falls back to the company id stored by EmUtil.
                queryZcBusiness(companyInfo == null || companyInfo.id == 0 ? EmUtil.getCompanyId() : companyInfo.id);
            }
        })));
    }

    @Override
    public void queryZcBusiness(long companyId) {
        view.getRxManager().add(model.queryZcBusiness(companyId)
                .subscribe(new MySubscriber(context, false, false, new NoErrSubscriberListener<BusinessResult>() {
                    @Override
                    public void onNext(BusinessResult businessResult) {
                        // A null or empty list only shows a toast saying the city has no service
                        // yet; the view is not called.
                        if (businessResult.companyBusinessVos != null && businessResult.companyBusinessVos.size() != 0) {
                            view.showZcBusType(businessResult.companyBusinessVos);
                        } else {
                            ToastUtil.showMessage(context, "当前城市暂未开通业务");
                        }
                    }
                })));
    }

    @Override
    public void queryOrder(long orderId) {
        // HaveErrSubscriberListener lets onError receive the error code. Only ORDER_IS_NULL_ERR is
        // acted on; other codes are dropped here.
        view.getRxManager().add(model.getTaxiOrder(orderId)
                .subscribe(new MySubscriber(context, false, true, new HaveErrSubscriberListener<ZhuancheOrder>() {
                    @Override
                    public void onNext(ZhuancheOrder order) {
                        // The order is shown on every poll before the driver check, so the view
                        // updates even when no driver is assigned.
                        view.showOrder(order);
                        // The driver's position is fetched while a driver is on the way or driving.
                        if (order.driverId != 0 && order.status >= 10 && order.status <= 25) {
                            // Example: driverId 5 with status 10 or 25 triggers a lookup; status
                            // 30, or driverId 0, does not.
                            getDriverLoc(order.driverId, "special", order.companyId, order.orderId);
                        }
                    }

                    @Override
                    public void onError(int code) {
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
        // Timer runs its task on its own background thread, not the main thread.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // orderId is captured by the task. Polling another order needs a new call, which
                // cancels this timer first.
                queryOrder(orderId);
            }
        };
        timer.schedule(timerTask, 0, 5000);
    }

    @Override
    public void cancelQueryInTime() {
        // Both fields are nulled after cancelling, so repeated calls do nothing and the next
        // queryOrderInTime starts fresh.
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
    public void queryDriver(ZhuancheOrder zhuancheOrder) {
        // Only the driver's star and photo are taken from this reply. The order passed in is
        // changed in place and then shown again.
        view.getRxManager().add(model.queryDriver(zhuancheOrder.driverId)
                .subscribe(new MySubscriber(context, false, false, new NoErrSubscriberListener<DriverInfo>() {
                    @Override
                    public void onNext(DriverInfo info) {
                        // driverVo is created through the order's inner Driver class when it is
                        // missing, so the two fields have somewhere to go.
                        if (zhuancheOrder.driverVo == null) {
                            zhuancheOrder.driverVo = zhuancheOrder.new Driver();
                        }
                        zhuancheOrder.driverVo.star = info.driverStar;
                        zhuancheOrder.driverVo.photo = info.driverPhoto;
                        view.showOrder(zhuancheOrder);
                    }
                })));
    }

    @Override
    public void queryStatus() {
        view.getRxManager().add(model.queryStatus()
                .subscribe(new MySubscriber(context, false, false, new NoErrSubscriberListener<String>() {
                    @Override
                    public void onNext(String status) {
                        view.showStatus(status);
                    }
                })));
    }

    @Override
    public void onDestory() {
        // Stops polling so the timer no longer calls into the view once the screen is destroyed.
        cancelQueryInTime();
    }

    @Override
    public void queryNearDriver(double latitude, double longitude) {
        // Built directly from ApiManager instead of the model. The request runs on the IO
        // scheduler and its result is delivered on the main thread after mapping through
        // HttpResultFunc2.
        Observable<List<NearDriver>> observable = ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class)
                .getNearDrivers(latitude, longitude, "special")
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        view.getRxManager().add(observable.subscribe(new MySubscriber(context, false, false, new NoErrSubscriberListener<List<NearDriver>>() {
            @Override
            public void onNext(List<NearDriver> nearDrivers) {
                // A null reply becomes an empty list, so the view always receives a non-null list.
                view.showNearDriver(nearDrivers == null ? new ArrayList<>() : nearDrivers);
            }
        })));
    }

    @Override
    public void getDriverLoc(long driverId, String serviceType, long companyId, long orderId) {
        // The orderId and serviceType travel back to the view with the position, so the view knows
        // which order the position belongs to.
        view.getRxManager().add(model.getDriverLoc(driverId, serviceType, companyId)
                .subscribe(new MySubscriber(context, false, false, new NoErrSubscriberListener<DriverLoc>() {
                    @Override
                    public void onNext(DriverLoc driverLoc) {
                        // A null location shows nothing.
                        if (driverLoc != null) {
                            view.showDriverLoc(orderId, driverLoc.latitude, driverLoc.longitude, driverLoc.bearing, serviceType);
                        }
                    }
                })));
    }

    @Override
    public void cancelOrder(ZhuancheOrder zhuancheOrder) {
        view.getRxManager().add(model.cancelOrder(zhuancheOrder.orderId)
                .subscribe(new MySubscriber(context, true, true, new NoErrSubscriberListener<Object>() {
                    @Override
                    public void onNext(Object o) {
                        view.onCancelOrderSuc();
                    }
                })));
    }

    /**
     * Plans from the last known location to the given point.
     */
    @Override
    public void routePlanByRouteSearch(Double latitude, Double longitude) {
        // EmUtil.getLastLoc() is read twice and must return a location here.
        routePlanByRouteSearch(new LatLng(EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude),
                new LatLng(latitude, longitude));
    }

    @Override
    public void routePlanByRouteSearch(LatLng startLatlng, LatLng endLatlng) {
        // If either point is missing, no query is sent and no path is shown.
        if (startLatlng == null || endLatlng == null) {
            return;
        }
        // Bus, walk and ride callbacks stay empty because only drive queries are ever sent.
        if (routeSearch == null) {
            routeSearch = new RouteSearch(context);
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult result, int rCode) {

                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
                    // Only a successful result with at least one path reaches the view; failures
                    // and empty results are dropped.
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
                new LatLonPoint(startLatlng.latitude, startLatlng.longitude),
                new LatLonPoint(endLatlng.latitude, endLatlng.longitude));
        // Sent with drive mode 11, no waypoints, no avoid areas and an empty avoid road. The
        // answer arrives in onDriveRouteSearched.
        routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, 11, null, null, ""));
    }

    /**
     * Arguments by position: bookTime (s), budgetFee, businessId, companyId, couponId, couponFee,
     * modelId, passengerId, passengerName, route JSON, passengerPhone, prepayment, minutes, km.
     * The new order is fetched, shown and then polled.
     */
    @Override
    public void createOrder(long bookTime, double budgetFee, long businessId, long companyId, long couponId,
                            double couponFee, long modelId, long passengerId, String passengerName, String routeJson,
                            String passengerPhone, boolean prepayment, int time, double distance) {
        // Two requests run in sequence: the create call returns only the new order id, and the
        // full order is then fetched with it.
        view.getRxManager().add(model.createOrder(bookTime, budgetFee, businessId, companyId, couponId, couponFee,
                modelId, passengerId, passengerName, routeJson, passengerPhone, prepayment, time, distance)
                .subscribe(new MySubscriber(context, true, true, new NoErrSubscriberListener<Long>() {
                    @Override
                    public void onNext(Long orderId) {
                        view.getRxManager().add(model.getTaxiOrder(orderId)
                                .subscribe(new MySubscriber(context, true, true, new NoErrSubscriberListener<ZhuancheOrder>() {
                                    @Override
                                    public void onNext(ZhuancheOrder order) {
                                        // The view gets the order before polling starts. The first
                                        // poll runs at once because the timer delay is 0.
                                        view.createOrderSuc(order);
                                        queryOrderInTime(order.orderId);
                                    }
                                })));
                    }
                })));
    }

    /**
     * usebudget pays the estimate (prepayment) instead of the amount due. Balance payment is
     * settled by the answer itself; WeChat reports back through WxPayEvent, Alipay through the
     * pay task's result.
     */
    @Override
    public void payOrder(long orderId, String channel, boolean usebudget) {
        // usebudget is sent as the string "true" or "false".
        view.getRxManager().add(model.payOrder(orderId, channel, String.valueOf(usebudget))
                .subscribe(new MySubscriber(context, true, true, new NoErrSubscriberListener<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // For the balance channel, a successful request is itself the payment; no
                        // third-party step follows.
                        if ("PAY_PASSENGER_BALANCE".equals(channel)) {
                            view.paySuc();
                            return;
                        }
                        try {
                            // The reply's type is not known here, so it is serialized with Gson
                            // and reparsed as a JSONObject to read fields by name.
                            JSONObject data = new JSONObject(new Gson().toJson(o));
                            // Any other channel name does nothing after the request.
                            if ("CHANNEL_APP_WECHAT".equals(channel)) {
                                launchWeixin(data);
                            } else if ("CHANNEL_APP_ALI".equals(channel)) {
                                // optString yields an empty string when ali_app_url is missing,
                                // and that string is still handed to PayTask.
                                launchZfb(data.optString("ali_app_url"));
                            }
                        } catch (JSONException e) {
                            // A missing WeChat field ends here: the error is logged and the view
                            // is not told.
                            Log.e("ZhuanchePresenter", e.getMessage());
                        }
                    }
                })));
    }

    /**
     * Each getString throws JSONException for a missing field, so the request is sent only when
     * all seven fields are present.
     */
    private void launchWeixin(JSONObject data) throws JSONException {
        PayReq req = new PayReq();
        req.appId = data.getString("wx_app_id");
        req.partnerId = data.getString("wx_mch_id");
        req.prepayId = data.getString("wx_pre_id");
        req.nonceStr = data.getString("wx_app_nonce");
        req.timeStamp = data.getString("wx_app_ts");
        req.packageValue = data.getString("wx_app_pkg");
        req.sign = data.getString("wx_app_sign");
        // sendReq only hands the request to the WeChat app; the presenter does not call paySuc for
        // this channel.
        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
        api.sendReq(req);
    }

    /**
     * PayTask.pay blocks, so it runs on its own thread; the result comes back on the main thread.
     */
    private void launchZfb(String orderInfo) {
        // The Handler is taken from the main looper before the worker thread starts.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // context must be an Activity here, or this cast throws ClassCastException on the
            // worker thread.
            String result = new PayTask((Activity) context).pay(orderInfo, true);
            handler.post(() -> {
                // Only a result status of 9000 counts as paid. Every other status shows the
                // failure toast and skips paySuc.
                if ("9000".equals(new PayResult(result).resultStatus)) {
                    ToastUtil.showMessage(context, "支付成功");
                    view.paySuc();
                } else {
                    ToastUtil.showMessage(context, "支付失败");
                }
            });
        }).start();
    }

    @Override
    public void queryPrice(Long businessId, Long companyId, Double distance, Long modelId, Long time, long couponId) {
        // The arguments go to the model as given, and the whole budget bean is passed to the view.
        view.getRxManager().add(model.queryPrice(businessId, companyId, distance, modelId, time, couponId)
                .subscribe(new MySubscriber(context, false, false, new NoErrSubscriberListener<BudgetBean>() {
                    @Override
                    public void onNext(BudgetBean budgetBean) {
                        view.showBudgetFee(budgetBean);
                    }
                })));
    }

    /**
     * Resumes the passenger's open special-car order, if any.
     */
    @Override
    public void getRunningOrder() {
        view.getRxManager().add(model.getRunningOrder("special")
                .subscribe(new MySubscriber(context, false, false, new NoErrSubscriberListener<List<QuanoraBaseOrder>>() {
                    @Override
                    public void onNext(List<QuanoraBaseOrder> orders) {
                        // Only the first returned order is resumed; polling shows it through
                        // queryOrder. A null or empty list starts no polling.
                        if (orders != null && orders.size() != 0) {
                            queryOrderInTime(orders.get(0).id);
                        }
                    }
                })));
    }
}
