package com.garvoza.pinche;

import com.evterel.common.entity.DriverInfo;
import com.evterel.common.entity.Station;
import com.evterel.component.entity.PincheOrder;
import com.evterel.component.result.EmResult;
import com.evterel.component.result.EmResult2;
import com.garvoza.pinche.entity.AirLine;
import com.garvoza.pinche.entity.BanciResult;
import com.garvoza.pinche.entity.CarpoolIsAuthBean;
import com.garvoza.pinche.entity.CitySelectResult;
import com.garvoza.pinche.entity.DestinationInfo;
import com.garvoza.pinche.entity.LineStationEntity;
import com.garvoza.pinche.entity.PassengerBean;
import com.garvoza.pinche.entity.RecommendStationBean;
import com.garvoza.pinche.entity.WeilanResult;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @Description:拼车服务模块接口
 */
public interface PincheService {

    /**
     * 获取城市列表
     * @param isAirport 是否需要机场
     */
    @GET("/api/v1/carpool/passenger/station/queryByCityCodeAll")
    Observable<CitySelectResult> getAllCity(@Query("isAirport") String isAirport);

    /**
     * 获取微蓝运营城市
     */
    @GET("/api/v1/carpool/passenger/station/queryByCityCode")
    Observable<EmResult2<List<WeilanResult>>> getWeilanInfo(@Query("cityCode") String cityCode);

    /**
     * 根据城市获取运营地区
     */
    @GET("/api/v1/carpool/passenger/station/{id}")
    Observable<EmResult2<WeilanResult>> getWeilanInfoByCity(@Path("id") String id);

    /**
     * 根据选择的出发站，获取目的站
     */
    @GET("/api/v1/carpool/passenger/station/getEndStationByStartStationIds")
    Observable<EmResult2<List<DestinationInfo.DataBean>>> getDestination(@Query("startStationIds") String startIds);
    /**
     * 根据选择的出发站，获取目的站
     */
    @GET("/api/v1/carpool/passenger/station/getEndStationByStartStationIdsAll")
    Observable<CitySelectResult> getCityTOArr(@Query("startStationIds") String startIds);
    /**
     * 获取可预订的班次
     */
    @GET("/api/v1/carpool/passenger/schedule")
    Observable<EmResult2<List<BanciResult>>> getBanciInfo(@Query("startStationId") long startId,
                                                          @Query("endStationId") long endId, @Query("day") String day);

    /**
     * 获取可预订的班次
     */
    @GET("/api/v1/carpool/passenger/schedule/getByManyToMany")
    Observable<EmResult2<List<BanciResult>>> getBanciInfos(@Query("startStationIds") String startIds,
                                                          @Query("endStationIds") String endIds, @Query("day") String day);

    /**
     * 获取所有出发站
     */
    @GET("/api/v1/carpool/passenger/station")
    Observable<EmResult2<List<Station>>> getStations();

    /**
     * 获取所有航班
     */
    @GET("/api/v1/carpool/passenger/line")
    Observable<EmResult2<List<AirLine>>> getAirLines();

    /**
     * 拼车下单
     */
    @FormUrlEncoded
    @POST("/api/v1/carpool/passenger/order")
    Observable<EmResult2<Long>> createOrder(@Field("timeSlotId") long timeSlotId,
                                            @Field("startStationId") long startStationId,
                                            @Field("endStationId") long endStationId,
                                            @Field("ticketNumber") long ticketNumber,
                                            @Field("passengerPhone") String passengerPhone,
                                            @Field("companyId") long companyId,
                                            @Field("orderAddress") String orderAddress,
                                            @Field("orderRemark") String orderRemark,
                                            @Field("couponId") Long couponId,
                                            @Field("channelAlias") String channelAlias,
                                            @Field("flightNumber") String flightNumber,
                                            @Field("flightStartTime") String flightStartTime,
                                            @Field("flightEndTime") String flightEndTime,
                                            @Field("stationSiteId") String stationSiteId,
                                            @Field("friendIds") String friendIds);


    /**
     * 获取订单
     */
    @GET("/api/v1/carpool/passenger/order/queryOne")
    Observable<EmResult2<PincheOrder>> getOrderInfo(@Query("orderId") long orderId);

    /**
     * 已绑定乘车人
     */
    @FormUrlEncoded
    @POST("/api/v1/carpool/passenger/friend/list")
    Observable<EmResult2<List<PassengerBean.DataBean>>> onQueryPassenger(@Field("passengerId") long passengerId);


    /**
     * 增加乘车人
     *
     * @param passengerId 用户id
     * @param friendName  乘车人姓名
     * @param friendIdCard 乘车人身份证
     * @param friendType  乘车人类型
     * @param friendSex   乘车人性别
     * @param friendPhone 手机号
     */
    @FormUrlEncoded
    @POST("/api/v1/carpool/passenger/friend/save")
    Observable<EmResult> onSavePassenger(@Field("passengerId") long passengerId, @Field("friendName") String friendName,
                                         @Field("friendIdcard") String friendIdCard, @Field("friendType") String friendType,
                                         @Field("friendSex") String friendSex, @Field("friendPhone") String friendPhone);

    /**
     * 更新乘车人信息
     *
     * @param id        乘车人id
     * @param passengerId      用户id
     * @param friendName  乘车人姓名
     * @param friendIdCard 乘车人身份证
     * @param friendType  乘车人类型
     * @param friendSex   乘车人性别
     * @param friendPhone 手机号
     */
    @FormUrlEncoded
    @POST("/api/v1/carpool/passenger/friend/update")
    Observable<EmResult> onUpdatePassenger(@Field("id") long id, @Field("passengerId") long passengerId, @Field("friendName") String friendName,
                                           @Field("friendIdcard") String friendIdCard, @Field("friendType") String friendType,
                                           @Field("friendSex") String friendSex, @Field("friendPhone") String friendPhone);

    /**
     * 删除乘车人信息
     */
    @DELETE("/api/v1/carpool/passenger/friend/delete/{id}")
    Observable<EmResult> onDelete(@Path("id") long id);

    /**
     * 获取司机信息
     */
    @GET("/api/v1/public/driver/get/{id}")
    Observable<EmResult2<DriverInfo>> getDriverInfo(@Path("id") Long driverId);

    /**
     * 获取当前班次线路站点
     */
    @GET("/api/v1/carpool/lineStation/{id}")
    Observable<EmResult2<List<LineStationEntity>>> getLineStationById(@Path("id") Long timeAreaId);

    /**
     * 是否实名认证
     * @param lineId 线路id
     */
    @GET("/api/v1/carpool/line/isIdcard/{id}")
    Observable<CarpoolIsAuthBean> onIsAuth(@Path("id") long lineId);

    /**
     * 获取推荐地点
     *
     * @param stationId 站点id
     * @param status    状态
     */
    @FormUrlEncoded
    @POST("/api/v1/carpool/stationSite/selectByStationId")
    Observable<RecommendStationBean> getRecommendStation(@Field("stationId") String stationId, @Field("status") String status);

    /**
     * 取消未支付的订单
     */
    @FormUrlEncoded
    @POST("/api/v1/public/order/cancel")
    Observable<EmResult2<Object>> confirmCancel(@Field("orderId") long orderId);
}
