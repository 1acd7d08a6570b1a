/*
 * Loads addresses, deletes them and sets the default address for the address screen. Each public
 * method builds a JSON object, wraps its text as the mapStr form field and enqueues the matching
 * HttpUrlApi call. The callback reads the reply as text, parses it with Gson and reports to the
 * AddressView given to the constructor. The calls run asynchronously, so their results can arrive
 * in any order relative to each other.
 */
package com.milavo.xiaojian.presenter;

import com.google.gson.Gson;
import com.milavo.xiaojian.entity.AddressInfoBean;
import com.milavo.xiaojian.entity.CommonBean;
import com.milavo.xiaojian.view.AddressView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressPresenter extends BasePresenter<AddressView> {

    /**
     * Callbacks report through this field rather than the inherited mvpView. detachView clears
     * only mvpView, so it does not change who receives results.
     */
    private AddressView addressView;

    private List<AddressInfoBean> addressList;


    public AddressPresenter(AddressView addressView) {
        this.addressView = addressView;
        addressList = new ArrayList<>();
    }


    /**
     * type is sent as a string (for example, 1 becomes "1") alongside a fixed user_id. The parsed
     * list from getData() goes straight to onAddressData.
     */
    public void getAddressData(int type) {
        JSONObject object = new JSONObject();
        FormBody body = null;
        try {
            object.put("type", String.valueOf(type));
            object.put("user_id", "2");
            body = new FormBody.Builder()
                    .add("mapStr", object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiStores().getAddressData(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String result = response.body().string();
                    Gson gson = new Gson();
                    AddressInfoBean addressInfoBean = gson.fromJson(result, AddressInfoBean.class);
                    // A reply that is not valid JSON, or a null body from a non-2xx response,
                    // throws before this line, and the view then receives nothing.
                    addressView.onAddressData(addressInfoBean.getData());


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
     * Sends only address_id. The view learns of the deletion only through onDelSuccess, and the
     * address list is not refetched here.
     */
    public void delAddress(String addressId) {
        JSONObject object = new JSONObject();
        FormBody body = null;
        try {
            object.put("address_id", addressId);
            body = new FormBody.Builder()
                    .add("mapStr", object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiStores().delAddress(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String result = response.body().string();
                    Gson gson = new Gson();
                    CommonBean commonBean = gson.fromJson(result, CommonBean.class);
                    // Only the exact code "success" triggers onDelSuccess. Any other code gives no
                    // callback, and a null code throws and is caught.
                    if (commonBean.getCode().equals("success")) {
                        addressView.onDelSuccess();
                    }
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
     * All three values are passed through as given, with user_id taken from the caller rather than
     * fixed as in getAddressData.
     */
    public void setDefault(String address_id,String user_id,String type) {
        JSONObject object = new JSONObject();
        FormBody body = null;
        try {
            object.put("address_id", address_id);
            object.put("user_id", user_id);
            object.put("type", type);
            body = new FormBody.Builder()
                    .add("mapStr", object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiStores().setDefaultAddress(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String result = response.body().string();
                    Gson gson = new Gson();
                    CommonBean commonBean = gson.fromJson(result, CommonBean.class);
                    // Unlike delAddress, this forwards the raw code whatever its value, leaving
                    // the view to decide what counts as success.
                    addressView.onSetDefaultAddress(commonBean.getCode());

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
