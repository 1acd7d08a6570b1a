/*
 * Declares the three roles of the order-tracking screen. FlowActivity implements View, FlowModel
 * implements Model and returns RxJava Observables for the order, the driver and the driver
 * location, and Presenter lists the map, polling and lifecycle operations the activity calls.
 */
package com.milavo.fight.mvp.transfer;

import android.support.v4.app.Fragment;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.DriveRouteResult;
import com.evterel.common.entity.DriverInfo;
import com.evterel.common.entity.DriverLoc;
import com.evterel.component.entity.PincheOrder;
import com.evterel.component.rxmvp.RxManager;

import rx.Observable;

public interface FlowContract {

    interface View {

        /**
         * Returns the RxManager inherited from the base activity.
         */
        RxManager getRxManager();

        void showOrder(PincheOrder pincheOrder);

        void switchFragment(Fragment fragment);

        void setTitle(PincheOrder pincheOrder);

        void onCancelOrderSuc();

        void showDialog();
    }

    /**
     * FlowModel runs each of these requests on the IO scheduler and delivers the results on the
     * Android main thread.
     */
    interface Model {

        Observable<PincheOrder> getPincheOrder(long orderId);

        Observable<DriverInfo> queryDriver(long driverId);

        Observable<DriverLoc> getDriverLoc(long driverId, String orderType, long companyId);

    }

    interface Presenter {

        void initMap();

        void addStartAndEndMarker();

        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void queryOrderInTime(long orderId);

        void cancelQueryInTime();

        void zoomMap(int offSet, LatLng cur);

        void zoomMapByOrderStatus();

        void getDriverLoc(long driverId, String orderType, long companyId, long orderId);

        void showDriveMarker(double driverLat, double driverLng, float rotate);

        void onDestroy();

        void routePlanByRouteSearch(LatLng start, LatLng end);

        void routePlanByOrderStatus();

        void locRefresh();

        void showPath(DriveRouteResult routeResult);

        void shareTravel();

        void showDialog();
    }
}
