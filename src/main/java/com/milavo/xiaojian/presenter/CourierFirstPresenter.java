/*
 * Fetches the courier home page data and the courier's own info. Both methods send a fixed
 * courier_id literal inside the mapStr form field. getFirst parses the reply as CourierFirstBean
 * and passes its data to courierSuccessFirst, while getCourierInfo posts to
 * courierPage/getcourier_info.
 */
package com.milavo.xiaojian.presenter;

import com.google.gson.Gson;
import com.milavo.xiaojian.entity.CourierFirstBean;
import com.milavo.xiaojian.view.CourierFirstView;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends the raw BasePresenter, so the inherited mvpView is untyped, and results go through the
 * view field instead.
 */
public class CourierFirstPresenter extends BasePresenter {


    private CourierFirstView view;

    public CourierFirstPresenter(CourierFirstView view) {
        this.view = view;
    }


    /**
     * searchName is sent blank together with the fixed courier_id, so the request carries no
     * caller-supplied values.
     */
    public void getFirst() {
        JSONObject object = new JSONObject();
        FormBody body = null;
        try {
            object.put("searchName", "");
            // This literal is separate from AppConfig.COURIER_ID, which CourierBankCardPresenter
            // uses, so changing one does not change the other.
            object.put("courier_id","12345681");
            body = new FormBody.Builder()
                    .add("mapStr", object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiStores().getCourierFirst(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String result = response.body().string();
                    Gson gson = new Gson();

                    CourierFirstBean courierFirstBean = gson.fromJson(result, CourierFirstBean.class);
                    // A null body from a non-2xx reply, or unparsable text, throws before this
                    // line, and courierSuccessFirst is then not called.
                    view.courierSuccessFirst(courierFirstBean.getData());


                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });


    }

    public void getCourierInfo() {
        JSONObject object = new JSONObject();
        FormBody body = null;
        try {
            object.put("courier_id","12345681");
            body = new FormBody.Builder()
                    .add("mapStr", object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiStores().getCourierInfo(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String result = response.body().string();
                    Gson gson = new Gson();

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
