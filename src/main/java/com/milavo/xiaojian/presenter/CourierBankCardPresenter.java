/*
 * Lists a courier's bank cards and deletes one. getBankCardData posts courier_id and hands the
 * parsed card list to successBankCardInfo. delBankCard posts mybank_id and, when the server
 * answers success, calls getBankCardData again, so the view receives a fresh list through the same
 * callback. Both methods build the mapStr form from a JSON object and run asynchronously.
 */
package com.milavo.xiaojian.presenter;

import com.google.gson.Gson;
import com.milavo.xiaojian.config.AppConfig;
import com.milavo.xiaojian.entity.CommonBean;
import com.milavo.xiaojian.entity.CourierBankCardBean;
import com.milavo.xiaojian.view.CourierBankCardView;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourierBankCardPresenter extends BasePresenter<CourierBankCardView>{

    private CourierBankCardView view;


    public CourierBankCardPresenter(CourierBankCardView view) {
        this.view = view;
    }


    /**
     * The screen can call this directly, and delBankCard's callback calls it too. Each call
     * delivers a whole list through successBankCardInfo.
     */
    public void getBankCardData(String courier_id){
        JSONObject object = new JSONObject();
        FormBody body=null;
        try {
            object.put("courier_id",courier_id);
            body = new FormBody.Builder()
                    .add("mapStr",object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiStores().getBankCardList(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String result = response.body().string();
                    Gson gson = new Gson();

                    CourierBankCardBean bankCardBean = gson.fromJson(result, CourierBankCardBean.class);
                    // A null body from a non-2xx reply, or unparsable text, throws before this
                    // line, and the view receives nothing.
                    view.successBankCardInfo(bankCardBean.getData());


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
     * The view has no separate delete callback. It learns of a delete only through the refreshed
     * list.
     */
    public void delBankCard(String mybank_id){
        JSONObject object = new JSONObject();
        FormBody body=null;
        try {
            object.put("mybank_id",mybank_id);
            body = new FormBody.Builder()
                    .add("mapStr",object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiStores().delBankCard(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String result = response.body().string();
                    Gson gson = new Gson();
                    // The list is fetched again, so the deleted card leaves the screen.
                    if (gson.fromJson(result, CommonBean.class).getCode().equals("success")) {
                        // The refresh uses AppConfig.COURIER_ID, not the id passed to any earlier
                        // getBankCardData call, so the refreshed list is for that id even if an
                        // earlier call used another.
                        getBankCardData(AppConfig.COURIER_ID);
                    }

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
