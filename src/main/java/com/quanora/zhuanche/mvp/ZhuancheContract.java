/*
 * Declares the contract for the ride-ordering screen as three nested interfaces: a View that
 * receives display-ready data, a Model whose calls each return an rx Observable of a server
 * result, and a Presenter whose methods return nothing. The three share entity types such as
 * ZhuancheOrder, DriverLoc and BudgetBean. As a result, a value a Model call emits has the same
 * type a View method takes; getTaxiOrder and showOrder, for example, both use ZhuancheOrder.
 */
package com.quanora.zhuanche.mvp;

import android.app.Activity;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.services.route.DriveRouteResult;
import com.evterel.common.entity.DriverLoc;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.entity.QuanoraBaseOrder;
import com.evterel.component.rxmvp.RxManager;
import com.quanora.zhuanche.entity.BudgetBean;
import com.quanora.zhuanche.entity.BusinessResult;
import com.quanora.zhuanche.entity.DriverInfo;
import com.quanora.zhuanche.entity.NearDriver;
import com.quanora.zhuanche.entity.ZcBusiness;

import java.util.List;

import rx.Observable;

public interface ZhuancheContract {

    /**
     * Every member but getRxManager returns nothing; the rest either take results to display or
     * trigger a setup step.
     */
    interface View {
        void initView();

        void initToolbar();

        void addCenterMarker();

        void getGeoAddress(String address, String city);

        void initFragment();

        RxManager getRxManager();

        void initMap();

        void setLocPos(AMapLocation location);

        void showNearDriver(List<NearDriver> nearDrivers);

        void showDriveMarker(double latitude, double longitude, float degree);

        /**
         * Two showPath overloads take different route sources: an array of line ids with a
         * navigation path, or a driving route search result.
         */
        void showPath(int[] lineId, AMapNaviPath naviPath);

        void showOrder(ZhuancheOrder zhuancheOrder);

        void showPrePay(ZhuancheOrder zhuancheOrder);

        void showStatus(String status);

        void orderNotExist();

        void showDriverLoc(long driverId, double latitude, double longitude, float speed, String engineType);

        void showPath(DriveRouteResult busRouteResult);

        void addStartAndEndZoomLoc(LatLng start, LatLng end);

        void paySuc();

        void onCancelOrderSuc();

        void createOrderSuc(ZhuancheOrder zhuancheOrder);

        void actFinish();

        void showLeft(int useGold, int driverMoney);

        void showPayDialog(boolean canPayByGold, Context context);

        void showBudgetFee(BudgetBean result);

        void showZcBusType(List<ZcBusiness> result);
    }

    /**
     * Each call hands back an Observable, so its result or error arrives only through a
     * subscription.
     */
    interface Model {
        Observable<String> queryStatus();

        Observable<CompanyInfo> queryCompany(double latitude, double longitude, String city, String district);

        Observable<ZhuancheOrder> getTaxiOrder(long orderId);

        Observable<DriverInfo> queryDriver(long driverId);

        Observable<DriverLoc> getDriverLoc(long driverId, String orderNo, long mCompanyId);

        Observable<Object> cancelOrder(long orderId);

        /**
         * The first parameter is named driverId here but cityId in the Presenter and in
         * ZhuancheModel; values match by position. priceId is a double, not a long.
         */
        Observable<Long> createOrder(long driverId, double mileage, long carTypeId, long companyId, long bizType, double priceId, long couponId, long customerId, String from, String to, String specialRequirements, boolean differentPlace, int needDrivers, double budget);

        /**
         * Takes an aliCode string, whereas the Presenter version takes a canPayByGold flag in its
         * place.
         */
        Observable<Object> payOrder(long id, String extra, String aliCode);

        /**
         * Boxed Long and Double parameters can carry null, unlike the primitive companyId.
         */
        Observable<BudgetBean> queryPrice(Long cityId, Long areaId, Double mileage, Long carTypeId, Long serviceTypeId, long companyId);

        Observable<List<QuanoraBaseOrder>> getRunningOrder(String uuid);

        Observable<BusinessResult> queryZcBusiness(long cityCode);
    }

    /**
     * Methods take raw inputs such as coordinates, ids or whole orders and return nothing.
     */
    interface Presenter {
        void getAddressByLatlng(LatLng latLng);

        /**
         * Unlike the Model version, this one also takes the Activity.
         */
        void queryCompany(Activity activity,double latitude, double longitude, String city, String district);

        void queryOrder(long orderId);

        void queryOrderInTime(long orderId);

        void queryDriver(ZhuancheOrder zhuancheOrder);

        void queryStatus();

        void onDestory();

        void queryNearDriver(double latitude, double longitude);

        /**
         * Unlike the Model version, this one takes an extra time value after the company id.
         */
        void getDriverLoc(long driverId, String orderNo, long mCompanyId, long time);

        void cancelQueryInTime();

        void cancelOrder(ZhuancheOrder zhuancheOrder);

        /**
         * Overloaded: one form takes a single latitude and longitude, the other a start and an end
         * LatLng.
         */
        void routePlanByRouteSearch(Double latitude, Double longitude);

        void routePlanByRouteSearch(LatLng startLatlng, LatLng endLatlng);

        /**
         * Same parameter types and order as the Model's createOrder, with source and destination
         * named as POI addresses.
         */
        void createOrder(long cityId, double mileage, long carTypeId, long companyId, long bizType, double priceId, long couponId, long customerId, String srcPoiAddress, String destPoiAddress, String specialRequirements, boolean differentPlace, int needDrivers, double budget);

        /**
         * The flag here stands in for the Model's aliCode string.
         */
        void payOrder(long id, String extra, boolean canPayByGold);

        void queryPrice(Long cityId, Long areaId, Double mileage, Long carTypeId, Long serviceTypeId, long companyId);

        void getRunningOrder();

        void queryZcBusiness(long cityCode);
    }
}
