/*
 * Sends one edited address to updataAddress and passes the parsed reply to the view. Gson
 * serializes the address bean, so its field names are the keys the server receives.
 */
package com.milavo.xiaojian.presenter;

import com.google.gson.Gson;
import com.milavo.xiaojian.entity.AddressInfoBean;
import com.milavo.xiaojian.entity.EditAddressBean;
import com.milavo.xiaojian.view.EditAddressView;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Saves an edited address. The whole address goes out as the mapStr JSON.
 */
public class EditAddressPresenter extends BasePresenter<EditAddressView> {

    private EditAddressView view;

    public EditAddressPresenter(EditAddressView view) {
        this.view = view;
    }

    public void save(AddressInfoBean.DataBean data) {
        // Gson leaves out null fields by default, so e.g. an address whose area_id was never set
        // is sent without that key.
        FormBody body = new FormBody.Builder()
                .add("mapStr", new Gson().toJson(data))
                .build();

        apiStores().updataAddress(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    EditAddressBean bean = new Gson().fromJson(result, EditAddressBean.class);
                    // The whole reply goes to updateSuccess whatever its code; read and parse
                    // errors and network failures are only logged or dropped.
                    view.updateSuccess(bean);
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
