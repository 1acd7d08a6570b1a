/*
 * Declares the app's HTTP API as a Retrofit interface. Each method is a POST to a path relative to
 * the Retrofit instance's base URL and returns an RxJava 1 Observable, so no request is sent until
 * something subscribes. Methods returning ResponseBody give the caller the raw reply to parse
 * itself. Those returning EmResult2 of an entity type rely on the configured converter to decode
 * the reply into that wrapper. Some calls send a caller-built RequestBody or entity through @Body,
 * and the rest take strings annotated with @Path. The calls cover user, order, address, invoice,
 * bank card and courier operations. Several paths are shared by two methods, so changing one
 * endpoint affects both.
 */
package com.milavo.xiaojian;

import com.evterel.component.result.EmResult2;
import com.milavo.xiaojian.entity.AddressInfoBean;
import com.milavo.xiaojian.entity.BaseBean;
import com.milavo.xiaojian.entity.CostLogBean;
import com.milavo.xiaojian.entity.CourierBankCardBean;
import com.milavo.xiaojian.entity.CourierFirstBean;
import com.milavo.xiaojian.entity.CourierOrderBean;
import com.milavo.xiaojian.entity.CourierOrderDetailBean;
import com.milavo.xiaojian.entity.DoorTimeBean;
import com.milavo.xiaojian.entity.EditAddressBean;
import com.milavo.xiaojian.entity.ExpressBean;
import com.milavo.xiaojian.entity.ExpressRouteBean;
import com.milavo.xiaojian.entity.FirstDataBean;
import com.milavo.xiaojian.entity.InvoiceBean;
import com.milavo.xiaojian.entity.MessageBean;
import com.milavo.xiaojian.entity.OrderBean;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Retrofit's create call implements every method here as a proxy, so adding an endpoint needs only
 * an annotated signature.
 */
public interface XiaojianService {
    /**
     * Takes no arguments and returns the raw body, like getLineUs and getAboutUs.
     */
    @POST("userCommon/questions")
    Observable<ResponseBody> getQuestions();

    @POST("userCommon/getlineAu")
    Observable<ResponseBody> getLineUs();

    /**
     * The one userCommon text call that takes an argument, a user id string.
     */
    @POST("userCommon/getdian_zi_qi_yue")
    Observable<ResponseBody> getContractTerms(@Path("user_id") String user_id);

    @POST("userCommon/getaboutAu")
    Observable<ResponseBody> getAboutUs();

    /**
     * Typed call: a server reply that does not match EmResult2 of ExpressBean fails inside the
     * converter and reaches the subscriber's onError, not caller parsing code.
     */
    @POST("userOrder/getExpressCompanyList")
    Observable<EmResult2<ExpressBean>> getExpress();

    /**
     * Shares its path with getExpressLine; this variant passes the two line ends and the mode as
     * separate strings and gets a typed result.
     */
    @POST("userOrder/getExpressLineList")
    Observable<EmResult2<ExpressRouteBean>> getExpressRouteData(@Path("line_begin") String line_begin,
                                                                @Path("line_end") String line_end,
                                                                @Path("mode_id") String mode_id);

    /**
     * Same path as getExpressRouteData, but the caller builds the whole body and parses the raw
     * response.
     */
    @POST("userOrder/getExpressLineList")
    Observable<ResponseBody> getExpressLine(@Body RequestBody body);

    /**
     * Takes a single mode string, the same parameter name getExpressRouteData uses.
     */
    @POST("userOrder/getExpressComeTimeList")
    Observable<EmResult2<DoorTimeBean>> getDoorTime(@Path("mode_id") String mode_id);


    @POST("userOrder/getOrderMain")
    Observable<EmResult2<OrderBean>> getOrderMain(@Path("user_id") String user_id);


    /**
     * Returns a typed EmResult2, while getUserOrderInvoiceList, under the userCommon prefix,
     * returns the raw body.
     */
    @POST("userPage/getUserInvoice")
    Observable<EmResult2<InvoiceBean>> getUserInvoice(@Path("user_id") String user_id);

    @POST("userCommon/getuser_order_invoice_list")
    Observable<ResponseBody> getUserOrderInvoiceList(@Path("user_id") String user_id);

    /**
     * Six strings in a fixed order; since all are String, swapping two arguments, for example
     * address and phone, still compiles.
     */
    @POST("userPage/adduser_invoice")
    Observable<EmResult2<InvoiceBean>> getAddInvoice(@Path("user_id") String user_id, @Path("invoice_type") String invoice_type,
                                                     @Path("invoicet_address") String invoicet_address, @Path("invoice_rise") String invoice_rise,
                                                     @Path("invoice_code") String invoice_code, @Path("invoice_phone") String invoice_phone);

    @POST("userPage/myData")
    Observable<ResponseBody> getMyData(@Path("user_id") String user_id);

    /**
     * Takes the user id, then a time string that is passed through without any format check here.
     */
    @POST("userPage/getUserCostLog")
    Observable<EmResult2<CostLogBean>> getUserCostLog(@Path("user_id") String user_id, @Path("time") String time);


