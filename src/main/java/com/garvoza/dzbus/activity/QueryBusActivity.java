package com.garvoza.dzbus.activity;

import android.os.Bundle;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.widget.CusToolbar;
import com.garvoza.dzbus.R;
import com.garvoza.dzbus.fragment.QueryBusFragment;

/**
 * The runs of one line between the picked boarding and alighting stations on one day. The
 * extras (day, startId, endId, startName, endName, startAddress, endAddress, startSequence,
 * lineId) are handed on as the arguments of the QueryBusFragment it hosts.
 */
public class QueryBusActivity extends RxBaseActivity {

    @Override
    public void initToolBar() {
        super.initToolBar();
        CusToolbar cusToolbar = findViewById(R.id.cus_toolbar);
        cusToolbar.setTitle(getIntent().getStringExtra("startName") + "-" + getIntent().getStringExtra("endName"));
        cusToolbar.setLeftBack(view -> finish());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_query_bus;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            QueryBusFragment fragment = new QueryBusFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.query_bus_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
