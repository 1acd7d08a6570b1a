/*
 * Declares the three roles of the cityline screen in a model-view-presenter split. Model returns
 * RxJava Observables for each server call. View receives the results and map updates to display.
 * Presenter sits between them, turning user actions into Model calls and pushing the results to
 * View. View also supplies the RxManager that the Presenter adds its subscriptions to.
 */
package com.quanora.cityline.mvp;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.DriveRouteResult;
import com.evterel.common.entity.DriverLoc;
import com.evterel.component.entity.CitylineOrder;
import com.evterel.component.rxmvp.RxManager;
import com.quanora.cityline.entity.BudgetBean;
import com.quanora.cityline.entity.BusinessResult;
import com.quanora.cityline.entity.CompanyResult;
import com.quanora.cityline.entity.DriverInfo;
import com.quanora.cityline.entity.ZcBusiness;

import java.util.List;

import rx.Observable;

public interface CitylineContract {

    /**
     * Each method returns an Observable that sends its request only once subscribed; CitylineModel
     * subscribes on the io scheduler and delivers on the Android main thread.
     */
    interface Model {
        Observable<Long> createOrder(long inCityId, double billingMile, long userId, long startId,
                                     long endId, long vehicleTypeId, long companyId, String startLocAddr,
                                     String endLocAddr, String beizhu);

        Observable<CitylineOrder> getTaxiOrder(long orderId);

        Observable<Object> cancelOrder(long orderId);

        Observable<DriverInfo> queryDriver(long driverId);

        Observable<CompanyResult> queryCompany(double currLat, double currLong, String city, String companyName);

        Observable<BusinessResult> queryZcBusiness(long companyId);

        /**
         * The boxed parameters let a caller pass null; CitylinePresenter.queryPrice replaces only
         * a companyId of 0, so a null value reaches the request unchanged.
         */
        Observable<BudgetBean> queryPrice(Long companyCityId, Long companyBusinessId, Double distance, Long specialId, Long companyId);

        Observable<DriverLoc> getDriverLoc(long driverId, String orderType, long companyId);
    }

    interface View {
        void getGeoAddress(String shortAddr, String formatAddr);

        void initToolbar();

        void initView();

        void initMap();

        void addCenterMarker();

        void setLocPos(AMapLocation aMapLocation);

        void initFragment();

        void showOrder(CitylineOrder taxiOrder);

        /**
         * taxiOrService receives the orderType that getDriverLoc was called with, which queryOrder
         * takes from the order's serviceType.
         */
        void showDriverLoc(long orderId, double lat, double lng, float bearing, String taxiOrService);

        void showDriveMarker(double lat, double lng, float bearing);

        void actFinish();

        void showZcBusType(List<ZcBusiness> companyBusinessVos);

        void showBudgetFee(BudgetBean budgetBean);

        void showPath(DriveRouteResult result);

        void createOrderSuc(CitylineOrder taxiOrder);

        void addStartAndEndZoomLoc(LatLng startLatLng, LatLng endLatLng);

        void onCancelOrderSuc();

        /**
         * Every Presenter request adds its subscription to this manager, so how long in-flight
         * requests live depends on what the View does with it.
         */
        RxManager getRxManager();
    }

    interface Presenter {
        void getAddressByLatlng(LatLng latLng);

        void queryOrder(long orderId);

        void queryDriver(CitylineOrder taxiOrder);

        void queryCompany(double currLat, double currLong, String city, String companyName);

        void queryZcBusiness(long companyId);

        void queryPrice(Long companyCityId, Long companyBusinessId, Double distance, Long specialId, Long companyId);

        void getDriverLoc(long driverId, String orderType, long companyId, long orderId);

        /**
         * Starts repeated order queries; CitylinePresenter stops any earlier schedule first, and
         * cancelQueryInTime ends it.
         */
        void queryOrderInTime(long orderId);

        void cancelQueryInTime();

        void routePlanByRouteSearch(LatLng start, LatLng end);

        void createOrder(long currCityId, double mileage, long id, long currCompanyId, long currBusinessId, long zcSpecialId, long specialCarId, String trim, String trim1, String trim2);

        void cancelOrder(CitylineOrder citylineOrder);

        void onDestory();
    }
}
