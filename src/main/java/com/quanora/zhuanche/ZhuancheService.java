package com.quanora.zhuanche;

import com.evterel.common.entity.RewardSetting;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.result.EmResult2;
import com.quanora.zhuanche.entity.BudgetBean;
import com.quanora.zhuanche.entity.BusinessResult;
import com.quanora.zhuanche.entity.DriverInfo;
import com.quanora.zhuanche.entity.NearDriver;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 专车服务模块接口
 */
public interface ZhuancheService {

    /**
     * 专车下单; orderAddress is the JSON list of MapPositionModel, bookTime is in seconds.
     */
    @FormUrlEncoded
    @POST("/api/v1/special/passenger/order")
    Observable<EmResult2<Long>> createTaxiOrder(@Field("bookTime") long bookTime,
                                                @Field("budgetFee") double budgetFee,
                                                @Field("businessId") long businessId,
                                                @Field("appType") String appType,
                                                @Field("companyId") long companyId,
                                                @Field("couponId") long couponId,
                                                @Field("couponFee") double couponFee,
                                                @Field("modelId") long modelId,
                                                @Field("passengerId") long passengerId,
                                                @Field("passengerName") String passengerName,
                                                @Field("orderAddress") String orderAddress,
                                                @Field("serviceType") String serviceType,
                                                @Field("passengerPhone") String passengerPhone,
                                                @Field("mac") String mac,
                                                @Field("imei") String imei,
                                                @Field("imsi") String imsi,
                                                @Field("orderLocation") String orderLocation,
                                                @Field("longitude") double longitude,
                                                @Field("latitude") double latitude,
                                                @Field("prepayment") boolean prepayment,
                                                @Field("time") int time,
                                                @Field("distance") double distance);

    /**
     * 乘客状态提示语
     */
    @GET("/api/v1/special/passenger/status")
    Observable<EmResult2<String>> getPassengerStatus();

    /**
     * 获取订单
     */
    @GET("/api/v1/special/passenger/order/queryOne")
    Observable<EmResult2<ZhuancheOrder>> getTaxiOrder(@Query("orderId") long orderId);

    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST("/api/v1/public/order/cancel")
    Observable<EmResult2<Object>> cancelOrder(@Field("orderId") long orderId, @Field("memo") String memo);

    /**
     * 获取司机信息
     */
    @GET("/api/v1/public/driver/get/{id}")
    Observable<EmResult2<DriverInfo>> getDriverInfo(@Path("id") long driverId);

    /**
     * 根据经纬度获取城市车企信息; every value is RSA-encrypted and Base64-encoded.
     */
    @GET("/api/v1/public/system/company/enclosure")
    Observable<EmResult2<CompanyInfo>> getCompanyInfo(@Query("adcode") String adcode,
                                                      @Query("citycode") String citycode,
                                                      @Query("lat") String lat,
                                                      @Query("lng") String lng);

    /**
     * 公司开通的专车业务及车型
     */
    @GET("/api/v1/special/passenger/business")
    Observable<EmResult2<BusinessResult>> getBusiness(@Query("companyId") long companyId);

    /**
     * 预估价格; distance in km, time in minutes.
     */
    @GET("/api/v1/special/passenger/budget")
    Observable<EmResult2<BudgetBean>> queryPrice(@Query("businessId") Long businessId,
                                                 @Query("companyId") Long companyId,
                                                 @Query("distance") Double distance,
                                                 @Query("modelId") Long modelId,
                                                 @Query("time") Long time,
                                                 @Query("couponId") long couponId);

    /**
     * 支付订单; budgetPay "true" pays the estimate (prepayment), "false" the amount due.
     */
    @FormUrlEncoded
    @POST("/api/v1/public/pay/order")
    Observable<EmResult2<Object>> payOrder(@Field("channel") String channel,
                                           @Field("id") long orderId,
                                           @Field("budgetPay") String budgetPay);

    /**
     * 打赏设置
     */
    @FormUrlEncoded
    @POST("/api/v1/public/invite/pay_save")
    Observable<EmResult2<RewardSetting>> paySave(@Field("activityType") int activityType,
                                                 @Field("passengerPhone") String passengerPhone,
                                                 @Field("passengerId") long passengerId,
                                                 @Field("passengerName") String passengerName);

    /**
     * 附近的空闲司机
     */
    @GET("/api/v1/public/driver/near")
    Observable<EmResult2<List<NearDriver>>> getNearDrivers(@Query("lat") double lat,
                                                           @Query("lng") double lng,
                                                           @Query("serviceType") String serviceType);
}
