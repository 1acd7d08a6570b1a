/*
 * Shows a refund fee breakdown for one order as a pull-to-refresh list. The "type" extra chooses
 * the carpool or shuttle refund endpoint, and "orderId" names the order. `getData` runs only from
 * the list's refresh callback. On both success and error it calls `complete()` to end the refresh
 * state, and on success it replaces the adapter data.
 */
package com.evterel.common.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.common.adapter.RefundDetailAdapter;
import com.evterel.common.entity.RefundDetail;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.SwipeRecyclerView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RefundDetailActivity extends RxBaseActivity {

    /**
     * These values are what the "type" extra must hold for `getData` to send any request.
     */
    public static int BANCHE = 100000;
    public static int PINCHE = 100001;

    private CusToolbar refundDetailTb;
    private SwipeRecyclerView refundDetailRv;


    private long orderId;
    private RefundDetailAdapter adapter;
    private int type;

    /**
     * Both views are looked up here, and `setRv` in `initViews` depends on `refundDetailRv`
     * already being set. So this must run before `initViews`.
     */
    @Override
    public void initToolBar() {
        refundDetailTb = (CusToolbar) findViewById(R.id.refund_detail_tb);
        refundDetailRv = (SwipeRecyclerView) findViewById(R.id.refund_detail_rv);
        refundDetailTb.setTitle("费用明细");
        refundDetailTb.setLeftBack(v -> {
            finish();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_refund_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // With no extra, type is 0, which matches neither constant. No request is made and
        // `complete()` is never called.
        type = getIntent().getIntExtra("type", 0);
        orderId = getIntent().getLongExtra("orderId", 0);
        setRv();
    }

    private void setRv() {
        refundDetailRv.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // There is a single page only: load-more is off and `onLoadMore` is empty.
        refundDetailRv.setLoadMoreEnable(false);
        refundDetailRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RefundDetailAdapter(this);
        refundDetailRv.setAdapter(adapter);
        // Puts the list into its refreshing state as soon as the screen opens.
        refundDetailRv.setRefreshing(true);
    }

    private void getData() {
        Observable observable = null;
        if (type == PINCHE) {
            observable = ApiManager.getInstance()
                    .createApi(Config.HOST, CommonService.class)
                    .getPincheRefundDetail(orderId);
        } else if (type == BANCHE) {
            observable = ApiManager.getInstance()
                    .createApi(Config.HOST, CommonService.class)
                    .getBancheRefundDetail(orderId);
        }

        if (observable != null) {
            // The position of `subscribeOn` makes no difference in RxJava, so the request still
            // runs on IO and the results arrive on the main thread.
            mRxManager.add(observable
                    .filter(new HttpResultFunc<>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new MySubscriber(this, false, false,
                            new HaveErrSubscriberListener<RefundDetail>() {
                                @Override
                                public void onNext(RefundDetail o) {
                                    // Ends the refresh indicator before the list is filled, and
                                    // the error path does the same.
                                    refundDetailRv.complete();
                                    adapter.setData(o.getDataList());
                                }

                                @Override
                                public void onError(int e) {
                                    refundDetailRv.complete();
                                }
                            })));
        }
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
