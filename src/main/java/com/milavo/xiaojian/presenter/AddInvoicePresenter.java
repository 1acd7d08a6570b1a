/*
 * Posts a new invoice record for the user. addInvoice packs its five arguments and a fixed user_id
 * into a JSON object. It sends that JSON text as the single mapStr form field through
 * apiStores().getAddInvoice and reads the asynchronous reply as text.
 */
package com.milavo.xiaojian.presenter;

import com.google.gson.Gson;
import com.milavo.xiaojian.view.AddInvoiceView;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddInvoicePresenter extends BasePresenter {



    private AddInvoiceView view;

    public AddInvoicePresenter(AddInvoiceView view) {
        this.view = view;
    }


    /**
     * Arguments map to keys by position: type to invoice_type, address to invoicet_address, title
     * to invoice_rise, com to invoice_code and tel to invoice_phone.
     */
    public void addInvoice(String type,String address,String title,String com,String tel){
        JSONObject object = new JSONObject();
        FormBody body=null;
        try {
            object.put("user_id","2");
            object.put("invoice_type",type);
            object.put("invoicet_address",address);
            object.put("invoice_rise",title);
            object.put("invoice_code",com);
            object.put("invoice_phone",tel);

            body = new FormBody.Builder()
                    .add("mapStr",object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiStores().getAddInvoice(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // On a non-2xx reply Retrofit gives a null body, so this line throws and
                    // control lands in the catch below.
                    String result = response.body().string();
                    Gson gson = new Gson();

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
