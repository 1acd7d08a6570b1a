/*
 * Lists all of the user's orders. onViewCreated sets up the list and its click handler, then
 * loadData posts the user id as mapStr JSON and hands the parsed order list to the adapter. A
 * tapped order is passed whole, as a Serializable, to the order detail screen.
 */
package com.milavo.xiaojian.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.activity.OrderDetailActivity;
import com.milavo.xiaojian.adapter.OrderMainAdapter;
import com.milavo.xiaojian.config.AppConfig;
import com.milavo.xiaojian.entity.OrderBean;
import com.milavo.xiaojian.network.Generator;
import com.milavo.xiaojian.network.HttpUrlApi;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的订单：用户全部订单，点击进入订单详情
 */
public class OrderFragment extends BaseFragment {

    private RecyclerView rvOrder;
    private OrderMainAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvOrder = view.findViewById(R.id.rv_fgt_order);
        adapter = new OrderMainAdapter(mActivity);
        rvOrder.setLayoutManager(new LinearLayoutManager(mActivity));
        rvOrder.setAdapter(adapter);
        // The adapter hands back the clicked bean itself, so no lookup by position is needed here.
        adapter.setOnItemClickLisenter(new OrderMainAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderBean.DataBean.OrderListBean bean) {
                Bundle bundle = new Bundle();
                // Stored under "orderBean"; FirstFragment stores its order for the same screen
                // under "data".
                bundle.putSerializable("orderBean", bean);
                toTargetBundleActivity(OrderDetailActivity.class, bundle);
            }
        });

        // Called once per view creation, after the adapter exists, because the reply's handler
        // writes to it.
        loadData();
    }

    private void loadData() {
        JSONObject object = new JSONObject();
        FormBody body = null;
        try {
            object.put("user_id", AppConfig.USER_ID);
            body = new FormBody.Builder()
                    .add("mapStr", object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Generator's callback executor posts to the main looper, so the adapter can be updated
        // straight from onResponse.
        Generator.retrofit(mActivity).create(HttpUrlApi.class).getOrderMain(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body or malformed JSON throws inside the try and is only logged, so
                    // the list keeps its previous contents.
                    String result = response.body().string();
                    OrderBean bean = new Gson().fromJson(result, OrderBean.class);
                    // A missing data object also throws and is caught; a null list leaves the
                    // adapter untouched.
                    if (bean.getData().getOrderList() != null) {
                        adapter.setData(bean.getData().getOrderList());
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
}
