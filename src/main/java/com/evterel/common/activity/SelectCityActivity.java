/*
 * Lets the user pick a city from a server list and hands the choice back over EventBus. initViews
 * binds the views and builds the list, search box and letter side bar in initView. Only then does
 * it start the request, so the adapter exists before the response arrives. The response is sorted
 * with CityPinyinComparator, kept in stations as the full list, and shown in SortCityAdapter; its
 * distinct first letters fill the side bar. Typing filters stations into the adapter, and tapping
 * a row posts that item to the default EventBus and closes the activity.
 */
package com.evterel.common.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evterel.common.CityPinyinComparator;
import com.evterel.common.CityPinyinUtils;
import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.common.adapter.SortCityAdapter;
import com.evterel.common.entity.CityBean;
import com.evterel.common.entity.CityEntity;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.SideBar;
import com.evterel.component.widget.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 城市选择
 */

public class SelectCityActivity extends RxBaseActivity {

    EditText         editStation;
    TextView         cancelText;
    SwipeRecyclerView swipeRecyclerView;
    SideBar          sideBar;
    TextView         dialog;
    TextView         hint;

    private SortCityAdapter        mAdapter;
    /**
     * Created in initData before each request, so it already exists when the response is sorted.
     */
    CityPinyinComparator           pinyinComparator;
    private List<CityBean>         cityBeanList;
    private CityBean cityBean;
    private String   name;
    private SwipeRecyclerView rvList;
    private String            cityCode;
    /**
     * Full city list from the last successful response, and the source every search filters from.
     * It stays null until the first response, so typing before then changes nothing.
     */
    private List<CityEntity.DataBean> stations;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_select_city;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        editStation = findViewById(R.id.edit_station);
        cancelText = findViewById(R.id.cancel);
        swipeRecyclerView = findViewById(R.id.swipe_recycler_view);
        sideBar = findViewById(R.id.side_bar);
        dialog = findViewById(R.id.dialog);
        hint = findViewById(R.id.hint);
        hint.setText("请选择您的城市");
        name = getIntent().getStringExtra("name");
        initView();
        initData();
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    private void initView() {
        sideBar.setTextView(dialog);
        cancelText.setOnClickListener(v -> finish());

        editStation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, re-filters the list.
                String search = s.toString();
                filterData(search);
            }
        });
        initRecycler();
    }

    private void initRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        swipeRecyclerView.setLayoutManager(linearLayoutManager);
        swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the server, but complete() is called at once, so
                // the refresh indicator stops before the response arrives.
                initData();
                swipeRecyclerView.complete();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Only pull-to-refresh is used; the whole list arrives in one response.
        swipeRecyclerView.setLoadMoreEnable(false);

        mAdapter = new SortCityAdapter(this);

        mAdapter.setOnItemClickListener(new SortCityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Subscribers on the default bus receive the tapped adapter item, then this screen
                // closes.
                EventBus.getDefault().post(mAdapter.getItem(position));
                finish();
            }
        });
        swipeRecyclerView.setAdapter(mAdapter);

        sideBar.setOnTouchingLetterChangedListener(s -> {
            //该字母首次出现的位置
            int position = mAdapter.getPositionForSection(s.charAt(0));
            // getPositionForSection returns -1 when no row starts with the letter, and then the
            // list stays put; otherwise that row scrolls to the top with no offset.
            if (position != -1) {
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        });
    }

    private void initData() {

        // 按拼音排序的比较器
        pinyinComparator = new CityPinyinComparator();
        getData();
    }

    /**
     * 获取城市列表
     */
    private void getData() {
        Observable<CityEntity> signBeanObservable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getCityList();

        // subscribeOn takes effect even though it is written after observeOn: the request runs on
        // IO and the result is handled on the main thread.
        mRxManager.add(
                signBeanObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new MySubscriber<>(this, false, false, cityEntity -> {
                            // A null entity or an empty list shows a toast and leaves the adapter
                            // and side bar as they were.
                            if (cityEntity != null && cityEntity.getData().size() != 0) {
                                stations = cityEntity.getData();
                                // stations and the list being sorted are the same object, so
                                // stations ends up sorted as well.
                                Collections.sort(cityEntity.getData(), pinyinComparator);
                                mAdapter.setmData(cityEntity.getData());
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < cityEntity.getData().size(); i++) {
                                    CityEntity.DataBean bean = cityEntity.getData().get(i);
                                    // Collects distinct first letters in sorted order, joined by
                                    // commas. For first letters B, B, C the builder holds "B,C,",
                                    // and split drops the trailing empty piece, giving [B, C].
                                    if (!builder.toString().contains(bean.getFirst())) {
                                        builder.append(bean.getFirst());
                                        builder.append(",");
                                    }
                                }
                                sideBar.reSet(builder.toString().split(","));
                                // The side bar is shown only after a non-empty list has loaded.
                                sideBar.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.showMessage(this, "暂无可用城市");
                            }
                        }))

        );
    }

    /**
     * 根据输入框中的值来过滤数据并更新列表
     *
     */
    private void filterData(String filterStr) {
        List<CityEntity.DataBean> filterDateList = new ArrayList<>();
        if (stations != null && stations.size() != 0) {
            // An empty query restores the full list; filterDateList is then stations itself, so
            // the sort below reorders stations in place.
            if (TextUtils.isEmpty(filterStr)) {
                filterDateList = stations;
            } else {
                filterDateList.clear();
                for (CityEntity.DataBean sortModel : stations) {
                    String name = sortModel.getName();
                    // A city matches if its name contains the query, or if its getFirstSpell
                    // initials start with the query as written, lowercased or uppercased. With
                    // initials "BJ", the query "bj" matches through the lowercased form and "BJ"
                    // through the original.
                    if (name.contains(filterStr)
                            || CityPinyinUtils.getFirstSpell(name)
                            .startsWith(filterStr)
                            || CityPinyinUtils.getFirstSpell(name).toLowerCase()
                            .startsWith(filterStr)
                            || CityPinyinUtils.getFirstSpell(name).toUpperCase()
                            .startsWith(filterStr)
                            ) {
                        filterDateList.add(sortModel);
                    }
                }
            }

            // 根据a-z进行排序
            Collections.sort(filterDateList, pinyinComparator);
            // The adapter gets the filtered rows while stations keeps every city, so each new
            // query filters from the full list.
            mAdapter.updateList(filterDateList);
        }
    }
}
