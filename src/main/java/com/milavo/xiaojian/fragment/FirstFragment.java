/*
 * Builds the home screen from one request. loadData posts the user id in the mapStr form field,
 * Gson parses the reply into FirstDataBean, and getFirstData fills the message count, the carousel
 * pages, one button per sending mode and the recent-order list. The parsed data is kept in a field
 * because the order list's click handler reads orders from it by position. Clicks open the message
 * screen, the order form with the chosen mode, or the order detail with the chosen order, all
 * through BaseFragment's launch helpers.
 */
package com.milavo.xiaojian.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evterel.component.Config;
import com.google.gson.Gson;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.activity.MessageActivity;
import com.milavo.xiaojian.activity.OrderDetailActivity;
import com.milavo.xiaojian.activity.PlaceOrderActivity;
import com.milavo.xiaojian.adapter.FirstOrderAdapter;
import com.milavo.xiaojian.adapter.OrderViewPagerAdapter;
import com.milavo.xiaojian.config.AppConfig;
import com.milavo.xiaojian.entity.FirstDataBean;
import com.milavo.xiaojian.mvp.FirstView;
import com.milavo.xiaojian.network.Generator;
import com.milavo.xiaojian.network.HttpUrlApi;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页：消息数、轮播图、寄件方式（进入下单页）和最近订单（进入订单详情）
 */
public class FirstFragment extends BaseFragment implements FirstView {

    private TextView tvMessage;
    private LinearLayout layMode;
    private ViewPager vpCarousel;
    private RecyclerView rvOrder;
    private FirstOrderAdapter adapter;
    /**
     * Last data shown; it stays null until the first reply arrives and is the source of the order
     * passed on an item click.
     */
    private FirstDataBean.DataBean data;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvMessage = view.findViewById(R.id.tv_fgt_first_message);
        layMode = view.findViewById(R.id.lay_fgt_first_mode);
        vpCarousel = view.findViewById(R.id.vp_fgt_first_carousel);
        rvOrder = view.findViewById(R.id.rv_fgt_first_order);

        adapter = new FirstOrderAdapter(mActivity);
        rvOrder.setLayoutManager(new LinearLayoutManager(mActivity));
        rvOrder.setAdapter(adapter);
        adapter.setOnItemClickListener(new FirstOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // position indexes data's order list, which is the list handed to the adapter
                // whenever a reply has one; e.g. tapping the third row sends orderList.get(2)
                // under "data".
                bundle.putSerializable("data", data.getOrderList().get(position));
                toTargetBundleActivity(OrderDetailActivity.class, bundle);
            }
        });
        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTargetActivity(MessageActivity.class);
            }
        });

        // Runs only after the adapter and listeners exist, because the reply's handler writes to
        // them.
        loadData();
    }

    private void loadData() {
        JSONObject object = new JSONObject();
        FormBody body = null;
        try {
            // The body is a single form field, mapStr, whose value is this JSON object carrying
            // user_id.
            object.put("user_id", AppConfig.USER_ID);
            body = new FormBody.Builder()
                    .add("mapStr", object.toString())
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Generator sets the callback executor to post to the main looper, so onResponse may touch
        // views directly.
        Generator.retrofit(mActivity).create(HttpUrlApi.class).getFirstData(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // string() reads the whole reply at once. A null body (Retrofit gives one for
                    // a non-2xx status) or JSON that does not parse throws here and is only
                    // logged, leaving the screen unchanged.
                    String result = response.body().string();
                    FirstDataBean bean = new Gson().fromJson(result, FirstDataBean.class);
                    getFirstData(bean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network failure is ignored, so the message count, carousel and lists stay as they
            // were.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public void getFirstData(FirstDataBean.DataBean dataBean) {
        data = dataBean;
        // e.g. a message count of 3 shows 消息(3).
        tvMessage.setText("消息(" + dataBean.getMessageNum() + ")");

        // 轮播图，每张一页
        List<View> pages = new ArrayList<>();
        if (dataBean.getCourselImgList() != null) {
            for (FirstDataBean.DataBean.CourselImgListBean img : dataBean.getCourselImgList()) {
                ImageView page = new ImageView(mActivity);
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.setContentDescription(img.getCarousel_details());
                // Glide loads asynchronously and is tied to this fragment's lifecycle. The image
                // path is appended to Config.IMG_SERVER with no separator added, so the two must
                // join into a full URL.
                Glide.with(this).load(Config.IMG_SERVER + img.getCarousel_img()).into(page);
                pages.add(page);
            }
        }
        // A new adapter is set on every reply, so a reply without images leaves an empty carousel
        // rather than the old pages.
        vpCarousel.setAdapter(new OrderViewPagerAdapter(pages));

        // 每种寄件方式一个按钮，arriveType 为其 mode_id
        layMode.removeAllViews();
        // layMode was emptied just above, so a repeated reply replaces the mode buttons instead of
        // adding a second set.
        if (dataBean.getModeList() != null) {
            for (final FirstDataBean.DataBean.ModeListBean mode : dataBean.getModeList()) {
                Button button = new Button(mActivity);
                button.setText(mode.getMode_name());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // mode_id must be an integer string: e.g. "2" gives arriveType 2, and
                        // anything else throws NumberFormatException in this click handler.
                        bundle.putInt("arriveType", Integer.parseInt(mode.getMode_id()));
                        toTargetBundleActivity(PlaceOrderActivity.class, bundle);
                    }
                });
                // A width of 0 with weight 1 gives every button an equal share of the width in a
                // horizontal LinearLayout, e.g. a third each for three modes.
                layMode.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }

        // Without an order list the adapter keeps whatever it showed before.
        if (dataBean.getOrderList() != null) {
            adapter.setData(dataBean.getOrderList());
            adapter.notifyDataSetChanged();
        }
    }
}
