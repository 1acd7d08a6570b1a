/*
 * Shows a list of express routes so the user can choose one. The adapter is created and attached
 * to the list before the fetch starts, so success only needs to hand the data to it. Tapping a
 * route returns it to the caller with result code 1, as a serialised "result" inside a "bundle"
 * extra, and closes the screen.
 */
package com.milavo.xiaojian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evterel.component.base.RxBaseActivity;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.adapter.ExpressRouteAdapter;
import com.milavo.xiaojian.entity.ExpressRouteBean;
import com.milavo.xiaojian.presenter.ExpressRoutePresenter;
import com.milavo.xiaojian.util.SpaceItemDecoration;
import com.milavo.xiaojian.view.ExpressRouteView;

import java.util.List;

public class ExpressRouteActivity extends RxBaseActivity implements ExpressRouteView {

    public RecyclerView rvExpressRoute;
    private ExpressRouteAdapter adapter;
    private Context context;
    private ExpressRoutePresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_express_route;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        init();
    }

    private void init() {

        context = this;
        adapter = new ExpressRouteAdapter(context);
        presenter = new ExpressRoutePresenter(this);

        rvExpressRoute = findViewById(R.id.rv_act_express_route);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        rvExpressRoute.setLayoutManager(manager);
        // Adds spacing between rows; the value 20 is passed straight to SpaceItemDecoration.
        rvExpressRoute.addItemDecoration(new SpaceItemDecoration(20));
        rvExpressRoute.setAdapter(adapter);

        presenter.getExpressRoute("","");

        // The listener is set on the adapter the list already holds. This activity never replaces
        // that adapter, so the listener stays in force after later data arrives.
        adapter.setOnItemOnClickListener(new ExpressRouteAdapter.OnItemOnClickListener() {
            @Override
            public void onItemClick(ExpressRouteBean.DataBean dataBean) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("result",dataBean);
                intent.putExtra("bundle",bundle);
                setResult(1,intent);
                finish();
            }
        });

        findViewById(R.id.iv_act_express_route_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void success(List<ExpressRouteBean.DataBean> data) {
        // A null or empty answer is ignored, so any rows already shown stay in place.
        if (data != null && data.size() > 0){
            adapter.setData(data);
        }
    }

    @Override
    public void fail() {

    }
}
