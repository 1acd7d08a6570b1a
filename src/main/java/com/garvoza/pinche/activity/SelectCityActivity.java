/*
 * Lists cities so the user can pick a boarding or alighting station, then hands the tapped station
 * to WeilanActivity. initViews reads the "flag", "stationType" and "startStationIds" extras and
 * wires the adapter. With type 1 it fetches all cities; with type 2 it fetches only the cities
 * reachable from the given start station ids. Any other type sets no title and loads nothing. Both
 * requests run on an io thread and deliver their result to the adapter on the main thread.
 */
package com.garvoza.pinche.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.widget.CusToolbar;
import com.garvoza.pinche.PincheService;
import com.garvoza.pinche.R;
import com.garvoza.pinche.adapter.CityAdapter;
import com.garvoza.pinche.entity.CitySelectResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectCityActivity extends RxBaseActivity {
    private CusToolbar cusToolbar;
    private CityAdapter adapter;
    private RecyclerView rvCity;
    /**
     * Not used here except to pass it on unchanged to WeilanActivity as "flag". It defaults to 0.
     */
    private int CHOSE_FLAG;
    private int stationType = 0;    //1上车  2 下车
    private String startStationIds;
    private Context context;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    public void initViews(Bundle bundle) {
        adapter = new CityAdapter(context);
        rvCity = (RecyclerView) findViewById(R.id.id_popupwindow_city);
        cusToolbar = (CusToolbar) findViewById(R.id.id_act_select_city);
        CHOSE_FLAG = getIntent().getIntExtra("flag", 0);

        stationType = getIntent().getIntExtra("stationType", 0);
        // Used only when stationType is 2, as the query for reachable destination cities.
        startStationIds = getIntent().getStringExtra("startStationIds");

        cusToolbar.setLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rvCity.setLayoutManager(new LinearLayoutManager(this));
        rvCity.setAdapter(adapter);
        adapter.setOnTagClickListener(new CityAdapter.OnTagClickListener() {
            @Override
            public void onTagClickListener(CitySelectResult.DataBean.StationVoBean data) {
                // Opens WeilanActivity with the chosen station under "StationData" and onType 1.
                // This screen then finishes, so going back skips the city list.
                Intent intent = new Intent(SelectCityActivity.this, WeilanActivity.class);
                intent.putExtra("flag", CHOSE_FLAG);
                intent.putExtra("StationData", data);
                intent.putExtra("onType", 1);
                SelectCityActivity.this.startActivity(intent);
                finish();
            }
        });

        if (stationType == 1) {
            cusToolbar.setTitle("请选择上车城市");
            getCityAll();
        } else if (stationType == 2) {
            cusToolbar.setTitle("请选择下车城市");
            getCityTOArr(startStationIds);
        }
    }

    private void getCityAll() {
        // The request runs on an io thread and the result is observed on the main thread, so
        // setDatas touches the RecyclerView from the UI thread.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, PincheService.class)
                .getAllCity("0")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        // The subscription is added to mRxManager from the base activity. The error callback is
        // empty, so a failed request leaves the adapter's current data in place.
        mRxManager.add(observable.subscribe(new MySubscriber<CitySelectResult>(this, true, true, new HaveErrSubscriberListener<CitySelectResult>() {
            @Override
            public void onNext(CitySelectResult citySelectResult) {
                // Replaces the adapter's data with the returned list of cities and their stations.
                adapter.setDatas(citySelectResult.getData());
            }

            @Override
            public void onError(int code) {

            }
        })));
    }

    private void getCityTOArr(String stationIds) {
        // Same threading and subscription pattern as getCityAll, but it queries with the start
        // station ids, so only cities reachable from those stations are listed.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, PincheService.class)
                .getCityTOArr(stationIds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        mRxManager.add(observable.subscribe(new MySubscriber<CitySelectResult>(this, true, true, new HaveErrSubscriberListener<CitySelectResult>() {
            @Override
            public void onNext(CitySelectResult citySelectResult) {
                adapter.setDatas(citySelectResult.getData());
                Log.e("SelectCityActivity", "====");
            }

            @Override
            public void onError(int code) {

            }
        })));
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
