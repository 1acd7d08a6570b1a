package com.quanora.cityline;

import com.evterel.component.entity.CitylineOrder;
import com.evterel.component.result.EmResult2;
import com.quanora.cityline.entity.BudgetBean;
import com.quanora.cityline.entity.BusinessResult;
import com.quanora.cityline.entity.CompanyResult;
import com.quanora.cityline.entity.DriverInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 城际专线服务模块接口
 */
public interface CitylineService {

    /**
     * 城际专线下单
     */
    @FormUrlEncoded
    @POST("/api/v1/cityline/passenger/order")
    Observable<EmResult2<Long>> createTaxiOrder(@Field("companyCityId") long companyCityId,
                                                @Field("billingMile") double billingMile,
                                                @Field("passengerId") long passengerId,
                                                @Field("appType") String appType,
                                                @Field("startId") long startId,
                                                @Field("endId") long endId,
                                                @Field("specialId") long specialId,
                                                @Field("companyId") long companyId,
                                                @Field("startAddress") String startAddress,
                                                @Field("endAddress") String endAddress,
                                                @Field("serviceType") String serviceType,
                                                @Field("remark") String remark);

    /**
     * 获取订单
     */
    @GET("/api/v1/cityline/passenger/order/queryOne")
    Observable<EmResult2<CitylineOrder>> getTaxiOrder(@Query("orderId") long orderId);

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
     * 根据城市获取车企信息; every value is RSA-encrypted and Base64-encoded.
     */
    @GET("/api/v1/public/system/company/enclosure")
    Observable<EmResult2<CompanyResult>> getCompanyInfo(@Query("adcode") String city,
                                                        @Query("citycode") String companyName,
                                                        @Query("lat") String lat,
                                                        @Query("lng") String lng);

    /**
     * 公司开通的城际业务
     */
    @GET("/api/v1/cityline/passenger/business")
    Observable<EmResult2<BusinessResult>> getBusiness(@Query("companyId") long companyId);

    /**
     * 预估价格
     */
    @GET("/api/v1/cityline/passenger/budget")
    Observable<EmResult2<BudgetBean>> queryPrice(@Query("companyCityId") Long companyCityId,
                                                 @Query("companyBusinessId") Long companyBusinessId,
                                                 @Query("distance") Double distance,
                                                 @Query("specialId") Long specialId,
                                                 @Query("companyId") Long companyId);
}
