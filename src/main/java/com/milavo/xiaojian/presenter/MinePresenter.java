/*
 * Sends the requests behind the personal-center sections. Each public method asks one apiStores()
 * endpoint and queues the call asynchronously with the one shared callback. The form body comes
 * from body(), which wraps a JSON object into a single mapStr field. The cost log, my data,
 * invoice list and contract terms requests add user_id; contact, about and FAQ send an empty
 * object.
 */
package com.milavo.xiaojian.presenter;

import com.milavo.xiaojian.config.AppConfig;
import com.milavo.xiaojian.view.MineView;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requests the sections of the "mine" screen. MineView has no callbacks, so the replies are not
 * shown.
 */
public class MinePresenter extends BasePresenter<MineView> {

    private MineView view;

    public MinePresenter(MineView view) {
        this.view = view;
    }

    /**
     * 联系我们
     */
    public void getContastUs() {
        // Sent without the user, so mapStr is the empty JSON object "{}".
        apiStores().getLineUs(body(false)).enqueue(callback);
    }

    /**
     * 关于我们
     */
    public void getAboutUs() {
        apiStores().getAboutUs(body(false)).enqueue(callback);
    }

    /**
     * 消费明细
     */
    public void getUserCostLog() {
        // User-specific, so body(true) adds AppConfig.USER_ID under user_id.
        apiStores().getUserCostLog(body(true)).enqueue(callback);
    }

    /**
     * 常见问题
     */
    public void getFAQ() {
        apiStores().getQuestions(body(false)).enqueue(callback);
    }

    /**
     * 我的资料
     */
    public void getMineData() {
        apiStores().getMyData(body(true)).enqueue(callback);
    }

    /**
     * 开票信息
     */
    public void getOrderInvoiceList() {
        apiStores().getUserOrderInvoiceList(body(true)).enqueue(callback);
    }

    /**
     * 电子契约
     */
    public void getContractTerms() {
        apiStores().getContractTerms(body(true)).enqueue(callback);
    }

    /**
     * mapStr carries the user id where the request is about the user, otherwise an empty object.
     */
    private FormBody body(boolean withUser) {
        JSONObject object = new JSONObject();
        // If put throws, the exception is only logged and the form is still built, then without
        // user_id.
        try {
            if (withUser) {
                object.put("user_id", AppConfig.USER_ID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON text is form-encoded as the value of the one field mapStr.
        return new FormBody.Builder()
                .add("mapStr", object.toString())
                .build();
    }

    /**
     * One instance serves all seven request methods, so nothing here tells one reply from another.
     */
    private Callback<ResponseBody> callback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {

        }
    };
}
