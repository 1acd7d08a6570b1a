/*
 * Declares a Retrofit service interface in which each method maps to one HTTP request and returns
 * an RxJava Observable that emits the parsed response once subscribed. The endpoints cover
 * supported cities and stations, end stations for given start stations, daily schedules, order
 * creation, line, driver and order details, and two flight lookups. Most responses come wrapped in
 * EmResult2. Paths beginning with a slash replace the path of the Retrofit base URL. The relative
 * "customized" and "call" flight paths are appended to it instead, so those two calls only work on
 * a Retrofit instance whose base URL points at the flight data host.
 */
package com.milavo.fight;

import com.evterel.common.entity.DriverInfo;
import com.evterel.common.entity.Station;
import com.evterel.component.entity.PincheOrder;
import com.evterel.component.result.EmResult2;
import com.milavo.fight.entity.AirLine;
import com.milavo.fight.entity.BanciResult;
import com.milavo.fight.entity.CitySelectResult;
import com.milavo.fight.entity.DestinationInfo;
import com.milavo.fight.entity.FightCustomEntity;
import com.milavo.fight.entity.FightInfoEntity;
import com.milavo.fight.entity.LineStationEntity;
import com.milavo.fight.entity.WeilanResult;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Implementations come from Retrofit's create method. The multi-station queries take their ids as
 * one String, so the caller joins the ids in the server's format before calling. The single
 * start/end schedule query takes plain long ids.
 */
public interface FightService {

    /**
     * 本机支持城市，统一版
     */
    @GET("/api/v1/carpool/passenger/station/queryByCityCodeAll")
    Observable<CitySelectResult> getAllCity(@Query("isAirport") String isAirport);

    /**
     * 依据出发地获取终点站 航班专用
     * 统一版
     */
    @GET("/api/v1/carpool/passenger/station/getEndStationByStartStationIdsAll")
    Observable<CitySelectResult> getCityTOArr(@Query("startStationIds") String anCity);

    /**
     * @return 该城市中支持的机场／高铁站
     */
    @GET("/api/v1/carpool/passenger/station/queryByCityCodeAndAirport")
    Observable<EmResult2<List<WeilanResult>>> getFightLineStation(@Query("isAirport") String isAirport, @Query("cityCode") String anCity);

    /**
     * @return 该城市中支持的站点
     */
    @GET("/api/v1/carpool/passenger/station/queryByCityCode")
    Observable<EmResult2<List<WeilanResult>>> getWeilanInfo(@Query("cityCode") String anCity);

    /**
     * @return 该站点信息
     * 依据id查询站点信息
     */
    @GET(value = "/api/v1/carpool/passenger/station/{id}")
    Observable<EmResult2<WeilanResult>> getWeilanInfoByCity(@Path("id") String stationId);

    /**
     * 根据多个起终点站查询当天班次信息
     */
    @GET("/api/v1/carpool/passenger/schedule/getByManyToMany")
    Observable<EmResult2<List<BanciResult>>> getBanciInfos(@Query("startStationIds") String startStationIds, @Query("endStationIds") String endStationIds, @Query("day") String day);

    /**
     * 根据起终点站查询当天班次信息
     */
    @GET("/api/v1/carpool/passenger/schedule")
    Observable<EmResult2<List<BanciResult>>> getBanciInfo(@Query("startStationId") long startStationId, @Query("endStationId") long endStationId, @Query("day") String day);


    /**
     * FormUrlEncoded is required for the Field parameters to be sent as a form body. couponId is a
     * boxed Long, and Retrofit leaves out a Field whose value is null, so passing null sends no
     * coupon at all. The flight number and times are plain strings in whatever format the server
     * accepts. The response emits an EmResult2 carrying a Long.
     */
    @FormUrlEncoded
    @POST("/api/v1/carpool/passenger/order")
    Observable<EmResult2<Long>> createOrder(@Field("timeSlotId") long timeslotId, @Field("startStationId") long startStationId
            , @Field("endStationId") long endStationId, @Field("ticketNumber") long ticketNumber
            , @Field("passengerPhone") String passengerPhone, @Field("companyId") long companyId
            , @Field("orderAddress") String orderAddress, @Field("orderRemark") String orderRemark
            , @Field("couponId") Long couponId, @Field("channelAlias") String channelAlias//渠道代码
            , @Field("flightNumber") String flightNumber//航班班次号
            , @Field("flightStartTime") String flightStartTime//航班起飞时间
            , @Field("flightEndTime") String flightEndTime//航班到达时间
    );

    /**
     * 查询飞常准航班详情
     */
    @GET("customized")
    Observable<FightCustomEntity> setFightInfo(@Query("appid") String appid, @Query("token") String token, @Query("date") String date, @Query("dep") String dep, @Query("arr") String arr, @Query("fid") String fid, @Query("fnum") String fnum);

    /**
     * 实时航班动态查询
     *
     * @param date 日期
     * @param fnum 航班号，如MU5722
     */
    @POST("call")
    @FormUrlEncoded
    Observable<List<FightInfoEntity>> getFightInfo(@Field("appid") String appid, @Field("token") String token, @Field("date") String date, @Field("fnum") String fnum);


    /**
     * 查询站点线路信息
     *
     * @param lineId 线路Id
     */
    @GET("/api/v1/carpool/lineStation/{id}")
    Observable<EmResult2<List<LineStationEntity>>> getLineStationById(@Path("id") Long lineId);

    /**
     * 查询司机信息
     *
     * @param driverId 司机id
     */
    @GET("/api/v1/public/driver/get/{id}")
    Observable<EmResult2<DriverInfo>> getDriverInfo(@Path("id") Long driverId);

    /**
     * 根据起点站ids查询终点站列表
     *
     * @param startStationIds 起点站ids
     */
    @GET("/api/v1/carpool/passenger/station/getEndStationByStartStationIds")
    Observable<EmResult2<List<DestinationInfo.DataBean>>> getDestination(@Query("startStationIds") String startStationIds);

    /**
     * 查询站点列表
     */
    @GET("/api/v1/carpool/passenger/station")
    Observable<EmResult2<List<Station>>> getStations();

    /**
     * 查询线路列表
     */
    @GET("/api/v1/carpool/passenger/line")
    Observable<EmResult2<List<AirLine>>> getAirLines();

    /**
     * 查询拼车订单详情
     *
     * @param orderId 订单Id
     */
    @GET("/api/v1/carpool/passenger/order/queryOne")
    Observable<EmResult2<PincheOrder>> getOrderInfo(@Query("orderId") long orderId);

}
