/*
 * Fetches the courier's order list from courierMsg/getMsg with a fixed courier_id in the mapStr
 * form field. It parses the reply as CourierOrderBean and hands its data to orderSuccess.
 */
package com.milavo.xiaojian.presenter;

import com.google.gson.Gson;
import com.milavo.xiaojian.entity.CourierOrderBean;
import com.milavo.xiaojian.view.CourierOrderView;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The view field set in the constructor receives results, not the inherited mvpView, so detachView
 * does not stop delivery.
 */
public class CourierOrderPresenter extends BasePresenter<CourierOrderView> {


    private CourierOrderView view;

    public CourierOrderPresenter(CourierOrderView view) {
        this.view = view;
    }




    public void getCourierOrder(){
        JSONObject object = new JSONObject();
        FormBody body=null;
        try {
            // Same literal as in CourierFirstPresenter, kept apart from AppConfig.COURIER_ID.
            object.put("courier_id","12345681");
            body = new FormBody.Builder()
                    .add("mapStr",object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiStores().getCourierOrderData(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String result = response.body().string();
                    Gson gson = new Gson();

                    CourierOrderBean courierOrderBean = gson.fromJson(result, CourierOrderBean.class);
                    // This line is reached only when the body is present and parses. Otherwise the
                    // exception is printed and orderSuccess is not called.
                    view.orderSuccess(courierOrderBean.getData());


                }catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });



    }

}
