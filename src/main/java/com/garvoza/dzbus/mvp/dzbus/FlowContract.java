/*
 * Ties together the three sides of the custom bus trip screen. The Model exposes order, driver
 * location and line detail requests as Observables. The Presenter drives the map, polling and
 * dialogs, and the View shows orders and swaps fragments. Only the method signatures are fixed
 * here; the order of calls is left to implementations.
 */
package com.garvoza.dzbus.mvp.dzbus;

import android.support.v4.app.Fragment;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.DriveRouteResult;
import com.evterel.common.entity.DriverLoc;
import com.evterel.component.entity.BusOrder;
import com.evterel.component.rxmvp.RxManager;
import com.garvoza.dzbus.entity.LineDetailBean;

import rx.Observable;

/**
 * Custom bus trip screen: the screen (View), the map and polling logic (Presenter) and the
 * requests (Model).
 */
public interface FlowContract {

    interface View {
        RxManager getRxManager();

        void showOrder(BusOrder busOrder);

        void setTitle(BusOrder busOrder);

        void showDialog();

        void onCancelOrderSuc();

        void switchFragment(Fragment fragment);
    }

    interface Model {
        Observable<BusOrder> getBusOrder(long orderId);

        Observable<DriverLoc> getDriverLoc(long driverId, String serviceType, long companyId);

        /**
         * Takes the line id as a String, while the order and driver ids elsewhere are long.
         */
        Observable<LineDetailBean> getLineDetail(String lineId);
    }

    interface Presenter {
        void routePlanByRouteSearch(LatLng start, LatLng end);

        void queryOrderInTime(long orderId);

        void cancelQueryInTime();

        /**
         * Adds orderId to the Model's three lookup arguments.
         */
        void getDriverLoc(long driverId, String serviceType, long companyId, long orderId);

        void showDriveMarker(double latitude, double longitude, float bearing);

        void initMap();

        void locRefresh();

        void shareTravel();

        /**
         * Named after the host's lifecycle callbacks; nothing here makes the host call them.
         */
        void onStart();

        void onPause();

        void onStop();

        void onResume();

        void onDestroy();

        void getSites();

        void showDialog();

        void addStartAndEndMarker();

        void showPath(DriveRouteResult result);

        void zoomMap(int type, LatLng extra);

        void zoomMapByOrderStatus();

        void routePlanByOrderStatus();
    }
}
