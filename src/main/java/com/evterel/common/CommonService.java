/*
 * Declares HTTP endpoints as a Retrofit interface. Each method maps to one GET, POST or PUT path,
 * and Retrofit turns the arguments into path segments, query parameters or form fields. Every call
 * returns an RxJava Observable, so the request runs only once something subscribes. Most responses
 * come wrapped in EmResult or EmResult2, and a few use their own entity type or a plain Object.
 */
package com.evterel.common;

import com.evterel.common.entity.AdvInfo;
import com.evterel.common.entity.BusinessItemEntity;
import com.evterel.common.entity.CancelReason;
import com.evterel.common.entity.CityEntity;
import com.evterel.common.entity.DriverLoc;
import com.evterel.common.entity.HomeInfo;
import com.evterel.common.entity.NewToken;
import com.evterel.common.entity.PassengerInfoResult;
import com.evterel.common.entity.PayType;
import com.evterel.common.entity.RefundDetail;
import com.evterel.common.entity.ScanPojo;
import com.evterel.common.entity.StationAirLine;
import com.evterel.common.entity.WeiYueJin;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.Consumer;
import com.evterel.component.entity.MqttConfig;
import com.evterel.component.entity.MqttResult;
import com.evterel.component.entity.RecordResource;
import com.evterel.component.entity.QuanoraBaseOrder;
import com.evterel.component.result.EmResult;
import com.evterel.component.result.EmResult2;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CommonService {

    /**
     * Takes no parameters, and the whole list comes back as a single CityEntity rather than inside
     * an EmResult wrapper.
     */
    @GET("/api/v1/public/country/newCountrylist")
    Observable<CityEntity> getCityList();

    @POST("/api/v1/order/orderlStatus")
    @FormUrlEncoded
    Observable<EmResult> cancelPay(@Field("id") String orderId, @Field("orderStatus") String orderStatus);

    /**
     * Both values are placed back to back in the last segment. For example, topic "a" and push "b"
     * request /api/v2/clients/ab. Retrofit URL-encodes both values because encoded is not set.
     */
    @GET("/api/v2/clients/{topic}{push}")
    Observable<EmResult2<List<MqttResult>>> getCurrentTopic(@Path("topic") String topic, @Path("push") String push);

    /**
     * Uses PUT with a form body, and the driver id is sent as decimal text in the field driverId.
     */
    @FormUrlEncoded
    @PUT("/api/v1/public/driver/updateDriverCodeTime")
    Observable<EmResult> updateDriverCodeTime(@Field("driverId") long driverId);

    /**
     * Returns Observable<Object>, so the body goes to the installed converter with no typed model.
     * The Java parameter chanel is sent as the field channel.
     */
    @FormUrlEncoded
    @POST("/api/v1/public/pay/order")
    Observable<Object> payOrder(@Field("channel") String chanel, @Field("id") long id);

    /**
     * The Java parameter id is sent under the form name orderId. The annotation names, not the
     * Java parameter names, define the request.
     */
    @FormUrlEncoded
    @POST("/api/v1/public/pay/halouTmpCallBack")
    Observable<EmResult> paySus(@Field("status") String status, @Field("orderId") String id, @Field("channel") String channel);

    @GET("/api/v1/carpool/passenger/order/queryOrderDetail")
    Observable<RefundDetail> getPincheRefundDetail(@Query("orderId") long orderId);

    @GET("/api/v1/bus/country/passenger/order/buyTicketsByScan")
    Observable<ScanPojo> buyTicketByScan(@Query("driverId") long driverId);

    /**
     * With no leading slash, this path resolves relative to the path of the Retrofit base URL
     * rather than from the host root. A null passengerId makes Retrofit reject the call, because
     * path values must not be null.
     */
    @GET("api/v1/public/info/passenger/{passengerId}")
    Observable<EmResult2<PassengerInfoResult>> getPassengerInfo(@Path("passengerId") Long passengerId);

    /**
     * Also resolves relative to the base URL path. The ints are sent as text, so sex 1 becomes
     * sex=1 in the body.
     */
    @FormUrlEncoded
    @POST("api/v1/public/app/passenger")
    Observable<EmResult2<Object>> updateInfo(@Field("version") int version, @Field("id") long id,
                                             @Field("name") String name, @Field("sex") int sex);

    @GET("/api/v1/bus/country/passenger/order/queryBusCostDetail")
    Observable<RefundDetail> getBancheRefundDetail(@Query("orderId") long orderId);

    /**
     * 城际出发城市
     */
    @GET("/api/v1/bus/country/passenger/schedule/queryCity")
    Observable<EmResult2<List<StationAirLine>>> getStartBusStations();

    /**
     * Sends six form fields, and the Java parameter userId goes out as the field random.
     */
    @FormUrlEncoded
    @POST("/api/v1/public/app/captcha/send_sms")
    Observable<EmResult2<Object>> sendSms(@Field("code") String code, @Field("phone") String phone,
                                          @Field("random") String userId, @Field("type") String type,
                                          @Field("userType") String userType, @Field("companyId") String companyId);

    /**
     * Sends thirteen form fields. The Java parameter type is sent as randomStr, so a caller must
     * follow the annotation names when matching values to fields.
     */
    @FormUrlEncoded
    @POST("/api/v1/public/login/passenger/login")
    Observable<EmResult2<Consumer>> login(@Field("companyId") String companyId, @Field("channel") String channel,
                                          @Field("phone") String phone, @Field("smsCode") String smsCode, @Field("randomStr") String type,
                                          @Field("random") String random, @Field("mac") String mac, @Field("imei") String imei,
                                          @Field("imsi") String imsi, @Field("longitude") String longitude,
                                          @Field("latitude") String latitude, @Field("loginType") String loginType, @Field("city") String city);


    @GET("/api/v1/public/topic/mqtt_client")
    Observable<EmResult2<String>> getMqttTopic();

    /**
     * Both values go in the query string. Retrofit leaves out a query parameter whose value is
     * null instead of sending it.
     */
    @GET("/api/v1/public/country/listCompanyIdNotIn")
    Observable<BusinessItemEntity> getBusinessItem(@Query("cityCode") String cityCode, @Query("phone") String phone);

    @GET("/api/v1/public/system/company/enclosure")
    Observable<EmResult2<CompanyInfo>> getCompanyInfo(@Query("adcode") String adcode, @Query("citycode") String citycode,
                                                      @Query("lat") String lat, @Query("lng") String lng);

    @GET("/api/v1/public/order/cancel/fee")
    Observable<EmResult2<WeiYueJin>> getWeiyuejin(@Query("orderId") Long orderId);

    //乘客app端首页信息
    @GET("/api/v1/public/system/passenger/company_service")
    Observable<EmResult2<List<HomeInfo>>> getHomeInfo(@Query("companyId") String companyId);

    //根据条件取消行程
    @FormUrlEncoded
    @POST("/api/v1/public/order/cancel")
    Observable<EmResult2<Object>> cancelOrder(@Field("orderId") Long orderId, @Field("memo") String memo);

    //乘客端取消行程时获取取消原因
    @GET("/api/v1/public/article/tag/byOrderId/{orderId}")
    Observable<EmResult2<List<CancelReason>>> cancelReason(@Path("orderId") long orderId, @Query("scene") int type);

    //获取进行中的订单
    @GET("/api/v1/public/passenger/running/orders")
    Observable<EmResult2<List<QuanoraBaseOrder>>> getRunningOrders(@Query("serviceType") String serviceType);

    //获取司机分享的位置
    @GET("/api/v1/public/driver/locatoin")
    Observable<EmResult2<DriverLoc>> getDriverLoc(@Query("driverId") Long driverId,
                                                  @Query("orderType") String orderType,
                                                  @Query("companyId") Long companyId);

    //广告
    @GET("/api/v1/public/sales/advertisement/app/list")
    Observable<EmResult2<List<AdvInfo>>> getAdvInfo(@Query("companyId") String companyId);

    //新人优惠券
    @GET("/api/v1/public/sales/coupon/new_coupons")
    Observable<EmResult2<List<RecordResource>>> getNewCoupons();

    //乘客获取支付渠道
    @GET("/api/v1/public/system/config/payment")
    Observable<EmResult2<PayType>> getPayType();

    //刷新token
    @FormUrlEncoded
    @POST("/api/v1/public/refresh_token")
    Observable<EmResult2<NewToken>> refreshToken(@Field("token") String token);

    //获取mqtt配置
    @GET("/api/v1/public/topic/passenger_mqtt_config")
    Observable<EmResult2<MqttConfig>> getConfig();
}
