/*
 * Implements the Model side of the ride contract by issuing server calls. Each method builds a
 * service through ApiManager for Config.HOST, calls one endpoint, maps the response with
 * HttpResultFunc2, subscribes on the io scheduler and delivers on the Android main thread, so
 * subscribers can touch views directly. Driver location and running orders go through
 * CommonService and the rest through ZhuancheService. Only two methods do extra work before the
 * call: createOrder attaches device identifiers and the last known location, and queryCompany
 * RSA-encrypts and Base64-encodes its inputs.
 */
package com.quanora.zhuanche.mvp;

import android.content.Context;

import com.evterel.common.CommonService;
import com.evterel.common.entity.DriverLoc;
import com.evterel.component.Config;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.entity.QuanoraBaseOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.utils.Base64Utils;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.EnDeCodeConstants;
import com.evterel.component.utils.MacUtils;
import com.evterel.component.utils.MobileInfoUtil;
import com.evterel.component.utils.RsaUtils;
import com.quanora.zhuanche.ZhuancheService;
import com.quanora.zhuanche.entity.BudgetBean;
import com.quanora.zhuanche.entity.BusinessResult;
import com.quanora.zhuanche.entity.DriverInfo;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ZhuancheModel implements ZhuancheContract.Model {

    /**
     * Used only by createOrder to read device identifiers; held for the whole life of the object.
     */
    private Context context;

    public ZhuancheModel(Context context) {
        this.context = context;
    }

    @Override
    public Observable<Long> createOrder(long cityId, double mileage, long carTypeId, long companyId,
                                        long bizType, double priceId, long couponId, long customerId, String srcPoiAddress,
                                        String destPoiAddress, String specialRequirements, boolean differentPlace, int needDrivers,double budget) {
        MobileInfoUtil.getLocalIpAddress(context);
        // Device identifiers and the last location are read on the calling thread while the
        // Observable is built, not when it is later subscribed.
        String mac = MacUtils.getMobileMAC(context);
        String imei = MobileInfoUtil.getIMEI(context);
        String imsi = MobileInfoUtil.getIMSI(context);
        // Fixed type strings sent with every order created here.
        String appType = "passenger";
        String businessType = "special";
        String mSpecialRequirements = specialRequirements;

        String locationAddress = EmUtil.getLastLoc().address;
        double locationLng = EmUtil.getLastLoc().longitude;
        double locationLat = EmUtil.getLastLoc().latitude;

        // Arguments are positional and follow the service's order, not this method's: appType
        // comes after carTypeId, businessType after destPoiAddress, and the device and location
        // fields before differentPlace.
        return ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class)
                .createTaxiOrder(cityId, mileage, carTypeId, appType, companyId, bizType, priceId, couponId, customerId, srcPoiAddress, destPoiAddress, businessType, mSpecialRequirements,
                        mac, imei, imsi, locationAddress, locationLng, locationLat, differentPlace, needDrivers, budget)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> queryStatus() {
        return ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class)
                .getPassengerStatus()
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ZhuancheOrder> getTaxiOrder(long orderId) {
        return ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class)
                .getTaxiOrder(orderId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Object> cancelOrder(long orderId) {
        // A fixed reason text goes with every cancellation; callers cannot supply their own.
        return ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class)
                .cancelOrder(orderId, "不想要了")
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<DriverInfo> queryDriver(long driverId) {
        return ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class)
                .getDriverInfo(driverId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<CompanyInfo> queryCompany(double latitude, double longitude, String city, String district) {
        try {
            // Each of the four values is turned into a string, taken as UTF-8 bytes, encrypted
            // with the bundled public key and Base64-encoded. String.valueOf turns a null city or
            // district into the text null, which is then encrypted like any other value.
            String latitude_string = Base64Utils.encode(RsaUtils.encryptByPublicKey(String.valueOf(latitude).getBytes("UTF-8"),
                    EnDeCodeConstants.PUBLIC_KEY));
            String longitude_string = Base64Utils.encode(RsaUtils.encryptByPublicKey(String.valueOf(longitude).getBytes("UTF-8"),
                    EnDeCodeConstants.PUBLIC_KEY));
            String city_string = Base64Utils.encode(RsaUtils.encryptByPublicKey(String.valueOf(city).getBytes("UTF-8"),
                    EnDeCodeConstants.PUBLIC_KEY));
            String district_string = Base64Utils.encode(RsaUtils.encryptByPublicKey(String.valueOf(district).getBytes("UTF-8"),
                    EnDeCodeConstants.PUBLIC_KEY));

            // The service takes city, district, latitude and longitude, an order different from
            // this method's parameters.
            return ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class)
                    .getCompanyInfo(city_string,district_string,latitude_string,longitude_string)
                    .map(new HttpResultFunc2<>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Exception e) {
            // Any exception while encrypting or building the call is printed, and the method then
            // returns null instead of an Observable, so a caller must check for null before
            // subscribing.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Observable<BusinessResult> queryZcBusiness(long cityCode) {
        return ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class)
                .getBusiness(cityCode)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<BudgetBean> queryPrice(Long cityId, Long areaId, Double mileage, Long carTypeId, Long serviceTypeId, long companyId) {
        // Boxed arguments are passed on unchanged, so a null reaches the service call as it is.
        return ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class)
                .queryPrice(cityId, areaId, mileage, carTypeId, serviceTypeId, companyId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Object> payOrder(long id, String extra, String aliCode) {
        // extra goes before id in the service call, and aliCode is passed as given.
        return ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class)
                .payOrder(extra, id, aliCode)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<DriverLoc> getDriverLoc(long driverId, String orderNo, long companyId) {
        // Uses CommonService on the same host rather than ZhuancheService.
        return ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getDriverLoc(driverId, orderNo, companyId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<QuanoraBaseOrder>> getRunningOrder(String uuid) {
        // The uuid is handed to the service unchanged, and the emitted list keeps the service's
        // element type, QuanoraBaseOrder.
        return ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getRunningOrders(uuid)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
