/*
 * Declares the Retrofit endpoints the app posts to, grouped into user, shared and courier calls.
 * Each method maps one relative path to a POST whose reply comes back as a raw ResponseBody, so
 * parsing is left to the caller. The presenters here read that reply as a string and parse it with
 * Gson. Most methods take a ready-made RequestBody, which the presenters build as a form with one
 * mapStr field holding a JSON string. onLogin alone takes a String, so its body goes through
 * whatever converter the Retrofit instance has for that type.
 */
package com.milavo.xiaojian.network;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit generates the implementation when BasePresenter.apiStores() calls create on this
 * interface, and each relative path is resolved against that Retrofit instance's base URL.
 */
public interface HttpUrlApi {
    //登录
    @POST("login_loginData.do")
    Call<ResponseBody> onLogin(@Body String string);

    /**
     * Posts to userOrder/getOrderMain. As with every RequestBody method, the body is forwarded
     * unchanged, so the caller decides its field layout.
     */
    @POST("userOrder/getOrderMain")
    Call<ResponseBody> getOrderMain(@Body RequestBody object);

    //首页数据
    @POST("userHome/getHomeData")
    Call<ResponseBody> getFirstData(@Body RequestBody object);

    //下单
    @POST("userOrder/addAddress")
    Call<ResponseBody> addAddress(@Body RequestBody object);

    //地址
    @POST("userOrder/getAddressList")
    Call<ResponseBody> getAddressData(@Body RequestBody object);

    //获取物流公司
    @POST("userOrder/getExpressCompanyList")
    Call<ResponseBody> getExpress(@Body RequestBody object);

    //地址删除，修改，默认
    @POST("userOrder/updateAddress")
    Call<ResponseBody> updataAddress(@Body RequestBody object);

    //删除
    @POST("userOrder/deleteAddress")
    Call<ResponseBody> delAddress(@Body RequestBody object);

    //设置默认地址
    @POST("userOrder/settingDefaultAddress")
    Call<ResponseBody> setDefaultAddress(@Body RequestBody object);

    /**
     * The Java name getDoorTime and the path getExpressComeTimeList differ, so search by the path
     * when matching this call to the server.
     */
    @POST("userOrder/getExpressComeTimeList")
    Call<ResponseBody> getDoorTime(@Body RequestBody object);

    //加入订单
    @POST("userOrder/orderNow")
    Call<ResponseBody> getPlaceOrder(@Body RequestBody object);

    //加入订单
    @POST("userOrder/orderNow")
    Call<ResponseBody> getOrderNow(@Body RequestBody object);

    //获取默认地址数据
    @POST("userOrder/getDefaultAddress")
    Call<ResponseBody> getOrderDefaultData(@Body RequestBody object);


    /**
     * getExpressLine and getExpressRouteData post to the same path, and so do getPlaceOrder and
     * getOrderNow above. Editing one path leaves its twin unchanged.
     */
    @POST("userOrder/getExpressLineList")
    Call<ResponseBody> getExpressLine(@Body RequestBody object);


    /* 我的 */
    /**
     * 我的页面个人信息
     */
    @POST("userPage/myData")
    Call<ResponseBody> getMyData(@Body RequestBody object);


    //官方通知
    @POST("userHome/getMsgList")
    Call<ResponseBody> getMsgData(@Body RequestBody object);

    //官方通知详情
    @POST("userHome/getMsgDetails")
    Call<ResponseBody> getMsgDetail(@Body RequestBody object);


    /////////////////////物流路线///////////////
    @POST("userOrder/getExpressLineList")
    Call<ResponseBody> getExpressRouteData(@Body RequestBody requestBody);

    /**
     * The four userCommon calls from here down share one group. Their Java names differ from the
     * paths, and the paths are used exactly as written.
     */
    @POST("userCommon/getlineAu")
    Call<ResponseBody> getLineUs(@Body RequestBody requestBody);

    @POST("userCommon/getaboutAu")
    Call<ResponseBody> getAboutUs(@Body RequestBody requestBody);

    @POST("userCommon/questions")
    Call<ResponseBody> getQuestions(@Body RequestBody requestBody);

    @POST("userCommon/getdian_zi_qi_yue")
    Call<ResponseBody> getContractTerms(@Body RequestBody requestBody);

    //取消订单
    @POST("userOrder/cancelOrder")
    Call<ResponseBody> cancelOrder(@Body RequestBody requestBody);

    //删除订单
    @POST("userOrder/updateOrder")
    Call<ResponseBody> delOrder(@Body RequestBody requestBody);


    //添加发票
    @POST("userPage/adduser_invoice")
    Call<ResponseBody> getAddInvoice(@Body RequestBody requestBody);

    //用户消费明细
    @POST("userPage/getUserCostLog")
    Call<ResponseBody> getUserCostLog(@Body RequestBody requestBody);

    //用户发票
    @POST("userPage/getUserInvoice")
    Call<ResponseBody> getUserInvoice(@Body RequestBody requestBody);

    //用户开票信息
    @POST("userCommon/getuser_order_invoice_list")
    Call<ResponseBody> getUserOrderInvoiceList(@Body RequestBody requestBody);


    /**
     * 快递员
     */
    //快递员订单列表
    @POST("courierHome/homeData")
    Call<ResponseBody> getCourierFirst(@Body RequestBody requestBody);

    /**
     * CourierFirstPresenter.getCourierInfo calls this with a mapStr form that holds courier_id.
     */
    @POST("courierPage/getcourier_info")
    Call<ResponseBody> getCourierInfo(@Body RequestBody requestBody);

    //快递员订单
    @POST("courierMsg/getMsg")
    Call<ResponseBody> getCourierOrderData(@Body RequestBody requestBody);

    //快递员订单详情
    @POST("courierHome/getOrderDetail")
    Call<ResponseBody> getCourierOrderDetail(@Body RequestBody requestBody);

    //快递员改变订单
    @POST("courierHome/updateOrderData")
    Call<ResponseBody> getCourierDelOrder(@Body RequestBody requestBody);

    //快递员银行卡列表
    @POST("courierPage/getbankCardList")
    Call<ResponseBody> getBankCardList(@Body RequestBody requestBody);

    //快递员删除银行卡
    @POST("courierPage/deleteBank")
    Call<ResponseBody> delBankCard(@Body RequestBody requestBody);

    //快递员添加银行卡
    @POST("courierPage/addBank")
    Call<ResponseBody> addBankCard(@Body RequestBody requestBody);

    /**
     * CourierAddBankCardPresenter.getBank calls this with an empty JSON object as mapStr, so no
     * filter is sent.
     */
    @POST("courierPage/queryBanks")
    Call<ResponseBody> queryBanks(@Body RequestBody requestBody);

    //快递员提现申请
    @POST("courierPage/addCourierCash")
    Call<ResponseBody> onWithdrawDeposit(@Body RequestBody requestBody);




}
