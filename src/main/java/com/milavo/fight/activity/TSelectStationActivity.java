/*
 * Lets the user pick a station from a server list sorted by pinyin and returns it to the caller as
 * the "station" extra with RESULT_OK. getData loads and sorts the stations, fills the adapter and
 * builds the side bar's letter index. Touching a letter scrolls to its first row, and typing in
 * the search box filters the kept list through filterData. Pull-to-refresh repeats the same
 * request, and the "flag" extra only selects the hint text.
 */
package com.milavo.fight.activity;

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
import com.evterel.component.network.MySubscriberListener;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.SideBar;
import com.evterel.component.widget.SwipeRecyclerView;
import com.milavo.fight.FightService;
import com.milavo.fight.R;
import com.milavo.fight.adapter.PinyinComparator;
import com.milavo.fight.adapter.SortAdapter;
import com.milavo.fight.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择站点
 */
@Route(path = "/fight/TSelectStationActivity")
public class TSelectStationActivity extends RxBaseActivity {

  EditText editStation;
  TextView cancelText;
  SwipeRecyclerView swipeRecyclerView;
  SideBar sideBar;
  TextView dialog;
  TextView hint;


  private SortAdapter mAdapter;
  PinyinComparator pinyinComparator;
  /**
   * The full sorted list from the last non-empty load. filterData works from it and returns early
   * while it is null or empty.
   */
  private List<Station> stations;

  @Override
  public int getLayoutId() {
    return R.layout.activity_fight_select_city;
  }


  @Override
  public void initViews(Bundle savedInstanceState) {
    editStation = findViewById(R.id.edit_station);
    cancelText = findViewById(R.id.cancel);
    swipeRecyclerView = findViewById(R.id.swipe_recycler_view);
    sideBar = findViewById(R.id.side_bar);
    dialog = findViewById(R.id.dialog);
    hint = findViewById(R.id.hint);
    int flag = getIntent().getIntExtra("flag", 0);
    // 0 means boarding station, 1 alighting station and 2 origin; any other value means
    // destination.
    hint.setText(flag == 0 ? "请选择您的上车站点" : flag == 1
        ? "请选择您的下车站点" : flag == 2 ? "请选择您的出发地" : "请选择您的目的地");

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
        String s1 = s.toString();
        // Filtering runs after every edit, including deleting back to empty, which brings back the
        // full list.
        filterData(s1);
      }
    });
    initRecycler();
  }

  private void initRecycler() {
    LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    swipeRecyclerView.setLayoutManager(manager);
    swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
      @Override
      public void onRefresh() {
        // complete() is called right away, without waiting for the reload to finish.
        initData();
        swipeRecyclerView.complete();
      }

      @Override
      public void onLoadMore() {
      }
    });

    swipeRecyclerView.setLoadMoreEnable(false);
    mAdapter = new SortAdapter(this);
    // The chosen Station goes back in the result intent, and this screen closes.
    mAdapter.setOnItemClickListener((view, station) -> {
      Intent intent = new Intent();
      intent.putExtra("station", station);
      setResult(RESULT_OK, intent);
      finish();
    });
    swipeRecyclerView.setAdapter(mAdapter);



    sideBar.setOnTouchingLetterChangedListener(letter -> {
      // A position of -1 leaves the list where it is.
      int position = mAdapter.getPositionForSection(letter.charAt(0));
      if (position != -1) {
        manager.scrollToPositionWithOffset(position, 0);
      }
    });
  }

  private void initData() {
    pinyinComparator = new PinyinComparator();

    getData();
  }

  private void getData() {
    Observable observable = ApiManager.getInstance()
        .createApi(Config.HOST, FightService.class)
        .getStations()
        .map(new HttpResultFunc2<>())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io());

    mRxManager.add(observable.subscribe(new MySubscriber(this, false, false,
      (MySubscriberListener<List<Station>>) stations -> {
        // A null or empty reply only shows a toast. The earlier list, the letter index and the
        // stations field are left untouched.
        if (stations == null || stations.size() == 0) {
          ToastUtil.showMessage(this, "暂未开通任何站点");
          return;
        }
        this.stations = stations;

        // Sorting before the index is built makes the letters appear in the same order as the
        // rows.
        Collections.sort(stations, pinyinComparator);

        mAdapter.setmData(stations);

        // Collects each first letter once, joined with commas. For example, B, B, S gives "B,S,",
        // and split drops the trailing empty entry, giving {B, S}.
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < stations.size(); i++) {
          Station station = stations.get(i);
          if (!letters.toString().contains(station.firstLetter)) {
            letters.append(station.firstLetter);
            letters.append(",");
          }
        }

        sideBar.reSet(letters.toString().split(","));
        sideBar.setVisibility(View.VISIBLE);
      }
    )));
  }

  private void filterData(String filterStr) {
    if (null == stations || stations.size() == 0) {
      return;
    }

    List<Station> filterDateList = new ArrayList<>();

    // An empty query reuses the full list itself rather than a copy.
    if (TextUtils.isEmpty(filterStr)) {
      filterDateList = stations;
    } else {
      filterDateList.clear();
      for (Station station : stations) {
        String name = station.stationName;
        // A station matches if its name contains the text, or if its first-letter spelling starts
        // with the text as is, lower-cased or upper-cased. For example, if getFirstSpell returns
        // "BJN", typing "bj" matches through the lower-cased form.
        if (name.contains(filterStr)
            || PinyinUtils.getFirstSpell(name).startsWith(filterStr)
            || PinyinUtils.getFirstSpell(name).toLowerCase().startsWith(filterStr)
            || PinyinUtils.getFirstSpell(name).toUpperCase().startsWith(filterStr)
        ) {
          filterDateList.add(station);
        }
      }
    }
    // Results are sorted again so the filtered rows keep the same pinyin order as the full list.
    Collections.sort(filterDateList, pinyinComparator);
    mAdapter.updateList(filterDateList);
  }



  @Override
  public boolean isEnableSwipe() {
    return false;
  }


}
