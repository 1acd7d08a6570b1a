/*
 * Defines the three roles of the taxi screen. The View draws the map, markers, route and order
 * state. The Model fetches orders, nearby taxis and driver positions from the server as
 * Observables. The Presenter is called by the View and answers only through View methods, and it
 * adds its subscriptions to the RxManager that the View returns from getRxManager.
 */
package com.quanora.taxi.mvp;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.DriveRouteResult;
import com.evterel.common.entity.DriverLoc;
import com.evterel.component.entity.QuanoraBaseOrder;
import com.evterel.component.rxmvp.RxManager;
import com.quanora.taxi.entity.NearDriver;
import com.quanora.taxi.entity.TaxiOrder;
import com.quanora.taxi.entity.TaxiPlace;

import java.util.List;

import rx.Observable;

/**
 * MVP contract of the taxi screen.
 */
public interface TaxiContract {

    interface View {
        void initView();

        void initToolbar();

        void initMap();

        void initFragment();

        /**
         * The presenter adds every subscription it starts to this manager, so their lifetime
         * follows whoever owns it.
         */
        RxManager getRxManager();

        /**
         * address is the short form, with province, city, district and township removed;
         * detailAddr is the full formatted address.
         */
        void getGeoAddress(String address, String detailAddr);

        void addCenterMarker();

        void createOrderSuc(TaxiOrder taxiOrder);

        void addStartAndEndZoomLoc(LatLng startLatLng, LatLng endLatLng);

        void onCancelOrderSuc();

        void showPath(DriveRouteResult result);

        void showOrder(TaxiOrder taxiOrder);

        void showDriveMarker(double lat, double lng, float bearing);

        void showNearDriver(List<NearDriver> nearDrivers);

        /**
         * Comes from order polling, so it can arrive again and again for the same order;
         * serviceType is the value that was passed to getDriverLoc.
         */
        void showDriverLoc(long orderId, double lat, double lng, float bearing, String serviceType);

        void orderNotExist();

        void actFinish();

        void setLocPos(AMapLocation aMapLocation);
    }

    /**
     * Every Observable delivers on the Android main thread.
     */
    interface Model {
        /**
         * Emits only the id of the new order; the order itself has to be loaded with getTaxiOrder.
         */
        Observable<Long> createOrder(TaxiPlace start, TaxiPlace end);

        Observable<TaxiOrder> getTaxiOrder(long orderId);

        Observable<List<NearDriver>> queryNearDriver(double lat, double lng);

        Observable<DriverLoc> getDriverLoc(long driverId, String serviceType, long companyId);

        Observable<List<QuanoraBaseOrder>> getRunningOrder(String serviceType);
    }

    interface Presenter {
        void getAddressByLatlng(LatLng latLng);

        void routePlanByRouteSearch(LatLng start, LatLng end);

        void createOrder(TaxiPlace start, TaxiPlace end);

        void queryNearDriver(double lat, double lng);

        void queryOrder(long orderId);

        void queryOrderInTime(long orderId);

        void cancelQueryInTime();

        void getDriverLoc(long driverId, String serviceType, long companyId, long orderId);

        void getRunningOrder();
    }
}
