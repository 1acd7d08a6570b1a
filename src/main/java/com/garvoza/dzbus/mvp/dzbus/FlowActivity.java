/*
 * Shows the progress of one bus order on a map, with a control fragment in the bottom frame.
 * initViews parses the order JSON from the launching intent, clears that order's notification, and
 * builds the presenter around the map. Each lifecycle callback is forwarded to both the map view
 * and the presenter. The presenter pushes updates back through showOrder, which updates the
 * running fragment and the toolbar. Cancelling goes through the bridge to a separate cancel
 * screen, and an OK result from it closes this one.
 */
package com.garvoza.dzbus.mvp.dzbus;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.maps.MapView;
import com.evterel.common.activity.CancelActivity;
import com.evterel.common.activity.EvaActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.BusOrder;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.widget.CommonDialog;
import com.evterel.component.widget.CusToolbar;
import com.google.gson.Gson;
import com.garvoza.dzbus.R;
import com.garvoza.dzbus.mvp.ActFragmentBridge;
import com.garvoza.dzbus.mvp.RunningFragment;

@Route(path = "/dzbus/BusActivity")
public class FlowActivity extends RxBaseActivity implements FlowContract.View {

    MapView mapView;

    CusToolbar toolbar;

    FrameLayout fragmentFrame;

    FlowPresenter presenter;

    private boolean hasShowing;
    CommonDialog commonDialog;
    RunningFragment runningFragment;
    private ActFragmentBridge bridge;
    /**
     * Holds the last order seen. It starts as the order parsed from the intent, showOrder compares
     * each incoming status against it, and the bridge's cancelOrder reads its orderId.
     */
    BusOrder busOrder;
    /**
     * Tracks the fragment currently in the bottom frame so that switchFragment can hide it before
     * showing another.
     */
    Fragment currentFragment;

    @Override
    public RxManager getRxManager() {
        return mRxManager;
    }

    @Override
    public void showOrder(BusOrder order) {
        // Only the first update creates and attaches the running fragment; later updates just pass
        // the new order to the same instance.
        if (runningFragment == null) {
            runningFragment = new RunningFragment();
            runningFragment.setBridge(bridge);

            switchFragment(runningFragment);
        }
        runningFragment.setBusOrder(order);
        setTitle(order);

        // The evaluation screen opens only on a change into status 15. For example, a stored
        // status of 10 followed by an incoming 15 launches it once; a later 15 does not, because
        // busOrder already holds 15. If the intent's order was already 15, it never launches.
        if (busOrder != null && order.status == 15 && busOrder.status != order.status) {
            Intent intent = new Intent(this,EvaActivity.class);
            intent.putExtra("orderId",order.orderId);
            intent.putExtra("driverPhoto",order.driverPhoto);
            intent.putExtra("driverName",order.driverNickName);
            startActivity(intent);
        }

        // Stored after the comparison above, so that the check sees the previous status rather
        // than the new one.
        busOrder = order;
    }

    @Override
    public void initToolBar() {
        toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(view -> finish());

        toolbar.setTitle("读取中...");
    }

    @Override
    public void setTitle(BusOrder order) {
        // Looks the toolbar up again if this runs before initToolBar has assigned it.
        if (toolbar == null) {
            toolbar = findViewById(R.id.cus_toolbar);
        }

        // The share action is reattached on every call and then cleared for statuses 25, 30 and
        // 35. Any status not listed below keeps the previous title.
        toolbar.setRightText("行程分享", view -> presenter.shareTravel());

        if (order.status == 1) {
            toolbar.setTitle("未支付");
        } else if (order.status == 5) {
            toolbar.setTitle("行程未开始");
        } else if (order.status == 6) {
            toolbar.setTitle("等待上车");
        } else if (order.status == 8) {
            toolbar.setTitle("等待上车");
        } else if (order.status == 10) {
            toolbar.setTitle("行程中");
        } else if (order.status == 15) {
            toolbar.setTitle("已到达");
        } else if (order.status == 25) {
            toolbar.setTitle("已结束");
            toolbar.setRightText("", null);
        }else if (order.status == 20) {
            toolbar.setTitle("已跳过");
        } else if (order.status == 30 || order.status == 35) {
            toolbar.setTitle("已取消");
            toolbar.setRightText("", null);
        }
    }

    @Override
    public void showDialog() {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(this, R.layout.dialog_common) {
                @Override
                public void onLeftClick() {
                    hasShowing = false;
                }

                @Override
                public void onRightClick() {
                    hasShowing = false;
                }
            };
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.setOnCancelListener(dialog -> hasShowing = false);
        }
        // hasShowing stops repeated show calls from stacking the dialog. The two buttons and a
        // back-key cancel reset it, and outside taps cannot close the dialog.
        if (commonDialog != null && !hasShowing) {
            hasShowing = true;
            commonDialog.show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dzbus_flow;
    }

    @Override
    public void onCancelOrderSuc() {

    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Keeps the display awake while this screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mapView = findViewById(R.id.map_view);
        fragmentFrame = findViewById(R.id.bottom_control_fragment);
        // The map view needs onCreate with the saved state before its map is used; the matching
        // onResume, onPause, onSaveInstanceState and onDestroy calls are forwarded below.
        mapView.onCreate(savedInstanceState);

        bridge = new ActFragmentBridge() {
            @Override
            public void locRefresh() {
                presenter.locRefresh();
            }

            @Override
            public void cancelOrder() {
                Intent intent = new Intent(FlowActivity.this, CancelActivity.class);
                intent.putExtra("orderId", busOrder.orderId);
                intent.putExtra("orderType", "country");
                // Request code 1014 is matched in onActivityResult to close this screen.
                startActivityForResult(intent, 1014);
            }
        };

        // Strip escaping backslashes and newlines before parsing the order JSON
        String busOrderStr = getIntent().getStringExtra("busOrder");
        // The first pattern is a regular expression that matches one literal backslash, so every
        // backslash is removed, not only doubled ones.
        busOrderStr = busOrderStr.replaceAll("\\\\", "").replaceAll("\n", "");
        busOrder = new Gson().fromJson(busOrderStr, BusOrder.class);

        NotificationManager notificationManager = (NotificationManager)
                XApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The notification id is the order id narrowed to int, so this clears the notification
            // that was posted under that id.
            notificationManager.cancel((int) busOrder.orderId);
        }

        // The presenter exists only after initViews runs, and the lifecycle methods below call it
        // without a null check.
        presenter = new FlowPresenter(this, this, mapView.getMap(), busOrder);
        presenter.initMap();
    }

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
        presenter.onDestroy();
    }

    @Override
    public void switchFragment(Fragment targetFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // Returns without committing when the target is already current, so repeated switches to
        // the same fragment change nothing.
        if (currentFragment == targetFragment) {
            return;
        }

        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            // The first time a fragment is shown, it is added to the bottom frame with its class
            // name as the tag, on top of the hidden previous one.
            fragmentTransaction.add(R.id.bottom_control_fragment, targetFragment, targetFragment.getClass().getName());
        } else {
            fragmentTransaction.hide(currentFragment).show(targetFragment);
        }

        currentFragment = targetFragment;

        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen when the cancel screen started by the bridge returns an OK result.
        if (resultCode == RESULT_OK && requestCode == 1014) {
            finish();
        }
    }
}
