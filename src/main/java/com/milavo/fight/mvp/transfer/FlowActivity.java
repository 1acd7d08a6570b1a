/*
 * Hosts the map screen for one carpool order. initViews parses the order from a JSON intent extra,
 * clears that order's notification and hands the map and the order to FlowPresenter; each
 * lifecycle callback is then forwarded to the map view and the presenter. The presenter pushes
 * fresh orders back through showOrder, which installs RunningFragment once, updates the toolbar
 * and starts EvaActivity on one status change. The fragment calls back through the
 * ActFragmentBridge built here to refresh the location or start a cancellation.
 */
package com.milavo.fight.mvp.transfer;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.maps.MapView;
import com.evterel.common.activity.CancelActivity;
import com.evterel.common.activity.EvaActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.PincheOrder;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.widget.CommonDialog;
import com.evterel.component.widget.CusToolbar;
import com.google.gson.Gson;
import com.milavo.fight.R;
import com.milavo.fight.mvp.ActFragmentBridge;
import com.milavo.fight.mvp.RunningFragment;

@Route(path = "/fight/FlowActivity")
public class FlowActivity extends RxBaseActivity implements FlowContract.View {

    MapView mapView;
    FrameLayout fragmentFrame;

    CusToolbar toolbar;

    FlowPresenter presenter;

    /**
     * Callbacks handed to RunningFragment. The bridge is created in initViews, so showOrder must
     * not run before initViews or the fragment gets a null bridge.
     */
    private ActFragmentBridge bridge;

    RunningFragment runningFragment;
    Fragment currentFragment;

    /**
     * Latest order known to this screen: it starts as the intent's order and is replaced by each
     * showOrder call. The bridge's cancelOrder reads its orderId.
     */
    PincheOrder pincheOrder;

    @Override
    public void showOrder(PincheOrder pincheOrder) {
        // The fragment is created and added only once; later calls just pass it the new order.
        if (runningFragment == null) {
            runningFragment = new RunningFragment();
            runningFragment.setBridge(bridge);
            switchFragment(runningFragment);
        }
        runningFragment.setPincheOrder(pincheOrder);

        setTitle(pincheOrder);
        // Starts EvaActivity only on the change into status 30. With a held status of 25 and a new
        // status of 30 it fires; the next push of 30 compares 30 with 30 and does not. Because
        // initViews seeds the field from the intent, an order that already arrives with status 30
        // never triggers it.
        if (this.pincheOrder != null && pincheOrder.status == 30) {
            if (this.pincheOrder.status != pincheOrder.status) {
                Intent intent = new Intent(this, EvaActivity.class);
                intent.putExtra("orderId", pincheOrder.orderId);
                intent.putExtra("driverPhoto", pincheOrder.driverPhoto);
                intent.putExtra("driverName", pincheOrder.driverNickName);
                startActivity(intent);
            }
        }
        // Stored after the check above, so during that check the field still holds the previous
        // status.
        this.pincheOrder = pincheOrder;
    }

    @Override
    public void initToolBar() {
        toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(view -> finish());
    }

    @Override
    public void setTitle(PincheOrder order) {
        if (toolbar == null) {
            toolbar = findViewById(R.id.cus_toolbar);
        }
        // The share action is attached again on every call, and only the branches for 40, 45 and
        // 55 remove it. A status that matches no branch keeps the previous title.
        toolbar.setRightText("行程分享", view -> presenter.shareTravel());
        if (order.status == 1) {
            toolbar.setTitle("未支付");
        } else if (order.status == 5) {
            toolbar.setTitle("行程未开始");
        } else if (order.status == 10) {
            toolbar.setTitle("行程未开始");
        } else if (order.status == 15) {
            toolbar.setTitle("等待上车");
        } else if (order.status == 20) {
            toolbar.setTitle("等待上车");
        } else if (order.status == 25) {
            toolbar.setTitle("行程中");
        } else if (order.status == 30) {
            toolbar.setTitle("已到达");
        } else if (order.status == 40) {
            toolbar.setRightText("", null);
            toolbar.setTitle("已结束");
        } else if (order.status == 35) {
            toolbar.setTitle("已错过");
        } else if (order.status == 45 || order.status == 55) {
            toolbar.setRightText("", null);
            toolbar.setTitle("已取消");
        }
    }

    @Override
    public RxManager getRxManager() {
        return mRxManager;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fight_flow;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mapView = findViewById(R.id.map_view);
        fragmentFrame = findViewById(R.id.bottom_control_fragment);
        // The map view must receive onCreate before getMap is read for the presenter below.
        mapView.onCreate(savedInstanceState);

        bridge = new ActFragmentBridge() {
            @Override
            public void locRefresh() {
                presenter.locRefresh();
            }

            @Override
            public void cancelOrder() {
                Intent intent = new Intent(FlowActivity.this, CancelActivity.class);
                // Reads the field when the bridge is called, so the order id comes from the latest
                // showOrder. Request code 1014 must match the check in onActivityResult.
                intent.putExtra("orderId", pincheOrder.orderId);
                intent.putExtra("orderType", "carpool");
                startActivityForResult(intent, 1014);
            }
        };
        String orderStr = getIntent().getStringExtra("pincheOrder");

        // Strips every backslash and newline from the extra before Gson parses it.
        pincheOrder = new Gson().fromJson(orderStr.replaceAll("\\\\", "").replaceAll("\n", ""), PincheOrder.class);

        NotificationManager manager = (NotificationManager)
                XApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // The notification id is the order id cast to int, which keeps only the low 32 bits of
            // the long.
            manager.cancel((int) pincheOrder.orderId);
        }

        // Built last because it needs the map, the parsed order and this view. The lifecycle
        // overrides below assume it already exists.
        presenter = new FlowPresenter(this, this, mapView.getMap(), pincheOrder);
        presenter.initMap();
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    /**
     * Each lifecycle callback forwards to the presenter, and also to the map view where the map
     * needs it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        presenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void switchFragment(Fragment to) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Selecting the fragment already shown does nothing; the transaction opened above is never
        // committed.
        if (currentFragment == to) {
            return;
        }

        // A new fragment is added to the bottom container, tagged with its class name, and the old
        // one is hidden rather than removed. An already added fragment only swaps visibility.
        if (!to.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.bottom_control_fragment, to,
                    to.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(to);
        }
        currentFragment = to;
        transaction.commit();
    }

    @Override
    public void onCancelOrderSuc() {

    }

    CommonDialog commonDialog;

    @Override
    public void showDialog() {
        // The dialog is built once and reused. The isShowing check stops a repeated call from
        // showing it twice.
        if (commonDialog == null) {
            commonDialog = new CommonDialog(this, R.layout.dialog_common) {
                @Override
                public void initData(View view) {
                    ImageView iv = view.findViewById(R.id.dialog_common_iv);
                    iv.setImageResource(R.mipmap.ic_pinche_alert);
                    TextView tvMessage = view.findViewById(R.id.dialog_common_tv);
                    TextView tvOk = view.findViewById(R.id.dialog_common_bt);

                    tvMessage.setText("您的订单已被取消");
                    tvOk.setText("我知道了");
                    tvOk.setOnClickListener(v -> commonDialog.dismiss());
                }
            };
            commonDialog.setCanceledOnTouchOutside(false);
        }

        if (!commonDialog.isShowing()) {
            commonDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen only when the cancel screen started by the bridge reports success.
        if (resultCode == RESULT_OK && requestCode == 1014) {
            finish();
        }
    }
}
