/*
 * Shows the courier's orders in a list under a tab bar. onViewCreated binds the list and the tab
 * bar, creates the presenter with this fragment as its view, puts the adapter on a vertical list,
 * requests the orders and then adds the tabs. The presenter delivers its result through
 * orderSuccess, which passes a non-empty list to the adapter.
 */
package com.milavo.xiaojian.courierfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavo.xiaojian.R;
import com.milavo.xiaojian.adapter.CourierOrderAdapter;
import com.milavo.xiaojian.entity.CourierOrderBean;
import com.milavo.xiaojian.fragment.BaseFragment;
import com.milavo.xiaojian.presenter.CourierOrderPresenter;
import com.milavo.xiaojian.view.CourierOrderView;

import java.util.List;

public class CourierOrderFragment extends BaseFragment implements CourierOrderView {
    private RecyclerView rvOrder;
    private TabLayout tabLayout;
    private CourierOrderPresenter presenter;
    private CourierOrderAdapter adapter;

    public static CourierOrderFragment newInstance() {

        Bundle args = new Bundle();

        CourierOrderFragment fragment = new CourierOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_courier_order, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvOrder = view.findViewById(R.id.rv_fgt_courier_order);
        tabLayout = view.findViewById(R.id.tl_fgt_courier_order);
        presenter = new CourierOrderPresenter(this);
        // The adapter and the layout manager both take the fragment's context, which is available
        // here because the view has already been created.
        adapter = new CourierOrderAdapter(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvOrder.setLayoutManager(manager);
        rvOrder.setAdapter(adapter);
        // The order request goes out before the tabs are added; orderSuccess fills the adapter
        // whenever the result arrives.
        presenter.getCourierOrder();
        init();
    }

    /**
     * Adds two tabs, all orders first and collected second; TabLayout selects the first tab added,
     * so all orders starts selected.
     */
    private void init() {
        tabLayout.addTab(tabLayout.newTab().setText("全部订单"));
        tabLayout.addTab(tabLayout.newTab().setText("已揽件"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * A null or empty list is ignored, so the adapter keeps whatever it showed before and an empty
     * result never clears the screen.
     */
    @Override
    public void orderSuccess(List<CourierOrderBean.DataBean> orderList) {
        if (orderList != null && orderList.size() > 0) {
            adapter.setData(orderList);
        }
    }
}
