/*
 * Declares the Retrofit HTTP endpoints behind the passenger's personal centre: orders, coupons,
 * invoices, recharge, balance and account flow, notices, invitations, profile edits and identity
 * registration. Each method only describes a request; Retrofit generates the implementation, and
 * each call returns an RxJava Observable that sends the request when subscribed. The methods share
 * no state and need no call order. Five profile edits post to the same passenger endpoint, each
 * sending an int as version, a long as id, and only the fields it changes.
 */
package com.evterel.personal;

import cn.brarotia.hf.securitycenter.entity.ShareUrl;

import com.evterel.component.entity.RecordResource;
import com.evterel.component.result.EmResult2;
import com.evterel.personal.entity.CouonListBean;
import com.evterel.personal.entity.InvoiceListResult;
import com.evterel.personal.entity.InvoiceRecordResult;
import com.evterel.personal.entity.MoneyListResult;
import com.evterel.personal.entity.MyMoneyBeanResult;
import com.evterel.personal.entity.MyOrderResult;
import com.evterel.personal.entity.NoticeListResult;
import com.evterel.personal.entity.NoticeNumberResult;
import com.evterel.personal.entity.QiNiuYunTokenResult;
import com.evterel.personal.entity.RechargeConfig;
import com.evterel.personal.entity.RechargeResult;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Describe:个人中心接口
 */

