/*
 * Lists the passenger's coupons in pages of PAGE_SIZE through CouponPresenter, which calls
 * showCouponList with each reply. The optional "serviceType" extra decides the mode. When it is
 * present, it filters the list, sets the select title and makes a tap return the coupon id with
 * RESULT_OK. When it is absent, the list is unfiltered and taps do nothing. Refresh resets page to
 * 1 and load-more increments it.
 */
package com.evterel.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.result.EmResult2;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.personal.R;
import com.evterel.personal.adapter.CouponAdapter;
import com.evterel.personal.contract.CouponContract;
import com.evterel.personal.entity.CouonListBean;
import com.evterel.personal.presenter.CouponPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The passenger's coupons. Opened by an order form with its "serviceType", it lists the coupons of
 * that service and hands the tapped one's id back as "couponId"; opened from the centre it lists
 * them all.
 */
@Route(path = "/personal/SelectCouponActivity")
public class SelectCouponActivity extends RxBaseActivity implements CouponContract.View {

    private static final int PAGE_SIZE = 10;

    private SwipeRecyclerView recyclerView;
    private CouponAdapter adapter;
    private CouponPresenter presenter;
    private List<CouonListBean> coupons = new ArrayList<>();
    /**
     * Null when the screen is opened without the extra, and passed to the presenter as is, so the
     * list is not narrowed to one service.
     */
    private String serviceType;
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_coupon;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> finish());
        toolbar.setTitle(getIntent().getStringExtra("serviceType") == null ? "我的优惠券" : "选择优惠券");
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        serviceType = getIntent().getStringExtra("serviceType");
        presenter = new CouponPresenter(this, this);
        recyclerView = findViewById(R.id.coupon_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CouponAdapter();
        adapter.setList(coupons);
        if (serviceType != null) {
            // Only the select mode gets a tap handler. It returns the tapped coupon's id under
            // "couponId" and closes the screen.
            adapter.setOnCouponClick(coupon -> {
                setResult(RESULT_OK, new Intent().putExtra("couponId", coupon.id));
                finish();
            });
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                page = 1;
                presenter.couponList(EmUtil.getPasId(), serviceType, page, PAGE_SIZE);
            }

            @Override
            public void onLoadMore() {
                page++;
                presenter.couponList(EmUtil.getPasId(), serviceType, page, PAGE_SIZE);
            }
        });
        recyclerView.setRefreshing(true);
    }

    @Override
    public RxManager getRxManager() {
        return mRxManager;
    }

    @Override
    public void showCouponList(EmResult2<List<CouonListBean>> emResult2) {
        recyclerView.complete();
        // Reads the current page counter, so a reply while page is 1 replaces the list and later
        // pages append to it.
        if (page == 1) {
            coupons.clear();
        }
        if (emResult2.data != null) {
            coupons.addAll(emResult2.data);
        }
        // Load-more stays on only after a full page of 10, and a shorter or missing page ends
        // paging.
        recyclerView.setLoadMoreEnable(emResult2.data != null && emResult2.data.size() == PAGE_SIZE);
        adapter.notifyDataSetChanged();
    }
}
