/*
 * Shows the hot lines fetched from BusService.getHotLines in an AirportLineAdapter list. initViews
 * wires up the list and starts the first load. Each pull-to-refresh runs the same getLines
 * request, whose result replaces the rows and whose end, on success or error, stops the refresh
 * indicator.
 */
package com.garvoza.dzbus.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.SwipeRecyclerView;
import com.garvoza.dzbus.BusService;
import com.garvoza.dzbus.R;
import com.garvoza.dzbus.adapter.AirportLineAdapter;
import com.garvoza.dzbus.entity.AirportLineBean;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * All custom bus lines, in the same rows as the hot lines of the home screen: a tap opens the
 * line on QueryStationActivity. Pull to refresh reloads them.
 */
public class AllLineActivity extends RxBaseActivity {

    private SwipeRecyclerView recyclerView;
    private AirportLineAdapter adapter;

    @Override
    public void initToolBar() {
        super.initToolBar();
        CusToolbar cusToolbar = findViewById(R.id.cus_toolbar);
        cusToolbar.setTitle("全部线路");
        cusToolbar.setLeftBack(view -> finish());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_line;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.all_line_srv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AirportLineAdapter(this);
        recyclerView.setAdapter(adapter);
        // Load-more is off and onLoadMore is empty: the whole list comes from one request, so only
        // refresh reloads it.
        recyclerView.setLoadMoreEnable(false);
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                getLines();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Loads once at start, so the list is filled without a pull gesture.
        getLines();
    }

    private void getLines() {
        // The map step runs on the io thread. doOnTerminate sits after observeOn, so complete()
        // runs on the main thread whether the call succeeds or fails. The subscription is handed
        // to mRxManager, not kept in a field here.
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, BusService.class)
                .getHotLines()
                .map(new HttpResultFunc2<>())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> recyclerView.complete())
                .subscribeOn(Schedulers.io())
                .subscribe(new MySubscriber<>(this, true, false, (List<AirportLineBean> lines) -> {
                    // Each response goes to setList, the only place the adapter gets its rows.
                    adapter.setList(lines);
                })));
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
