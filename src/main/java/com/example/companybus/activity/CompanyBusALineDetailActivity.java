/*
 * Loads one schedule's detail, keyed by the "id" extra, and feeds it to CompanyBusTimerAdapter as
 * a station list. initViews builds the views before reading extras and firing the first request,
 * so the recycler and adapter exist before any response arrives. Every refresh goes through
 * getScheduleData, whether it is the first load, a pull-down or a poll tick. getScheduleData
 * rebinds station ids, status, the optional current station, first hour and stations on the main
 * thread.
 */
package com.example.companybus.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.SwipeRecyclerView;
import com.example.companybus.CompanyBusService;
import com.example.companybus.R;
import com.example.companybus.adapter.CompanyBusTimerAdapter;
import com.example.companybus.entity.LineDetailBean;
import com.example.companybus.util.PollingUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows schedule detail with its station list. It is refreshed by pull-down and by a 15-second
 * poll while the screen is started.
 */
public class CompanyBusALineDetailActivity extends RxBaseActivity {

    private SwipeRecyclerView mRecyclerView;
    private TextView alineDetailEnd, alineDetailStart;
    private CompanyBusTimerAdapter timerAdapter;
    private Context context;

    /**
     * Created anew in each onStart. onStop and onDestroy must pass this same instance to end the
     * poll it started.
     */
    private Runnable runnable;

    /**
     * Also recreated in each onStart, on a Handler bound to the main looper, so each tick runs
     * getScheduleData on the UI thread.
     */
    private PollingUtil pollingUtil;
    private String scheduleId;
    private boolean needCar;
    private long startId, endId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_aline_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initData() {
        context = this;
        String start = getIntent().getStringExtra("start");
        String end = getIntent().getStringExtra("end");
        // Both ids default to 0 when the extra is absent. They are rebound to the adapter on every
        // response.
        startId = getIntent().getLongExtra("startId", 0);
        endId = getIntent().getLongExtra("endId", 0);
        alineDetailStart.setText(start);
        alineDetailEnd.setText(end);
        scheduleId = getIntent().getStringExtra("id");
        // Defaults to false. ClassesListActivity sends true.
        needCar = getIntent().getBooleanExtra("needCar", false);

        getScheduleData();

    }

    @Override
    protected void onStart() {
        super.onStart();
        pollingUtil = new PollingUtil(new Handler(getMainLooper()));
        runnable = new Runnable() {
            @Override
            public void run() {
                getScheduleData();
            }
        };
        // Repeats getScheduleData every 15 * 1000 = 15000 ms while the screen is started.
        pollingUtil.startPolling(runnable, 15 * 1000, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each onStart begins a new poll, so the running one ends here.
        pollingUtil.endPolling(runnable);
    }

    /**
     * 获取班次详情数据
     */
    private void getScheduleData() {
        // HttpResultFunc2 unwraps the EmResult2 into the LineDetailBean before onNext. The network
        // call runs on IO, and the adapter calls below run on the main thread. The subscription is
        // added to mRxManager.
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CompanyBusService.class)
                .getScheduleDetail(scheduleId)
                .map(new HttpResultFunc2<LineDetailBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, false, false, new HaveErrSubscriberListener<LineDetailBean>() {
                    @Override
                    public void onNext(LineDetailBean lineDetailBean) {
                        // The refresh indicator is cleared on success and on error, so a pull-down
                        // never stays spinning.
                        mRecyclerView.setRefreshing(false);
                        // Ids, status, current station and first hour are bound before setData, so
                        // the new station list is drawn with them.
                        timerAdapter.bindId(startId,endId);
                        timerAdapter.setStatus(lineDetailBean.getStatus());
                        // Without needCar, the adapter is never given a current station id.
                        if(needCar)
                            timerAdapter.setCurrentId(lineDetailBean.getCurrentStationId());
                        timerAdapter.bindTime(lineDetailBean.getFirstHour());
                        timerAdapter.setData(lineDetailBean.getStations());
                    }

                    @Override
                    public void onError(int code) {
                        mRecyclerView.setRefreshing(false);
                    }
                })));
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    private void initView() {
        CusToolbar cusToolbar = findViewById(R.id.cus_toolbar);
        cusToolbar.setTitle("班次详情");
        cusToolbar.setLeftBack(v -> finish());

        alineDetailStart = (TextView) findViewById(R.id.aline_detail_start);
        alineDetailEnd = (TextView) findViewById(R.id.aline_detail_end);

        mRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipe_recycler);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        timerAdapter = new CompanyBusTimerAdapter(this);
        mRecyclerView.setAdapter(timerAdapter);

        // Only pull-down refresh is enabled. onLoadMore below is left empty.
        mRecyclerView.setLoadMoreEnable(false);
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
    protected void onDestroy() {
        super.onDestroy();
        // Ends the same runnable as onStop. pollingUtil and runnable are assigned only in onStart.
        pollingUtil.endPolling(runnable);
    }
}
