/*
 * Declares the Retrofit endpoints that the bus screens call for cities, lines, schedules, station
 * lists, orders, payment status, favourite lines and the ID check. Each method returns an RxJava 1
 * Observable that issues the request when subscribed. Most replies come in an EmResult2 envelope,
 * which callers unwrap with HttpResultFunc2 before use. A few replies come as their own bean types
 * instead and must be read directly. Paths start at the host that the caller passes to ApiManager.
 */
package com.garvoza.dzbus;

import com.evterel.common.entity.DriverInfo;
import com.evterel.common.entity.Station;
import com.evterel.common.entity.StationAirLine;
import com.evterel.common.entity.StationBean;
import com.evterel.component.entity.BusOrder;
import com.evterel.component.result.EmResult;
import com.evterel.component.result.EmResult2;
import com.garvoza.dzbus.entity.AirportLineBean;
import com.garvoza.dzbus.entity.Busline;
import com.garvoza.dzbus.entity.IsAuthBean;
import com.garvoza.dzbus.entity.LineDetailBean;
import com.garvoza.dzbus.entity.QueryBusBean;
import com.garvoza.dzbus.entity.QueryBusListBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface BusService {
    @GET("/api/v1/bus/country/passenger/schedule/queryCity")
    Observable<EmResult2<List<Station>>> getStartStations();

    @GET("/api/v1/bus/country/passenger/schedule/queryEndCity")
    Observable<EmResult2<List<Station>>> getEndStations(@Query("startCityCode") String cityCode);

    /**
     * Hits the same endpoint as getStartStations, but reads the reply as StationAirLine objects
     * instead of Station objects.
     */
    @GET("/api/v1/bus/country/passenger/schedule/queryCity")
    Observable<EmResult2<List<StationAirLine>>> getStartBusStations();

    /**
     * Shares its endpoint with getEndStations and likewise reads each element as StationAirLine,
     * keyed by the start city code.
     */
    @GET("/api/v1/bus/country/passenger/schedule/queryEndCity")
    Observable<EmResult2<List<StationAirLine>>> getEndBusStations(@Query("startCityCode") String cityCode);

    /**
     * All three values are sent as query parameters, so QueryStationActivity passes the two city
     * codes and its day extra unchanged.
     */
    @GET("/api/v1/bus/country/passenger/schedule/queryByCityCode")
    Observable<EmResult2<List<Busline>>> getBusLine(@Query("startCityCode") String startCityCode,
                                                    @Query("endCityCode") String endCityCode,
                                                    @Query("day") String day);

    @GET("/api/v1/bus/country/passenger/line")
    Observable<EmResult2<List<AirportLineBean>>> getHotLines();

    /**
     * The id is put into the URL path rather than the query string; getScheduleDetail below does
     * the same and reads the same LineDetailBean shape.
     */
    @GET("/api/v1/bus/country/passenger/line/{id}")
    Observable<EmResult2<LineDetailBean>> getLineDetail(@Path("id") String id);

    @GET("/api/v1/bus/country/passenger/schedule/{id}")
    Observable<EmResult2<LineDetailBean>> getScheduleDetail(@Path("id") String id);

    /**
     * Each Field becomes one pair in a form-encoded POST body, and the server answers with a
     * single Long inside the EmResult2 envelope.
     */
    @FormUrlEncoded
    @POST("/api/v1/bus/country/passenger/order/save")
    Observable<EmResult2<Long>> createOrder(@Field("startStationId") long startStationId,
                                            @Field("endStationId") long endStationId,
                                            @Field("scheduleId") long scheduleId,
                                            @Field("channelAlias") String channelAlias,//渠道alias
                                            @Field("lineId") long lineId,
                                            @Field("ticketNumber") int tickNumber,
                                            @Field("passengerPhone") String phone,
                                            @Field("orderRemark") String remark,
                                            @Field("orderType") String orderType,
                                            @Field("friendIds") String friendIds,
                                            @Field("passengerId") String passengerId);


    @GET("/api/v1/bus/country/passenger/order/queryOne")
    Observable<EmResult2<BusOrder>> getBusOrder(@Query("orderId") Long orderId);

    @GET("/api/v1/public/driver/get/{id}")
    Observable<EmResult2<DriverInfo>> getDriverInfo(@Path("id") Long driverId);

    @FormUrlEncoded
    @POST("/api/v1/public/pay/updateStatusOrder")
    Observable<EmResult> cancelPay(@Field("id") String id, @Field("orderStatus") String status);


    /**
     * The reply is decoded straight into IsAuthBean with no EmResult2 envelope, so HttpResultFunc2
     * cannot be used to unwrap it.
     */
    @GET("/api/v1/bus/country/line/isIdcard/{id}")
    Observable<IsAuthBean> onIsAuth(@Path("id") long id);

    @GET("api/v1/bus/country/passenger/station/queryByLineId")
    Observable<EmResult2<ArrayList<StationBean>>> getLineDetailByLineId(@Query("lineId") long lineId);

    /**
     * page, size and lineId are boxed, so a caller can pass null and Retrofit then leaves that
     * query parameter out of the URL.
     */
    @GET("/api/v1/bus/country/passenger/schedule/queryList")
    Observable<QueryBusBean> getBanciInfo(@Query("startStationId") long startStationId,
                                          @Query("endStationId") long endStationId,
                                          @Query("day") String day,
                                          @Query("sequence") int sequence,
                                          @Query("page") Integer page,
                                          @Query("size") Integer size,
                                          @Query("lineId") Long lineId);

    /**
     * Sends the id as a form-encoded PUT body and reads the reply as a list of lines.
     */
    @FormUrlEncoded
    @PUT("/api/v1/bus/country/passenger/line_collect/update")
    Observable<EmResult2<List<AirportLineBean>>> collectUpdate(@Field("lineCollectId") Long lineCollectId);

    @GET("/api/v1/bus/country/passenger/line_collect/list")
    Observable<EmResult2<List<AirportLineBean>>> getCollectLines();

    /**
     * Like getBanciInfo, the reply is a bare bean (QueryBusListBean) rather than an EmResult2
     * envelope.
     */
    @GET("/api/v1/bus/country/passenger/schedule/queryTicket")
    Observable<QueryBusListBean> getBanciInfoByScan(@Query("startStationId") long startStationId,
                                                    @Query("endStationId") long endStationId,
                                                    @Query("lineId") long lineId);
}