    @POST("userHome/getMsgList")
    Observable<EmResult2<MessageBean>> getMsgData(@Path("user_id") String user_id);


    //获取下单地址
    @POST("userOrder/getAddressList")
    Observable<EmResult2<AddressInfoBean>> getAddressData(@Path("user_id") String user_id, @Path("type") String type);


    //获取首页单条信息
    @POST("userHome/getHomeData")
    Observable<EmResult2<FirstDataBean>> getFirstAllOrder(@Path("user_id") String user_id, @Path("order_id") String order_id);

    /**
     * Same path as getFirstAllOrder; this variant sends a caller-built body instead of two strings
     * and returns the raw reply.
     */
    @POST("userHome/getHomeData")
    Observable<ResponseBody> getFirstData(@Body RequestBody body);

    //订单——下单
    @POST("userOrder/orderNow")
    Observable<ResponseBody> getOrderNow(@Body RequestBody body);

    /**
     * Same endpoint as getOrderNow.
     */
    @POST("userOrder/orderNow")
    Observable<ResponseBody> getPlaceOrder(@Body RequestBody body);

    /**
     * Despite its name, it posts to the updateOrder path; what changes depends entirely on the
     * body the caller builds.
     */
    @POST("userOrder/updateOrder")
    Observable<ResponseBody> delOrder(@Body RequestBody body);

    /**
     * Uses its own cancelOrder path, separate from delOrder; both take a caller-built body and
     * return the raw response.
     */
    @POST("userOrder/cancelOrder")
    Observable<ResponseBody> cancelOrder(@Body RequestBody body);

    //获取默认下单地址信息
    @POST("userOrder/getDefaultAddress")
    Observable<ResponseBody> getOrderDefaultData(@Body RequestBody body);

    //消息详情接口
    @POST("userHome/getMsgDetails")
    Observable<ResponseBody> getMsgDetail(@Body RequestBody body);


    //新增地址
    @POST("userOrder/addAddress")
    Observable<EmResult2<BaseBean>> addAddress(@Body AddressInfoBean addressInfoBean, @Path("user_id") String user_id);

    //修改地址

    @POST("userOrder/updateAddress")
    Observable<EmResult2<EditAddressBean>> updataAddress(@Body AddressInfoBean addressInfoBean);

    //删除地址接口

    @POST("userOrder/deleteAddress")
    Observable<EmResult2<BaseBean>> delAddress(@Path("address_id") String address_id);

    //设置默认地址

    @POST("userOrder/settingDefaultAddress")
    Observable<EmResult2<BaseBean>> setDefaultAddress(@Path("address_id") String address_id, @Path("user_id") String user_id, @Path("type") String type);


    //我要提现接口

    @POST("courierPage/addCourierCash")
    Observable<ResponseBody> onWithdrawDeposit(@Path("courier_id") String courier_id);

    //获取银行列表接口

    @POST("courierPage/queryBanks")
    Observable<EmResult2<BaseBean>> queryBanks();




    //快递员第一个界面初始化数据接口

    @POST("courierHome/homeData")
    Observable<EmResult2<CourierFirstBean>> getCourierFirst(@Path("searchName") String searchName, @Path("courier_id") String courier_id);

    //快递员获取首页任务列表接口

    @POST("courierMsg/getMsg")
    Observable<EmResult2<CourierOrderBean>> getCourierOrderData(@Path("courier_id") String courier_id);

    //快递员点击单条订单获取订单详情接口

    @POST("courierHome/getOrderDetail")
    Observable<EmResult2<CourierOrderDetailBean>> getCourierOrderDetail(@Path("order_id") String order_id);

    //快递员订单更新状态数据接口

    @POST("courierHome/updateOrderData")
    Observable<EmResult2<CourierOrderDetailBean>> getCourierDelOrder(@Path("flag") String flag,@Path("order_actual_price") String order_actual_price,@Path("order_cost_price") String order_cost_price,@Path("order_id") String order_id,@Path("courier_id") String courier_id);

    //获取快递员绑定的银行卡列表接口

    @POST("courierPage/getbankCardList")
    Observable<EmResult2<CourierBankCardBean>> getBankCardList(@Path("courier_id") String courier_id);
    //快递员删除绑定的银行卡接口

    @POST("courierPage/deleteBank")
    Observable<EmResult2<BaseBean>> delBankCard(@Path("mybank_id") String mybank_id);

    //添加银行卡接口

    @POST("courierPage/addBank")
    Observable<EmResult2<BaseBean>> addBankCard(@Path("courier_id") String  courier_id,@Path("bank_id") String bank_id,@Path("mybank_man") String mybankman,
                                                @Path("mybank_idcode") String mybank_idcode,@Path("mybank_code") String mybank_code,@Path("mybank_phone") String mybank_phone);

    //快递员个人中心信息接口

    @POST("courierPage/getcourier_info")
    Observable<ResponseBody> getCourierInfo(@Path("courier_id") String courier_id);

}
