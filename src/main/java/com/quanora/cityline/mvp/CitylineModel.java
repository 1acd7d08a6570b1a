/*
 * Performs the server calls for the cityline screen. Each method builds a client for Config.HOST
 * through ApiManager, using CitylineService or, for driver location, CommonService. It calls one
 * endpoint and passes the response through HttpResultFunc2. The call subscribes on the io
 * scheduler and delivers on the Android main thread. Nothing is sent until the caller subscribes.
 * queryCompany differs in that it first RSA-encrypts and Base64-encodes each argument.
 */
package com.quanora.cityline.mvp;

import android.content.Context;

import com.evterel.common.CommonService;
import com.evterel.common.entity.DriverLoc;
import com.evterel.component.Config;
import com.evterel.component.entity.CitylineOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.utils.Base64Utils;
import com.evterel.component.utils.EnDeCodeConstants;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.RsaUtils;
import com.quanora.cityline.CitylineService;
import com.quanora.cityline.entity.BudgetBean;
import com.quanora.cityline.entity.BusinessResult;
import com.quanora.cityline.entity.CompanyResult;
import com.quanora.cityline.entity.DriverInfo;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CitylineModel implements CitylineContract.Model {
    private Context context;

    public CitylineModel(Context context) {
        this.context = context;
    }

    /**
     * Returns the Long that createTaxiOrder yields; CitylinePresenter.createOrder treats it as the
     * id of the new order and starts polling with it.
     */
    @Override
    public Observable<Long> createOrder(long companyCityId, double billingMile, long userId, long startId, long endId,
                                        long specialId, long companyId, String startLocAddr, String endLocAddr, String beizhu) {
        // "passenger" and "cityline" are sent as fixed values for every order created here.
        return ApiManager.getInstance().createApi(Config.HOST, CitylineService.class)
                .createTaxiOrder(companyCityId, billingMile, userId, "passenger", startId, endId, specialId, companyId, startLocAddr,
                        endLocAddr, "cityline", beizhu)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<CitylineOrder> getTaxiOrder(long orderId) {
        return ApiManager.getInstance().createApi(Config.HOST, CitylineService.class)
                .getTaxiOrder(orderId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Object> cancelOrder(long orderId) {
        // The cancellation reason is a fixed string, so callers cannot supply one.
        return ApiManager.getInstance().createApi(Config.HOST, CitylineService.class)
                .cancelOrder(orderId, "不想要了")
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<DriverInfo> queryDriver(long driverId) {
        return ApiManager.getInstance().createApi(Config.HOST, CitylineService.class)
                .getDriverInfo(driverId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<CompanyResult> queryCompany(double currLat, double currLong, String city, String companyName) {
        // Each of the four values goes through the same steps. It is turned into a String, taken
        // as UTF-8 bytes, encrypted by RsaUtils under EnDeCodeConstants.PUBLIC_KEY, then
        // Base64-encoded. The service therefore receives four encoded strings instead of raw
        // coordinates and names.
        try {
            String lat = Base64Utils.encode(RsaUtils.encryptByPublicKey(String.valueOf(currLat).
                    getBytes("UTF-8"), EnDeCodeConstants.PUBLIC_KEY));
            String lng = Base64Utils.encode(RsaUtils.encryptByPublicKey(String.valueOf(currLong).
                    getBytes("UTF-8"), EnDeCodeConstants.PUBLIC_KEY));
            // String.valueOf on a null city or companyName yields the text "null", which is then
            // encrypted like any other value.
            String cityId = Base64Utils.encode(RsaUtils.encryptByPublicKey(String.valueOf(city).
                    getBytes("UTF-8"), EnDeCodeConstants.PUBLIC_KEY));
            String companyNameDecode = Base64Utils.encode(RsaUtils.encryptByPublicKey(String.valueOf(companyName).
                    getBytes("UTF-8"), EnDeCodeConstants.PUBLIC_KEY));
            // The encoded city goes first and the coordinates last, following getCompanyInfo's
            // parameter order rather than this method's.
            return ApiManager.getInstance().createApi(Config.HOST, CitylineService.class)
                    .getCompanyInfo(cityId, companyNameDecode, lat, lng)
                    .map(new HttpResultFunc2<>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Exception e) {
            // Any exception from encoding or encryption is logged and the method returns null in
            // place of an Observable, so the caller gets null rather than an error emission.
            Log.e("", e.getMessage());
            return null;
        }
    }

    @Override
    public Observable<BusinessResult> queryZcBusiness(long companyId) {
        return ApiManager.getInstance().createApi(Config.HOST, CitylineService.class)
                .getBusiness(companyId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<BudgetBean> queryPrice(Long companyCityId, Long companyBusinessId, Double distance,
                                             Long specialId, Long companyId) {
        return ApiManager.getInstance().createApi(Config.HOST, CitylineService.class)
                .queryPrice(companyCityId, companyBusinessId, distance, specialId, companyId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<DriverLoc> getDriverLoc(long driverId, String orderType, long companyId) {
        // Driver location comes from CommonService instead of CitylineService, with the same host,
        // the same result mapping and the same schedulers.
        return ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getDriverLoc(driverId, orderType, companyId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
