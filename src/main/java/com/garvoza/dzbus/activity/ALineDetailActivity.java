/*
 * Shows the station timeline of one bus schedule. The schedule id, the two end names, the start
 * and end station ids and a needCar flag come from the launching Intent. A single fetch of the
 * schedule detail fills a TimerAdapter inside a SwipeRecyclerView, and pull-to-refresh runs that
 * same fetch again. Views and the adapter must exist before any extras are read or the request is
 * sent.
 */
package com.garvoza.dzbus.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.SwipeRecyclerView;
import com.garvoza.dzbus.BusService;
import com.garvoza.dzbus.R;
import com.garvoza.dzbus.adapter.TimerAdapter;
import com.garvoza.dzbus.entity.LineDetailBean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ALineDetailActivity extends RxBaseActivity {

    private TextView alineDetailStart;
    private TextView alineDetailEnd;
    private SwipeRecyclerView mRecyclerView;
    /**
     * Schedule id sent to getScheduleDetail. It stays null if the extra is missing.
     */
    private String id;
    /**
     * When true, the adapter is also given the server's current station id.
     */
    private boolean needCar;
    private Context context;
    private TimerAdapter timerAdapter;
    /**
     * Start and end station ids passed to the adapter. Each is 0 when its extra is absent.
     */
    private long startId;
    private long endId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_aline_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        // initView has to come first, because initData writes into the text views and its request
        // relies on timerAdapter already existing.
        initView();
        initData();
    }

    private void initData() {
        context = this;
        String start = getIntent().getStringExtra("start");
        String end = getIntent().getStringExtra("end");
        startId = getIntent().getLongExtra("startId", 0);
        endId = getIntent().getLongExtra("endId", 0);
        alineDetailStart.setText(start);
        alineDetailEnd.setText(end);
        id = getIntent().getStringExtra("id");
        needCar = getIntent().getBooleanExtra("needCar", false);
        getScheduleData();
    }

    private void getScheduleData() {
        // The subscription is handed to the base activity's mRxManager. The request runs on the IO
        // scheduler and its result is handled on the main thread.
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, BusService.class)
                .getScheduleDetail(id)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, false, false, new HaveErrSubscriberListener<LineDetailBean>() {
                    @Override
                    public void onNext(LineDetailBean resultDatasBean) {

                        // The refresh spinner is stopped in both onNext and onError, so a failed
                        // pull-to-refresh does not leave it spinning.
                        mRecyclerView.setRefreshing(false);
                        // The adapter gets the selected ids, the optional current station and the
                        // first hour before the station list itself.
                        timerAdapter.bindId(startId, endId);
                        if (needCar) {
                            timerAdapter.setCurrentId(resultDatasBean.getCurrentStationId());
                        }
                        timerAdapter.bindTime(resultDatasBean.getFirstHour());
                        timerAdapter.setData(resultDatasBean.getStations());
                    }


                    @Override
                    public void onError(int e) {
                        mRecyclerView.setRefreshing(false);
                    }
                })));

    }

    private void initView() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle("班次详情");
        toolbar.setLeftBack(view -> {
            finish();
        });
        alineDetailStart = findViewById(R.id.aline_detail_start);
        alineDetailEnd = findViewById(R.id.aline_detail_end);
        mRecyclerView = findViewById(R.id.swipe_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);


        timerAdapter = new TimerAdapter(this);
        mRecyclerView.setAdapter(timerAdapter);
        mRecyclerView.setLoadMoreEnable(false);
        // Only refresh is turned on, so onLoadMore below is left empty on purpose.
        mRecyclerView.setRefreshEnable(true);
        mRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                getScheduleData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

}
