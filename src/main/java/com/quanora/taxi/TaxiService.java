package com.quanora.taxi;

import com.evterel.component.result.EmResult2;
import com.quanora.taxi.entity.NearDriver;
import com.quanora.taxi.entity.TaxiOrder;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 出租车服务模块接口
 */
public interface TaxiService {

    /**
     * 出租车下单; orderAddress is the JSON list of the start (type 1) and end (type 3) points,
     * bookTime is in seconds.
     */
    @FormUrlEncoded
    @POST("/api/v1/taxi/passenger/order")
    Observable<EmResult2<Long>> createTaxiOrder(@Field("bookTime") long bookTime,
                                                @Field("appType") String appType,
                                                @Field("companyId") long companyId,
                                                @Field("passengerId") long passengerId,
                                                @Field("passengerName") String passengerName,
                                                @Field("passengerPhone") String passengerPhone,
                                                @Field("orderAddress") String orderAddress,
                                                @Field("serviceType") String serviceType,
                                                @Field("orderLocation") String orderLocation,
                                                @Field("longitude") double longitude,
                                                @Field("latitude") double latitude);

    /**
     * 获取订单
     */
    @GET("/api/v1/taxi/passenger/order/queryOne")
    Observable<EmResult2<TaxiOrder>> getTaxiOrder(@Query("orderId") long orderId);

    /**
     * 附近的空闲司机
     */
    @GET("/api/v1/public/driver/near")
    Observable<EmResult2<List<NearDriver>>> getNearDrivers(@Query("lat") double lat,
                                                           @Query("lng") double lng,
                                                           @Query("serviceType") String serviceType);
}
