/*
 * Posts the user id as mapStr JSON to getUserInvoice to request the user's invoice records. The
 * call is enqueued and returns at once, and the view passed to the constructor is kept but called
 * from neither callback.
 */
package com.milavo.xiaojian.presenter;

import com.milavo.xiaojian.config.AppConfig;
import com.milavo.xiaojian.view.InvoiceRecordView;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requests the user's invoices. InvoiceRecordView has no callback, so the reply is not shown.
 */
public class InvoiceRecordPresenter extends BasePresenter<InvoiceRecordView> {

    private InvoiceRecordView view;

    public InvoiceRecordPresenter(InvoiceRecordView view) {
        this.view = view;
    }

    public void getInvoiceRecord() {
        JSONObject object = new JSONObject();
        FormBody body = null;
        try {
            // The records are requested for whatever AppConfig.USER_ID holds at the time of the
            // call.
            object.put("user_id", AppConfig.USER_ID);
            body = new FormBody.Builder()
                    .add("mapStr", object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiStores().getUserInvoice(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
