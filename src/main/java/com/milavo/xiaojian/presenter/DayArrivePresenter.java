/*
 * Loads the order form's data and submits orders through the API interface returned by
 * apiStores(). Each method wraps a JSON object in the mapStr form field, enqueues one call and
 * hands the Gson-parsed reply to a matching DayArriveView callback. The three loading calls do not
 * depend on each other and may be issued in any order. In those three, parse errors and network
 * failures are only logged or dropped, so the view hears nothing then; placeOrder alone reports
 * failure, through orderFail.
 */
package com.milavo.xiaojian.presenter;

import com.google.gson.Gson;
import com.milavo.xiaojian.config.AppConfig;
import com.milavo.xiaojian.entity.CommonBean;
import com.milavo.xiaojian.entity.DoorTimeBean;
import com.milavo.xiaojian.entity.ExpressBean;
import com.milavo.xiaojian.entity.PlaceOrderBean;
import com.milavo.xiaojian.view.DayArriveView;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads what the order form needs: the default sender with the surcharges, the door-time slots and
 * the express companies; places the order.
 */
public class DayArrivePresenter extends BasePresenter<DayArriveView> {

    private DayArriveView view;

    public DayArrivePresenter(DayArriveView view) {
        this.view = view;
    }

    /**
     * 默认寄件地址、保价及加急费用
     */
    public void getOrderData() {
        JSONObject object = new JSONObject();
        FormBody body = null;
        try {
            // The defaults are requested for the user in AppConfig.USER_ID at the moment of the
            // call.
            object.put("user_id", AppConfig.USER_ID);
            body = new FormBody.Builder()
                    .add("mapStr", object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiStores().getOrderDefaultData(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    PlaceOrderBean bean = new Gson().fromJson(result, PlaceOrderBean.class);
                    // The data object goes to the view unchecked; if the reply has no data, null
                    // is passed on.
                    view.defaultSuccess(bean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * 上门时间
     */
    public void getDoorTime() {
        // This request takes no parameters, so the form carries an empty JSON object: mapStr={}.
        FormBody body = new FormBody.Builder()
                .add("mapStr", new JSONObject().toString())
                .build();

        apiStores().getDoorTime(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    DoorTimeBean bean = new Gson().fromJson(result, DoorTimeBean.class);
                    view.doorTimeSuccess(bean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * 立即下单: the form as userOrder/orderNow takes it. The reply's info tells why it was refused.
     */
    public void placeOrder(JSONObject order) {
        // The caller builds the whole order JSON, and it is sent unchanged in mapStr.
        FormBody body = new FormBody.Builder()
                .add("mapStr", order.toString())
                .build();

        apiStores().getOrderNow(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    CommonBean commonBean = new Gson().fromJson(result, CommonBean.class);
                    // Only the exact code "success" counts as success. A missing code throws here
                    // and is reported by the catch below.
                    if (commonBean.getCode().equals("success")) {
                        view.orderSuccess();
                    } else {
                        // The server's info text is passed to the view unchanged.
                        view.orderFail(commonBean.getInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // e.g. an empty reply makes Gson return null, and the resulting exception's
                    // message, which may itself be null, reaches orderFail.
                    view.orderFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors also reach the view, so orderFail covers every path that does not
                // end in orderSuccess.
                view.orderFail(t.getMessage());
            }
        });
    }

    /**
     * 物流公司
     */
    public void getExpress() {
        // Uses the same empty mapStr={} body as getDoorTime.
        FormBody body = new FormBody.Builder()
                .add("mapStr", new JSONObject().toString())
                .build();

        apiStores().getExpress(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    ExpressBean bean = new Gson().fromJson(result, ExpressBean.class);
                    view.expressSuccess(bean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
