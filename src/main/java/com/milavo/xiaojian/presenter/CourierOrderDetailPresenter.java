/*
 * Loads one order's details for a courier and sends changes to that order. getCourierOrderDetail
 * posts order_id, and delOrder posts a flag, prices and ids to updateOrderData. Both parse the
 * reply as CourierOrderDetailBean and deliver it through successOrderDetail, so the view handles
 * fetch replies and update replies with one callback.
 */
package com.milavo.xiaojian.presenter;

import com.google.gson.Gson;
import com.milavo.xiaojian.entity.CourierOrderDetailBean;
import com.milavo.xiaojian.view.CourierOrderDetailView;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourierOrderDetailPresenter extends BasePresenter{


    private CourierOrderDetailView view;



    public CourierOrderDetailPresenter(CourierOrderDetailView view) {
        this.view = view;
    }


    public void getCourierOrderDetail(String order_id){
        JSONObject object = new JSONObject();
        FormBody body=null;
        try {
            object.put("order_id",order_id);
            body = new FormBody.Builder()
                    .add("mapStr",object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiStores().getCourierOrderDetail(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String result = response.body().string();
                    Gson gson = new Gson();


                    CourierOrderDetailBean courierOrderDetailBean = gson.fromJson(result, CourierOrderDetailBean.class);
                    // A non-2xx reply gives a null body and unparsable text throws. Either way the
                    // exception is printed and the view is not called.
                    view.successOrderDetail(courierOrderDetailBean.getData());


                }catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });



    }

    /**
     * order_flag is stored as a JSON number under the key flag, while the prices and ids go as
     * strings. For example, flag 2 and actual price "10.5" give
     * {"flag":2,"order_actual_price":"10.5",...}.
     */
    public void delOrder(int order_flag,String order_actual_price,String order_cost_price,String order_id,String courier_id){
        JSONObject object = new JSONObject();
        FormBody body=null;
        try {
            object.put("flag",order_flag);
            object.put("order_actual_price",order_actual_price);
            object.put("order_cost_price",order_cost_price);
            object.put("order_id",order_id);
            object.put("courier_id",courier_id);
            body = new FormBody.Builder()
                    .add("mapStr",object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiStores().getCourierDelOrder(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String result = response.body().string();
                    Gson gson = new Gson();


                    // The update reply is read with the detail bean, so Gson skips any fields the
                    // bean lacks and throws on a type mismatch. successOrderDetail gets whatever
                    // was parsed.
                    CourierOrderDetailBean courierOrderDetailBean = gson.fromJson(result, CourierOrderDetailBean.class);
                    view.successOrderDetail(courierOrderDetailBean.getData());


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
