/*
 * Declares the Retrofit endpoints used by the commute-bus screens, each a GET on the passenger bus
 * API that returns an RxJava 1 Observable. Method arguments become query strings or path segments.
 * Responses are either a bare entity or wrapped in EmResult2, which the detail screen unwraps with
 * HttpResultFunc2. The activities subscribe on the IO scheduler and observe on the main thread.
 */
package com.example.companybus;

import com.evterel.common.entity.Station;
import com.evterel.common.entity.StationAirLine;
import com.evterel.common.entity.StationBean;
import com.evterel.component.entity.BusOrder;
import com.evterel.component.result.EmResult2;
import com.example.companybus.entity.Busline;
import com.example.companybus.entity.ClassesListEntity;
import com.example.companybus.entity.CompanyBusInfoEntity;
import com.example.companybus.entity.LineDetailBean;
import com.example.companybus.entity.LineResultEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CompanyBusService {

    /**
     * 通勤班车查询
     */
    @GET("/api/v1/bus/country/passenger/commute/commuteList")
    Observable<CompanyBusInfoEntity> getCompanyBusInfo();

    /**
     * Same endpoint as getEndBusStations. The two differ only in the element type the JSON list is
     * parsed into.
     */
    @GET("/api/v1/bus/country/passenger/schedule/queryEndCity")
    Observable<EmResult2<List<Station>>> getEndStations(@Query("startCityCode") String startCityCode);

    /**
     * Parses the queryEndCity response as StationAirLine items rather than Station.
     */
    @GET("/api/v1/bus/country/passenger/schedule/queryEndCity")
    Observable<EmResult2<List<StationAirLine>>> getEndBusStations(@Query("startCityCode") String startCityCode);

    /**
     * Calls queryCity with no query parameters.
     */
    @GET("/api/v1/bus/country/passenger/schedule/queryCity")
    Observable<EmResult2<List<Station>>> getStartStations();

    @GET("/api/v1/bus/country/passenger/schedule/queryList")
    Observable<ClassesListEntity> getBanciInfo(@Query("startStationId") long startStationId,
                                               @Query("endStationId") long endStationId,
                                               @Query("day") String day,
                                               @Query("sequence") int sequence,
                                               @Query("page") Integer page,
                                               @Query("size") Integer size,
                                               @Query("lineId") int lineId);

    /**
     * 根据公司id获取线路列表
     * @param companyId 公司ID
     * @return 线路列表
     */
    @GET("/api/v1/bus/country/passenger/line/commuteLine")
    Observable<LineResultEntity> getLineByCompanyId(@Query("companyId") String companyId);

    /**
     * 通过班次id获取班次详情
     * @param scheduleId 班次id
     * @return 班次详情
     */
    @GET("/api/v1/bus/country/passenger/schedule/{id}")
    Observable<EmResult2<LineDetailBean>> getScheduleDetail(@Path("id") String scheduleId);

    /**
     * 条件匹配线路查询
     * @param startCityCode 始发城市编码
     * @param endCityCode 到达城市编码
     * @param chooseDate 日期
     * @return 符合条件的线路
     */
    @GET("/api/v1/bus/country/passenger/schedule/queryByCityCode")
    Observable<EmResult2<List<Busline>>> getBusLine(@Query("startCityCode") String startCityCode,
                                                @Query("endCityCode") String endCityCode,
                                                @Query("day") String chooseDate);

    /**
     * 查询线路详情
     */
    @GET("/api/v1/bus/country/passenger/line/{id}")
    Observable<EmResult2<LineDetailBean>> getLineDetail(@Path("id") String id);

    /**
     * orderId is boxed, so a null value drops the parameter from the request.
     */
    @GET("/api/v1/bus/country/passenger/order/queryOne")
    Observable<EmResult2<BusOrder>> getBusOrder(@Query("orderId") Long orderId);

    /**
     * Unlike the other paths, this one has no leading slash. Retrofit therefore resolves it
     * against the base URL's path rather than its host root.
     */
    @GET("api/v1/bus/country/passenger/station/queryByLineId")
    Observable<EmResult2<ArrayList<StationBean>>> getLineDetailByLineId(@Query("lineId") long lineId);
}
