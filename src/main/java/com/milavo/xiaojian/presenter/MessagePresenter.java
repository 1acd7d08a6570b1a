/*
 * Fetches the official notices for a user id that the caller supplies, rather than a stored one.
 * The id goes into the mapStr JSON, the reply is parsed into MessageBean, and its list is handed
 * to getMsgSuccess. Read, parse and network errors all end in getMsgFail.
 */
package com.milavo.xiaojian.presenter;

import com.google.gson.Gson;
import com.milavo.xiaojian.entity.MessageBean;
import com.milavo.xiaojian.view.MessageView;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the official notices of a user.
 */
public class MessagePresenter extends BasePresenter<MessageView> {

    private MessageView view;

    public MessagePresenter(MessageView view) {
        this.view = view;
    }

    public void getMsg(String userId) {
        JSONObject object = new JSONObject();
        FormBody body = null;
        try {
            // org.json removes a key put with null, so a null userId makes the request carry
            // mapStr={}.
            object.put("user_id", userId);
            body = new FormBody.Builder()
                    .add("mapStr", object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiStores().getMsgData(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    MessageBean bean = new Gson().fromJson(result, MessageBean.class);
                    // A reply without data passes null to getMsgSuccess rather than failing.
                    view.getMsgSuccess(bean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    view.getMsgFail();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures reach the view as well, so the screen can leave its loading
                // state either way.
                view.getMsgFail();
            }
        });
    }
}
