/*
 * Home screen for custom bus service, registered with ARouter under /dzbus/DzBusActivity. A
 * RecyclerView shows a fixed header item followed by the hot lines from getHotLines. A station
 * picked on another screen comes back through onActivityResult and is passed to the adapter. At
 * startup it also fetches the "country" running orders, and if one has orderType "custom" it shows
 * a dialog that offers to open that order's confirmation screen.
 */
package com.garvoza.dzbus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.common.CommonService;
import com.evterel.common.entity.StationAirLine;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.QuanoraBaseOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.MsgDialog;
import com.garvoza.dzbus.BusService;
import com.garvoza.dzbus.R;
import com.garvoza.dzbus.adapter.AirportLineAdapter;
import com.garvoza.dzbus.entity.AirportLineBean;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/dzbus/DzBusActivity")
public class DzBusActivity extends RxBaseActivity implements View.OnClickListener {

    private CusToolbar cusToolbar;
    private RecyclerView recyAirportLine;
    private AirportLineAdapter adapter;
    /**
     * Header item, kept in a field so it can be put back in front of the server list when that
     * list replaces the adapter's data.
     */
    private AirportLineBean header;

    /**
     * Kept in a field so the negative button's lambda can dismiss the dialog it belongs to.
     */
    MsgDialog msgDialog;

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dz_bus;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        cusToolbar = findViewById(R.id.cus_toolbar);
        ImageView imgBack = cusToolbar.findViewById(R.id.left_icon);
        // The activity listens only to the toolbar's back icon, which is why onClick simply
        // finishes.
        imgBack.setOnClickListener(this);
        TextView title = cusToolbar.findViewById(R.id.title);
        title.setText(R.string.custom_bus);
        recyAirportLine = findViewById(R.id.recy_airport_line);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyAirportLine.setLayoutManager(linearLayoutManager);
        recyAirportLine.setItemAnimator(new DefaultItemAnimator());
        recyAirportLine.setNestedScrollingEnabled(false);
        // The adapter and its header-only list are set up before the two requests are sent, so
        // both callbacks always find a non-null adapter.
        loadRecyclerData();
        getAirLine();
        getRunningOrder();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries a "station" extra is passed on; any other result leaves
        // the adapter unchanged.
        if (resultCode == RESULT_OK && data.getSerializableExtra("station") != null) {
            StationAirLine stationAirLine = (StationAirLine) data.getSerializableExtra("station");
            if (adapter != null) adapter.setStation(stationAirLine);
        }
    }

    private void loadRecyclerData() {
        List<AirportLineBean> airportLineBeanList = new ArrayList<>();
        adapter = new AirportLineAdapter(this);
        // The list starts with just the header, so the screen shows it even when the hot-line
        // request fails or returns nothing.
        header = new AirportLineBean(0);
        airportLineBeanList.add(header);
        recyAirportLine.setAdapter(adapter);
        adapter.setList(airportLineBeanList);
    }

    private void getAirLine() {
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, BusService.class)
                .getHotLines()
                .map(new HttpResultFunc2<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new MySubscriber<>(this, false, false, (List<AirportLineBean> airportLineBeanList) -> {
                    // A null or empty reply is ignored and the header-only list stays. With three
                    // hot lines, for example, the adapter gets four items, with the header at
                    // index 0.
                    if (airportLineBeanList != null && airportLineBeanList.size() != 0) {
                        airportLineBeanList.add(0, header);
                        adapter.setList(airportLineBeanList);
                    }
                })));
    }

    private void getRunningOrder() {
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getRunningOrders("country")
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, false, false, new NoErrSubscriberListener<List<QuanoraBaseOrder>>() {
                    @Override
                    public void onNext(List<QuanoraBaseOrder> resultDatasBeans) {
                        if (resultDatasBeans != null) {
                            for (QuanoraBaseOrder order : resultDatasBeans) {
                                // orderType is compared with TextUtils.equals, which also works
                                // when it is null. The first order of type "custom" opens the
                                // dialog, and the return then stops the scan, so at most one
                                // dialog is shown.
                                if (TextUtils.equals(order.orderType, "custom")) {
                                    msgDialog = new MsgDialog.Builder(DzBusActivity.this)
                                            .setTitle("订单状态")
                                            .setMessage("检测到未完成的订单")
                                            .setPositiveButton("前往", () -> {
                                                Intent intent = new Intent(DzBusActivity.this, DZBusConfirmOrderActivity.class);
                                                // type 1 and the order id tell
                                                // DZBusConfirmOrderActivity to open this existing
                                                // order.
                                                intent.putExtra("type", 1);
                                                intent.putExtra("order_id", order.id);
                                                startActivity(intent);
                                                // This activity finishes after starting the
                                                // confirmation screen, so Back does not come back
                                                // here.
                                                finish();
                                            })
                                            .setNegativeButton("取消", () -> {
                                                msgDialog.dismiss();
                                            }).create();
                                    // The dialog cannot be dismissed by tapping outside it or
                                    // pressing Back; the user must choose one of its two buttons.
                                    msgDialog.setCancelable(false);
                                    msgDialog.show();
                                    return;
                                }
                            }
                        }
                    }
                })));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
