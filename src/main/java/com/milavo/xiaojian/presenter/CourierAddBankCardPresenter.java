/*
 * Adds a bank card for a courier and loads the list of banks to choose from. addBankCard and
 * getBank each wrap a JSON object as the mapStr form field and enqueue the matching HttpUrlApi
 * call. Each callback parses the text reply with Gson and reports to the view given to the
 * constructor.
 */
package com.milavo.xiaojian.presenter;

import com.google.gson.Gson;
import com.milavo.xiaojian.entity.CommonBean;
import com.milavo.xiaojian.entity.CourierBankCardBean;
import com.milavo.xiaojian.view.CourierAddBankCardView;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourierAddBankCardPresenter extends BasePresenter<CourierAddBankCardView> {

    private CourierAddBankCardView view;


    public CourierAddBankCardPresenter(CourierAddBankCardView view) {
        this.view = view;
    }


    /**
     * All six arguments are sent as strings, under keys with the same names as the parameters.
     */
    public void addBankCard(String courier_id,String bank_id,String mybank_man,String mybank_idcode,String mybank_code,String mybank_phone){
        JSONObject object = new JSONObject();
        FormBody body=null;
        try {
            object.put("courier_id",courier_id);
            object.put("bank_id",bank_id);
            object.put("mybank_man",mybank_man);
            object.put("mybank_idcode",mybank_idcode);
            object.put("mybank_code",mybank_code);
            object.put("mybank_phone",mybank_phone);

            body = new FormBody.Builder()
                    .add("mapStr",object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiStores().addBankCard(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String result = response.body().string();
                    Gson gson = new Gson();
                    CommonBean commonBean = gson.fromJson(result, CommonBean.class);
                    // Only the code "success" reaches successAddBankCard. Other codes give no
                    // callback, and a null code throws and is caught.
                    if (commonBean.getCode().equals("success")) {
                        view.successAddBankCard();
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


    public void getBank(){
        JSONObject object = new JSONObject();
        FormBody body=null;
        // No keys are added, so mapStr carries the text {} and no try block is needed for
        // JSONException.
        body = new FormBody.Builder()
                .add("mapStr",object.toString())
                .build();

        apiStores().queryBanks(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String result = response.body().string();
                    Gson gson = new Gson();
                    // The bank list reply is parsed with CourierBankCardBean, the same bean
                    // CourierBankCardPresenter uses for a courier's saved cards.
                    CourierBankCardBean banks = gson.fromJson(result, CourierBankCardBean.class);
                    // A reply without valid JSON, or a null body from a non-2xx response, throws
                    // before this line, and successBanks is then not called.
                    view.successBanks(banks.getData());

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
