/*
 * Sends order actions for the order-detail screen: delOrder posts flag and order_id, and cancel
 * posts order_id. Both wrap their values in a JSON object sent as the mapStr form field through
 * apiStores(). Only cancel reports back, calling CancelOrderView.cancelSuccess when the server's
 * code is "success". Any other code, a parse error or a network failure leaves the view uncalled.
 */
package com.milavo.xiaojian.presenter;

import com.google.gson.Gson;
import com.milavo.xiaojian.entity.CommonBean;
import com.milavo.xiaojian.view.CancelOrderView;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Cancels (with refund) or deletes a user's order.
 */
public class OrderDetailPresenter extends BasePresenter<CancelOrderView> {

    private CancelOrderView view;

    public OrderDetailPresenter(CancelOrderView view) {
        this.view = view;
    }

    /**
     * 删除订单
     */
    public void delOrder(String flag, String orderId) {
        JSONObject object = new JSONObject();
        FormBody body = null;
        // A null flag or orderId is left out of mapStr, since JSONObject.put with a null value
        // removes the key.
        try {
            object.put("flag", flag);
            object.put("order_id", orderId);
            body = new FormBody.Builder()
                    .add("mapStr", object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The delete reply is not read, so the caller gets no signal that the order was removed.
        apiStores().delOrder(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * 取消订单并退款
     */
    public void cancel(String orderId) {
        JSONObject object = new JSONObject();
        FormBody body = null;
        try {
            // As in delOrder, a null orderId drops the order_id key from the JSON.
            object.put("order_id", orderId);
            body = new FormBody.Builder()
                    .add("mapStr", object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiStores().cancelOrder(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    CommonBean commonBean = new Gson().fromJson(result, CommonBean.class);
                    // Other codes are passed over quietly, so the view must not wait for a failure
                    // callback.
                    if (commonBean.getCode().equals("success")) {
                        view.cancelSuccess();
                    }
                } catch (Exception e) {
                    // A null body or unparsable JSON is only logged.
                    e.printStackTrace();
                }
            }

            // Network failure is not passed to the view either.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
