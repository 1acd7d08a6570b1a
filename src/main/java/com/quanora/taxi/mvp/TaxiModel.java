/*
 * Builds the server requests behind the taxi presenter: create an order from two places, load one
 * order by id, list nearby free taxis, get a driver's position, and list open orders of a service
 * type. Taxi-specific calls use TaxiService; the driver position and open orders use
 * CommonService. createOrder takes the passenger's identity from EmUtil and stored preferences,
 * adds the last known location, and sends the route as a JSON string.
 */
package com.quanora.taxi.mvp;

import android.content.Context;

import com.evterel.common.CommonService;
import com.evterel.common.entity.DriverLoc;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.QuanoraBaseOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.utils.EmUtil;
import com.google.gson.Gson;
import com.quanora.taxi.TaxiService;
import com.quanora.taxi.entity.NearDriver;
import com.quanora.taxi.entity.TaxiOrder;
import com.quanora.taxi.entity.TaxiPlace;
import com.quanora.zhuanche.entity.MapPositionModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every call builds a client for Config.HOST and unwraps the answer with HttpResultFunc2; requests
 * run on the IO scheduler and results arrive on the main thread.
 */
public class TaxiModel implements TaxiContract.Model {

    private Context context;

    public TaxiModel(Context context) {
        this.context = context;
    }

    /**
     * Orders a taxi now from start to end for the signed-in passenger.
     */
    @Override
    public Observable<Long> createOrder(TaxiPlace start, TaxiPlace end) {
        // Order matters here: the start goes first as sort 0 with type 1, the end second as sort 1
        // with type 3, and the list is sent as one JSON string.
        List<MapPositionModel> routes = new ArrayList<>();
        routes.add(toPosition(start, 0, 1));
        routes.add(toPosition(end, 1, 3));
        // The booking time is now, in seconds. Name and phone fall back to empty strings when they
        // are not stored. The order location is the passenger's last known location, not the start
        // place.
        return ApiManager.getInstance().createApi(Config.HOST, TaxiService.class)
                .createTaxiOrder(System.currentTimeMillis() / 1000, "passenger", EmUtil.getCompanyId(), EmUtil.getPasId(),
                        XApp.getMyPreferences().getString("passenger_name", ""),
                        XApp.getMyPreferences().getString("passenger_phone", ""),
                        new Gson().toJson(routes), "taxi",
                        EmUtil.getLastLoc().address, EmUtil.getLastLoc().longitude, EmUtil.getLastLoc().latitude)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Copies a place into the route entry sent to the server; the caller chooses sort (its
     * position in the list) and type (its role).
     */
    private MapPositionModel toPosition(TaxiPlace place, int sort, int type) {
        MapPositionModel model = new MapPositionModel();
        model.setLatitude(place.lat);
        model.setLongitude(place.lng);
        model.setAddress(place.address);
        model.setDetailAddress(place.detailAddr);
        model.setCity(place.city);
        model.setSort(sort);
        model.setType(type);
        return model;
    }

    @Override
    public Observable<TaxiOrder> getTaxiOrder(long orderId) {
        return ApiManager.getInstance().createApi(Config.HOST, TaxiService.class)
                .getTaxiOrder(orderId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<NearDriver>> queryNearDriver(double lat, double lng) {
        // Asks only for the taxi service type, using the coordinates passed in by the caller.
        return ApiManager.getInstance().createApi(Config.HOST, TaxiService.class)
                .getNearDrivers(lat, lng, "taxi")
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<DriverLoc> getDriverLoc(long driverId, String serviceType, long companyId) {
        // serviceType and companyId are passed through unchanged; the presenter supplies them from
        // the order.
        return ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getDriverLoc(driverId, serviceType, companyId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<QuanoraBaseOrder>> getRunningOrder(String serviceType) {
        // The caller chooses the service type; the presenter passes "taxi".
        return ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getRunningOrders(serviceType)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
