/*
 * Shows a searchable, alphabetically sorted list of stations fetched from the server, and returns
 * the station the user taps to the caller as the "station" extra with RESULT_OK. initViews binds
 * the views, sets the prompt and wires the listeners and the adapter before it requests data, so
 * the adapter exists when results arrive. The fetched list is kept in stations and sorted with the
 * shared pinyinComparator. Typing in the search box filters that kept list. The side bar's letters
 * come from the stations' first letters and let the user jump to a section.
 */
package com.garvoza.pinche.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.common.entity.Station;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.SideBar;
import com.evterel.component.widget.SwipeRecyclerView;
import com.garvoza.pinche.PincheService;
import com.garvoza.pinche.R;
import com.milavo.fight.adapter.PinyinComparator;
import com.milavo.fight.adapter.SortAdapter;
import com.garvoza.pinche.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/pinche/SelectStationActivity")
public class SelectStationActivity extends RxBaseActivity {

  EditText         editStation;
  TextView         cancelText;
  SwipeRecyclerView swipeRecyclerView;
  PinyinComparator pinyinComparator;
  SideBar          sideBar;
  TextView         dialog;
  TextView hint;
  private List<Station> stations;
  private SortAdapter   mAdapter;

  @Override
  public int getLayoutId() {
    return R.layout.activity_pinche_select_city;
  }

  @Override
  public boolean isEnableSwipe() {
    return false;
  }

  @Override
  public void initViews(Bundle savedInstanceState) {
    editStation = findViewById(R.id.edit_station);
    cancelText = findViewById(R.id.cancel);
    swipeRecyclerView = findViewById(R.id.swipe_recycler_view);
    sideBar = findViewById(R.id.side_bar);
    dialog = findViewById(R.id.dialog);
    hint = findViewById(R.id.hint);

    // A missing "flag" extra reads as 0, and any value other than 0, 1 or 2 falls through the
    // chain below to the last prompt.
    int flag = getIntent().getIntExtra("flag",0);

    //0起始站  1结束站  2出发地 3目的地

    hint.setText(flag == 0?"请选择您的上车站点":(flag == 1?"请选择您的下车站点":(flag == 2?"请选择您的出发地":"请选择您的目的地")));

    initView();
    initData();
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
        String inputStr = s.toString();
        // Runs after every edit, including deleting back to an empty box, which restores the full
        // list.
        filterData(inputStr);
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
        // initData only starts an asynchronous request, so complete() runs at once rather than
        // when the new stations arrive.
        initData();
        swipeRecyclerView.complete();
      }

      @Override
      public void onLoadMore() {

      }
    });
    swipeRecyclerView.setLoadMoreEnable(false);

    mAdapter = new SortAdapter(this);
    mAdapter.setOnItemClickListener((view, station) -> {
      Intent intent = new Intent();
      intent.putExtra("station", station);
      setResult(RESULT_OK, intent);
      finish();
    });

    swipeRecyclerView.setAdapter(mAdapter);

    sideBar.setOnTouchingLetterChangedListener(s -> {
      // Only the first character of the touched letter is looked up; -1 means no row starts with
      // it and the list stays put, otherwise that row is scrolled to the very top.
      int position = mAdapter.getPositionForSection(s.charAt(0));
      if (position != -1) {
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
      }

    });
  }

  private void initData() {
    // Assigned before getData so the comparator exists when the callback sorts the result; a
    // refresh creates a new one.
    pinyinComparator = new PinyinComparator();

    getData();
  }

  /**
   * 请求数据
   */
  private void getData() {
    // The request runs on an io thread and the result is delivered on the main thread, where the
    // adapter and side bar may be changed.
    Observable<List<Station>> observable = ApiManager.getInstance().createApi(Config.HOST, PincheService.class)
        .getStations()
        .map(new HttpResultFunc2<List<Station>>())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io());

    mRxManager.add(observable.subscribe(new MySubscriber<>(this, false, false, stations -> {
      // Only a non-empty result replaces stations; a null or empty one shows a toast and keeps any
      // list loaded earlier.
      if (stations != null && stations.size() != 0) {
        SelectStationActivity.this.stations = stations;
        //根据a-z进行排序源数据
        Collections.sort(stations, pinyinComparator);
        mAdapter.setmData(stations);
        StringBuilder stringBuilder = new StringBuilder();
        String letter;
        // Collects distinct first letters in sorted order into a comma-joined string, e.g. first
        // letters A, A, B, D give "A,B,D,", and split drops the trailing empty piece to give [A,
        // B, D].
        for (int i = 0; i < stations.size(); i++) {
          letter = stations.get(i).firstLetter;
          if (!stringBuilder.toString().contains(letter)) {// 如果不包含这个字母
            stringBuilder.append(letter).append(",");
          }
        }

        String[] strzimu = stringBuilder.toString().split(",");//得到所有的字母

        sideBar.reSet(strzimu);
        sideBar.setVisibility(View.VISIBLE);
      } else {
        ToastUtil.showMessage(SelectStationActivity.this, "暂未开通任何站点");
      }
    })));
  }

  /**
   * 根据输入框中的值来过滤数据并更新RecyclerView
   */
  private void filterData(String filterStr) {

    // There is nothing to filter until a non-empty list has loaded.
    if (stations == null || stations.size() == 0){
      return;
    }

    List<Station> filterList = new ArrayList<>();
    // An empty query reuses the stored list itself, not a copy, so the sort below works on
    // stations in place.
    if (TextUtils.isEmpty(filterStr)) {
      filterList = stations;
    } else {
      filterList.clear();
      for (Station station : stations) {
        String name = station.stationName;
        // A station matches if its name contains the query, or if the string
        // PinyinUtils.getFirstSpell returns for the name starts with the query as typed,
        // lower-cased or upper-cased; e.g. if that string is "BJZ", both "BJ" and "bj" match.
        if (name.contains(filterStr) ||
            PinyinUtils.getFirstSpell(name).startsWith(filterStr) ||
            PinyinUtils.getFirstSpell(name).toLowerCase().startsWith(filterStr) ||
            PinyinUtils.getFirstSpell(name).toUpperCase().startsWith(filterStr)
            ) {
          filterList.add(station);
        }
      }
    }

    // 根据a-z进行排序
    Collections.sort(filterList, pinyinComparator);
    mAdapter.updateList(filterList);
  }
}