public interface PersenalService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, while paths without
     * one resolve relative to the base URL. The result type is written with its full package
     * because the simple name EmResult2 is already imported from the component package.
     */
    @GET("/api/v1/public/invite/get")
    Observable<cn.brarotia.hf.securitycenter.result.EmResult2<ShareUrl>> getUrl();

    /**
     * page and size are boxed, so passing null makes Retrofit leave that query parameter out
     * instead of sending a value.
     */
    @GET("api/v1/public/orders")
    Observable<MyOrderResult>  getOrders(@Query("page") Integer page, @Query("size") Integer size)  ;

    /**
     * Takes the same paging pair and returns the same MyOrderResult as getOrders, so one parser
     * can handle both cancelled and normal order lists.
     */
    @GET("api/v1/public/orderCancelsList")
    Observable<MyOrderResult>  getCancelOrders( @Query("page")  Integer page,@Query("size") Integer size)  ;



    /**
     * passengerId, page and size are primitives and are always sent, but a null serviceType is
     * dropped from the query string.
     */
    @GET("api/v1/public/sales/coupon/list")
    Observable<EmResult2<List<CouonListBean>>> couponList(@Query("passengerId") long passengerId
            , @Query("page") int page, @Query("size") int size, @Query("serviceType") String serviceType);

    /**
     * 修改昵称
     * @param passengerId
     * @param name
     * @return
     */
    @FormUrlEncoded
    @POST("api/v1/public/app/passenger")
    Observable<EmResult2<Object>> changeName(@Field("version") int passengerId, @Field("id") long uuid, @Field("name") String name);

    /**
     * 修改性别
     * @param passengerId
     * @param sex
     * @return
     */
    @FormUrlEncoded
    @POST("api/v1/public/app/passenger")
    Observable<EmResult2<Object>> changeSex(@Field("version") int passengerId,@Field("id") long uuid, @Field("sex")  int sex);

    /**
     * Lists orders that can be invoiced, optionally filtered by serviceType. Null paging values
     * are omitted just as in getOrders.
     */
    @GET("api/v1/public/invoice_orders")
    Observable<InvoiceListResult> invoiceOrders(@Query("serviceType") String serviceType, @Query("page") Integer page, @Query("size") Integer size);

    /**
     * Pages through invoices the passenger has already requested. No passenger id is sent, so the
     * server must identify the passenger some other way.
     */
    @GET("api/v1/public/finance/order_invoice/passenger")
    Observable<InvoiceRecordResult> invoiceRecord(@Query("page") Integer page, @Query("size") Integer size);

    /**
     * 充值配置
     * @return
     */
    @GET("api/v1/public/recharge_configure")
    Observable<RechargeConfig> rechargeConfigure();

    /**
     * 充值
     * @param channel
     * @param fee
     * @param passengerId
     * @return
     */
    @FormUrlEncoded
    @POST("api/v1/public/recharge")
    Observable<RechargeResult> recharge(@Field("channel") String channel,
                                        @Field("fee") double fee,
                                        @Field("passengerId") long passengerId);

    /**
     * orderIds is one form field, so a caller invoicing several orders must join their ids into a
     * single string before calling.
     */
    @FormUrlEncoded
    @POST("api/v1/public/finance/order_invoice/save")
    Observable<EmResult2<Object>> invoiceSave(@Field("invoiceRise") String invoiceRise,
                                              @Field("email") String email,
                                              @Field("invoiceType") int invoiceType,
                                              @Field("dutyParagraph") String dutyParagraph,
                                              @Field("orderIds") String orderIds,
                                              @Field("remark") String remark,
                                              @Field("passengerId") long passengerId);



    /**
     * Uses the same endpoint as changeName and changeSex but sends urgentName and urgentPhone,
     * leaving other passenger fields out of the form.
     */
    @FormUrlEncoded
    @POST("api/v1/public/app/passenger")
    Observable<EmResult2<Object>> changeUrgent(@Field("version") int passengerId,@Field("id") long uuid,
                                               @Field("urgentName")String urgentName,
                                               @Field("urgentPhone")String urgentPhone);

    @Multipart
    @POST("api/v1/public/app/passenger")
    Observable<EmResult2<Object>> passengerHeadInfo(@Part("version") int passengerId,
                                                    @Part("id") long uuid, @Part MultipartBody.Part headPhoto);

    /**
     * 获取七牛云上传凭证
     * @return
     */
    @GET("api/v1/public/qny_token")
    Observable<QiNiuYunTokenResult> getQiNiuYunToken();


    //修改头像
    @FormUrlEncoded
    @POST("api/v1/public/app/passenger")
    Observable<EmResult2<Object>> upHeadPhoto(@Field("avatar") String avatar,
                                              @Field("id") long id,
                                              @Field("version") int version);
    /**
     * 获取未读消息数
     */
    @GET("api/v1/public/notice/passenger/unread")
    Observable<NoticeNumberResult> unreadMsgNum();

    /**
     * 获取公告列表
     * @param page
     * @param size
     * @return
     */
    @GET("/api/v1/public/notice/passenger/notices")
    Observable<NoticeListResult> noticesList(@Query("page") Integer page, @Query("size") Integer size);

    /**
     * 获取认证状态
     * @return
     */
    @GET("api/v1/public/passenger_authentication/get/{passengerId}")
    Observable<Object> isConfirmed(@Path("passengerId") long passengerId);




    /**
     * 我的余额
     * @return
     */
    @GET("/api/v1/public/passenger/finance/{passengerId}")
    Observable<MyMoneyBeanResult> finance(@Path("passengerId") Long passengerId);



    /**
     * 账户收支明细
     * @return
     */
    @GET("/api/v1/public/passenger/flowing")
    Observable<MoneyListResult> flowingList(@Query("passengerId")Long passengerId,
                                            @Query("page") Integer page,
                                            @Query("size") Integer size);

    /**
     * 邀请
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/public/invite/save")
    Observable<EmResult2<RecordResource>> inviteSave(@Field("activityType")int activityType,
                                                     @Field("passengerPhone") String passengerPhone,
                                                     @Field("passengerId")long passengerId,
                                                     @Field("passengerName") String passengerName);


    /**
     * The identity fields, including both card images, are sent as plain form text rather than
     * file parts. Like isConfirmed, the reply is typed as Object, so callers must read its
     * structure themselves.
     */
    @FormUrlEncoded
    @POST("api/v1/public/passenger_authentication/save")
    Observable<Object> registration(@Field("passengerId") long passengerId,
                                    @Field("name") String name,
                                    @Field("idCard") String idCard,
                                    @Field("idCardFont") String idCardFont,
                                    @Field("idCardBack") String idCardBack);





}
