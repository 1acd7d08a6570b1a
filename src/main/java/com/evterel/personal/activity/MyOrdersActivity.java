/*
 * Lists the passenger's orders in pages of PAGE_SIZE rows in a SwipeRecyclerView. Subclasses
 * change the title, the header rows and the page source by overriding title, addHeader and
 * loadPage. Pull-to-refresh resets page to 1 and load-more increments it, then getOrders fetches
 * that page and merges it into the orders list the adapter shows. A first page replaces the list
 * after re-adding the header, later pages append, and load-more stays enabled only while full
 * pages come back. On failure the counter steps back, so the next load-more asks for the same page
 * again.
 */
package com.evterel.personal.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.personal.PersenalService;
import com.evterel.personal.R;
import com.evterel.personal.adapter.MyOrdersAdapter;
import com.evterel.personal.entity.MyOrderResult;
import com.evterel.personal.interfaces.IType;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The passenger's orders of every service, page by page, under a header that leads to the
 * cancelled ones; a row opens its order as MyOrdersAdapter decides. MyCancelOrderListActivity
 * lists the cancelled ones the same way.
 */
public class MyOrdersActivity extends RxBaseActivity {

    private static final int PAGE_SIZE = 10;

    /** The header row of the list. */
    private static final IType HEADER = () -> 100000;

    private SwipeRecyclerView recyclerView;
    private MyOrdersAdapter adapter;
    /**
     * The adapter is handed this same list, so edits here show after notifyDataSetChanged. Header
     * rows always sit at its start.
     */
    private List<IType> orders = new ArrayList<>();
    /**
     * A 1-based page counter. It changes before each request and may be stepped back after a
     * failed one.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_orders;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> finish());
        toolbar.setTitle(title());
    }

    protected String title() {
        return "我的订单";
    }

    /** The rows above the orders: the header that leads to the cancelled ones. */
    protected void addHeader(List<IType> rows) {
        rows.add(HEADER);
    }

    /** One page of the orders that this screen lists. */
    protected Observable<MyOrderResult> loadPage(PersenalService service, int page, int size) {
        return service.getOrders(page, size);
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.my_orders_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyOrdersAdapter(this);
        // The header goes in before any data, so it shows while the first page is still loading.
        addHeader(orders);
        adapter.setList(orders);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getOrders();
            }

            @Override
            public void onLoadMore() {
                page++;
                getOrders();
            }
        });
        recyclerView.setRefreshing(true);
    }

    private void getOrders() {
        // The page is captured now because another refresh or load-more can change page before the
        // reply arrives. Clear-or-append is then decided by the page this request asked for.
        int requestPage = page;
        mRxManager.add(loadPage(ApiManager.getInstance().createApi(Config.HOST, PersenalService.class), requestPage, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, false, true, new HaveErrSubscriberListener<MyOrderResult>() {
                    @Override
                    public void onNext(MyOrderResult result) {
                        recyclerView.complete();
                        // A code other than 1 shows the server's message and gives back a
                        // load-more step. For example, if page 3 fails, the counter returns to 2
                        // and the next load-more asks for 3 again.
                        if (result.getCode() != 1) {
                            ToastUtil.showMessage(MyOrdersActivity.this, result.message);
                            if (page > 1) {
                                page--;
                            }
                            return;
                        }
                        // A reply for page 1 replaces everything, and addHeader restores the
                        // header rows that clear removed. The cancelled-orders subclass adds no
                        // header here.
                        if (requestPage == 1) {
                            orders.clear();
                            addHeader(orders);
                        }
                        if (result.data != null) {
                            orders.addAll(result.data);
                        }
                        // With PAGE_SIZE 10, a page of 10 keeps load-more on, while a page of 7 or
                        // a missing list turns it off.
                        recyclerView.setLoadMoreEnable(result.data != null && result.data.size() == PAGE_SIZE);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int code) {
                        recyclerView.complete();
                        // A failed request steps back the same way as a bad code, so that page is
                        // requested again.
                        if (page > 1) {
                            page--;
                        }
                    }
                })));
    }
}
