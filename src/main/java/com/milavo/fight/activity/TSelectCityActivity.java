/*
 * Lists cities from the server so the user can pick a station, then opens TWeilanActivity with the
 * choice. The "stationType" extra picks the source: 1 loads every city of type "2", and 2 loads
 * cities reachable from the "startStationIds" extra. Any other value sets no title and loads
 * nothing. The "flag" extra is only passed through to TWeilanActivity.
 */
package com.milavo.fight.activity;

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
import com.milavo.fight.FightService;
import com.milavo.fight.R;
import com.milavo.fight.adapter.TCityAdapter;
import com.milavo.fight.entity.CitySelectResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TSelectCityActivity extends RxBaseActivity {
    private CusToolbar cusToolbar;
    private RecyclerView rvCity;
    private TCityAdapter adapter;
    private Context context;

    /**
     * Copied from the "flag" extra and forwarded unchanged to TWeilanActivity together with the
     * chosen station.
     */
    private int CHOSE_FLAG;
    private int stationType=0;
    /**
     * The id string for the departure side. It is sent as is to getCityTOArr when stationType is
     * 2.
     */
    private String startStationIds;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adapter = new TCityAdapter(context);
        rvCity = (RecyclerView) findViewById(R.id.id_popupwindow_city);
        cusToolbar = (CusToolbar) findViewById(R.id.id_act_select_city);

        CHOSE_FLAG = getIntent().getIntExtra("flag", 0);
        stationType = getIntent().getIntExtra("stationType", 0);
        startStationIds = getIntent().getStringExtra("startStationIds");
        cusToolbar.setLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rvCity.setLayoutManager(new LinearLayoutManager(this));
        rvCity.setAdapter(adapter);
        // Picking a station passes it on as "StationData" and closes this list, so back from
        // TWeilanActivity skips this screen.
        adapter.setOnTagClickListener(new TCityAdapter.OnTagClickListener() {
            @Override
            public void onTagClickListener(CitySelectResult.DataBean.StationVoBean stationVoBean) {

                Intent intent = new Intent(TSelectCityActivity.this, TWeilanActivity.class);
                intent.putExtra("flag", CHOSE_FLAG);
                intent.putExtra("StationData",stationVoBean);
                startActivity(intent);
                finish();
            }
        });

        // The list stays empty until the chosen request returns and fills the adapter.
        if (stationType==1){
            cusToolbar.setTitle("请选择上车城市");
            getCityAll("2");
        }else if (stationType==2){
            cusToolbar.setTitle("请选择下车城市");
            getCityTOArr(startStationIds);
        }

    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    /**
     * The raw CitySelectResult is delivered without an HttpResultFunc2 step, and its getData list
     * goes straight to the adapter.
     */
    private void getCityAll(String type) {
        Log.e("TSelectCityActivity","type === "+type);
        Observable observable = ApiManager.getInstance()
            .createApi(Config.HOST, FightService.class)
            .getAllCity(type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io());

        mRxManager.add(observable.subscribe(new MySubscriber(this, true, true,
            new HaveErrSubscriberListener<CitySelectResult>() {
                @Override
                public void onNext(CitySelectResult citySelectResult) {

                    adapter.setDatas(citySelectResult.getData());

                }

                // An error leaves the adapter as it was, so the list stays empty if nothing was
                // loaded before.
                @Override
                public void onError(int code) {

                }
            })));
    }
    /**
     * Follows the same flow as getCityAll, but for destinations reachable from the given start
     * stations. A null id string is passed through unchanged.
     */
    private void getCityTOArr(String startStationIds) {

        Observable observable = ApiManager.getInstance()
            .createApi(Config.HOST, FightService.class)
            .getCityTOArr(startStationIds)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io());

        mRxManager.add(observable.subscribe(new MySubscriber(this, true, true,
            new HaveErrSubscriberListener<CitySelectResult>() {
                @Override
                public void onNext(CitySelectResult citySelectResult) {

                    adapter.setDatas(citySelectResult.getData());
                    Log.e("TSelectCityActivity","====");

                }

                @Override
                public void onError(int code) {

                }
            })));
    }

}
