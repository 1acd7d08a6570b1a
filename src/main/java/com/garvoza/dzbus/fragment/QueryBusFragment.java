/*
 * Lists bus departures between two stations for one day, fetched page by page through
 * BusService.getBanciInfo using the values read in setArguments. A pull-to-refresh resets page to
 * 1 and a load-more raises it; both then call loadData, which hands each successful result to
 * onSuc. onSuc moves departures that can no longer be sold behind the bookable ones, sorts each
 * group by departure time and decides whether another page exists. Tapping a bookable departure
 * copies this query's station details into it and opens the order confirmation screen.
 */
package com.garvoza.dzbus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.evterel.component.Config;
import com.evterel.component.base.RxLazyFragment;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.Log;
import com.evterel.component.widget.SwipeRecyclerView;
import com.garvoza.dzbus.BusService;
import com.garvoza.dzbus.R;
import com.garvoza.dzbus.activity.DZBusConfirmOrderActivity;
import com.garvoza.dzbus.adapter.QueryBusAdapter;
import com.garvoza.dzbus.entity.QueryBusBean;
import com.garvoza.dzbus.entity.QueryBusListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QueryBusFragment extends RxLazyFragment {

    private String day;
    private long startId;
    private long endId;
    private String startName;
    private String endName;
    private String startAddress;
    private String endAddress;
    /**
     * page counts from 1 and size is the page length; onSuc compares the server's total against
     * page * size to decide whether load-more stays enabled.
     */
    private int page = 1;
    private int size = 100;

    private SwipeRecyclerView swipeRecyclerView;
    private TextView noTicket;
    private List<QueryBusListBean> listData;

    private QueryBusAdapter adapter;

    private Long lineId;
    private int startSequence;

    /**
     * The arguments are copied into fields as soon as they are set, so the query values are ready
     * before the view is built; a null bundle leaves the defaults in place.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            day = args.getString("day");
            startId = args.getLong("startId");
            endId = args.getLong("endId");
            startName = args.getString("startName");
            endName = args.getString("endName");
            startAddress = args.getString("startAddress");
            endAddress = args.getString("endAddress");
            // startSequence defaults to 1 and lineId to 0 when the caller omits them; both are
            // sent to the query unchanged.
            startSequence = args.getInt("startSequence", 1);
            lineId = args.getLong("lineId", 0L);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_query_bus;
    }

    @Override
    public void finishCreateView(Bundle state) {

        swipeRecyclerView = (SwipeRecyclerView) $(R.id.swipe_recycler_view);
        noTicket = (TextView) $(R.id.no_ticket);
        swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // page is raised before the request is made; onError in loadData lowers it again,
                // so a failed load-more retries the same page.
                page++;
                loadData();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        swipeRecyclerView.setLayoutManager(layoutManager);
        // Load-more stays off until onSuc finds more results than the pages loaded so far.
        swipeRecyclerView.setLoadMoreEnable(false);

        adapter = new QueryBusAdapter(getContext(), startName, endName);
        adapter.setListener(bean -> {
            // Only departures with restrict == 1 or free seats open the order screen; taps on any
            // other row do nothing.
            if (bean.restrict == 1 || bean.seats > 0) {
            } else {
                return;
            }
            Intent intent = new Intent(getContext(), DZBusConfirmOrderActivity.class);
            // The bean's station ids, names and addresses are replaced with this fragment's query
            // values before it travels in the Intent as a Serializable extra.
            bean.startId = startId;
            bean.endId = endId;
            bean.startStationName = startName;
            bean.endStationName = endName;
            bean.startAddress = startAddress;
            bean.endAddress = endAddress;
            intent.putExtra("queryBusListBean", bean);
            startActivity(intent);
        });
        swipeRecyclerView.setAdapter(adapter);

        // listData is created here, so onSuc relies on the view being built before any load
        // finishes.
        listData = new ArrayList<>();
    }

    @Override
    protected void lazyLoad() {
        swipeRecyclerView.setRefreshing(true);
    }

    @Override
    protected void loadData() {
        Log.e("QueryBusFragment", "startId====" + startId);
        Log.e("QueryBusFragment", "endId====" + endId);
        Log.e("QueryBusFragment", "day====" + day);
        Log.e("QueryBusFragment", "startSequence====" + startSequence);
        Log.e("QueryBusFragment", "page====" + page);
        Log.e("QueryBusFragment", "size====" + size);
        Log.e("QueryBusFragment", "lineId====" + lineId);
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // because onSuc and showErr update views.
        Observable busListQueryOb = ApiManager
                .getInstance()
                .createApi(Config.HOST, BusService.class)
                .getBanciInfo(startId, endId, day, startSequence, page, size, lineId)
                .filter(new HttpResultFunc<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        mRxManager.add(busListQueryOb.subscribe(new MySubscriber<>(getContext(), false, false, new HaveErrSubscriberListener<QueryBusBean>() {
            @Override
            public void onNext(QueryBusBean queryBusBean) {
                onSuc(queryBusBean);
            }

            @Override
            public void onError(int code) {
                // page never drops below 1, so a failed first load still retries page 1.
                if (page > 1) {
                    page--;
                }
                showErr();
            }
        })));
    }

    private void onSuc(QueryBusBean queryBusBean) {
        swipeRecyclerView.complete();
        // Page 1 replaces the list; later pages are appended to what is already shown.
        if (page == 1) {
            listData.clear();
        }
        if (queryBusBean != null && queryBusBean.data != null) {
            listData.addAll(queryBusBean.data);
        }
        List<QueryBusListBean> del = new ArrayList<>();
        long time = System.currentTimeMillis();

        for (QueryBusListBean qb : listData) {
            // The cutoff is in seconds: departure time minus the stop-sale minutes plus the delay
            // minutes. For example, time 1000000, stopSaleMinute 30 and waitTime 10 give 1000000 -
            // 1800 + 600 = 998800, and sales end once the current time in milliseconds reaches
            // 998800000.
            long laterVal = qb.waitTime * 60 + (qb.time - qb.stopSaleMinute * 60);

            // A departure is kept as bookable only while it is before its cutoff and its status is
            // not 10; anything else goes into del.
            if (time < laterVal * 1000 && qb.status != 10) {
            } else {//停售
                del.add(qb);
            }
        }
        // Stopped departures are taken out and added back at the end, so they stay visible but sit
        // below every bookable one, each group in ascending time order.
        listData.removeAll(del);
        //顺序排序
        Collections.sort(listData, (o1, o2) -> {
            if (o1.time > o2.time) {
                return 1;
            } else if (o1.time < o2.time) {
                return -1;
            }
            return 0;
        });
        Collections.sort(del, (o1, o2) -> {
            if (o1.time > o2.time) {
                return 1;
            } else if (o1.time < o2.time) {
                return -1;
            }
            return 0;
        });
        listData.addAll(del);
        if (queryBusBean != null) {
            // For example, total 250 on page 2 with size 100 gives 250 > 200, so load-more is
            // enabled; on page 3 it becomes 250 > 300, which is false, and load-more is turned
            // off.
            if (queryBusBean.total > page * size) {
                swipeRecyclerView.setLoadMoreEnable(true);
            } else {
                swipeRecyclerView.setLoadMoreEnable(false);
            }
        } else {
            swipeRecyclerView.setLoadMoreEnable(false);
        }
        adapter.setData(listData);
        // An empty list, after any page or after filtering, shows the noTicket view in place of
        // the list.
        if (listData.size() == 0) {
            showErr();
        } else {
            hideErr();
        }
    }

    private void showErr() {
        swipeRecyclerView.complete();
        noTicket.setVisibility(View.VISIBLE);
        // Tapping the noTicket view hides it and puts the list back into the refreshing state.
        noTicket.setOnClickListener(v -> {
            hideErr();
            swipeRecyclerView.setRefreshing(true);
        });
    }

    private void hideErr() {
        noTicket.setVisibility(View.GONE);
    }

}
