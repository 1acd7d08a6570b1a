/*
 * Saves a new delivery address and reports the outcome. saveNewAddress serialises the address bean
 * with Gson, adds user_id, and posts the JSON as the mapStr form field. The Retrofit callback then
 * calls NewAddressView.saveSuccess or saveFail.
 */
package com.milavo.xiaojian.presenter;

import com.google.gson.Gson;
import com.milavo.xiaojian.config.AppConfig;
import com.milavo.xiaojian.entity.AddressInfoBean;
import com.milavo.xiaojian.entity.CommonBean;
import com.milavo.xiaojian.view.NewAddressView;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a new address for the user: the address fields plus user_id in the mapStr JSON.
 */
public class NewAddressPresenter extends BasePresenter<NewAddressView> {

    private NewAddressView view;

    public NewAddressPresenter(NewAddressView view) {
        this.view = view;
    }

    public void saveNewAddress(AddressInfoBean.DataBean dataBean) {
        FormBody body = null;
        try {
            // The Gson output is re-parsed into a JSONObject so user_id can sit beside the bean's
            // own fields. The keys are whatever Gson writes for that bean.
            JSONObject object = new JSONObject(new Gson().toJson(dataBean));
            object.put("user_id", AppConfig.USER_ID);
            body = new FormBody.Builder()
                    .add("mapStr", object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiStores().addAddress(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    CommonBean commonBean = new Gson().fromJson(result, CommonBean.class);
                    // Only the code "success" counts as saved; any other code value calls
                    // saveFail.
                    if (commonBean.getCode().equals("success")) {
                        view.saveSuccess();
                    } else {
                        view.saveFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.saveFail();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures before any response also reach the view, so the screen hears back on
                // this path too.
                view.saveFail();
            }
        });
    }
}
