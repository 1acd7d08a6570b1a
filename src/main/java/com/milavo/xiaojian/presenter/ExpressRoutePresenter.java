/*
 * Fetches the routes between a start place and an end place. Both go into the mapStr JSON, the
 * reply is parsed into ExpressRouteBean, and its list reaches view.success. Any read, parse or
 * network error ends in view.fail instead.
 */
package com.milavo.xiaojian.presenter;

import com.google.gson.Gson;
import com.milavo.xiaojian.entity.ExpressRouteBean;
import com.milavo.xiaojian.view.ExpressRouteView;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the express routes between two places; empty strings ask for every route.
 */
public class ExpressRoutePresenter extends BasePresenter<ExpressRouteView> {

    private ExpressRouteView view;

    public ExpressRoutePresenter(ExpressRouteView view) {
        this.view = view;
    }

    public void getExpressRoute(String lineBegin, String lineEnd) {
        JSONObject object = new JSONObject();
        FormBody body = null;
        try {
            // org.json drops a key that is put with a null value, so a null lineBegin sends no
            // line_begin at all; e.g. ("A", "B") sends {"line_begin":"A","line_end":"B"}.
            object.put("line_begin", lineBegin);
            object.put("line_end", lineEnd);
            body = new FormBody.Builder()
                    .add("mapStr", object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiStores().getExpressRouteData(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    ExpressRouteBean bean = new Gson().fromJson(result, ExpressRouteBean.class);
                    // The list is null when the reply has no data, and it is passed on as it is.
                    view.success(bean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Read and parse errors report fail, so the view hears back on every path, as
                    // it also does for network errors below.
                    view.fail();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.fail();
            }
        });
    }
}
