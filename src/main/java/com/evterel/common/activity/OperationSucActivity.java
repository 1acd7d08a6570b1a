/*
 * Shows a success screen after an order action and, after a countdown, closes it or opens a
 * follow-up screen. The "type" extra picks the headline and countdown text, and "orderType" picks
 * the destination. A Timer task ticks once a second on its own thread and posts the label updates
 * to the UI thread. When `time` reaches zero it posts `doNext`, which cancels the timer and then
 * routes through ARouter or just finishes. `finish` and `onDestroy` also cancel the timer, so no
 * tick can start navigation after the screen has gone.
 */
package com.evterel.common.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evterel.common.R;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.BusOrder;
import com.evterel.component.entity.CitylineOrder;
import com.evterel.component.entity.QuanoraBaseOrder;
import com.evterel.component.widget.CusToolbar;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

public class OperationSucActivity extends RxBaseActivity {

    int type;   //0:取消订单成功  1:支付成功  2:下订单成功  3:取消成功
    /**
     * Seconds left. Ticks come at 0 s, 1 s, … 6 s, so the labels show 6 down to 1 and the seventh
     * tick, at about six seconds, runs `doNext`.
     */
    int time = 6;

    Timer timer;
    TimerTask timerTask;

    TextView hint1;
    TextView countDown;
    Button jump;


    long orderId;
    String orderType; //carpool 拼车，custom 定制巴士

    /**
     * `hin1` is the headline and `hint2` is the text placed after the seconds number. Both stay
     * empty for a type outside 0–3.
     */
    String hin1 = "";
    String hint2 = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_cancel_suc;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        CusToolbar cusToolbar = findViewById(R.id.cus_toolbar);
        cusToolbar.setLeftBack((v -> finish()));
        cusToolbar.setTitle("操作成功");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Cancelling here stops a pending tick from calling `doNext` after the user has already left
     * with the back arrow or the button.
     */
    @Override
    public void finish() {
        cancelTimer();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // With no extra, type is 0 and orderId is 0, so the screen acts as an order cancel and
        // only closes.
        type = getIntent().getIntExtra("type", 0);
        orderId = getIntent().getLongExtra("orderId", 0);
        orderType = getIntent().getStringExtra("orderType");

        hint1 = findViewById(R.id.hint_1);
        countDown = findViewById(R.id.count_down);
        jump = findViewById(R.id.direct_jump_btn);

        // A type outside 0–3 leaves both labels empty. `doNext` then only stops the timer and the
        // screen stays open.
        if (type == 0) {
            hin1 = "订单取消成功";
            hint2 = "秒后自动返回订单列表";
        } else if (type == 1) {
            hin1 = "支付成功";
            hint2 = "秒后自动查看等车情况";
        } else if (type == 2) {
            hin1 = "下单成功";
            hint2 = "秒后自动返回订单列表";
        } else if (type == 3) {
            hin1 = "取消成功";
            hint2 = "秒后自动返回";
        }

        hint1.setText(hin1);
        // The button skips the countdown. `doNext` cancels the timer first, so the tick that would
        // reach zero never runs.
        jump.setOnClickListener(view -> {
            doNext();
        });
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, so doNext and the text updates are posted to the
                // UI thread.
                if (time == 0) {
                    runOnUiThread(() -> doNext());
                    return;
                }
                // Read once, so both texts show the same second after the Timer thread's time--.
                int left = time;
                runOnUiThread(() -> {
                    jump.setText("立即跳转(" + left + ")");
                    // For type 0 with time 5 this gives "5秒后自动返回订单列表".
                    countDown.setText(left + hint2);
                });
                time--;
            }
        };

        // A delay of 0 makes the first tick run at once, so the labels show 6 without a one-second
        // blank.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Types 0 and 3 just close. Type 1 opens a per-service order screen with a JSON order that
     * holds only the id. Type 2 opens an application list. An `orderType` that no branch matches
     * cancels the countdown but leaves this screen open.
     */
    void doNext() {
        cancelTimer();
        if (type == 0) {
            finish();
        } else if (type == 1) {
            if (orderType.equals("country")) {
                ARouter.getInstance()
                        .build("/bus/TicketDetailActivity")
                        .withLong("orderId", orderId)
                        .navigation();
                finish();
            } else if (orderType.equals("carpool")) {
                // Only the id is set. The target screen gets every other field of the serialised
                // order at its default value.
                QuanoraBaseOrder baseOrder = new QuanoraBaseOrder();
                baseOrder.id = orderId;
                ARouter.getInstance()
                        .build("/pinche/PincheActivity")
                        .withString("pincheOrder", new Gson().toJson(baseOrder))
                        .navigation();
                finish();
            } else if (orderType.equals("cityline")) {
                CitylineOrder citylineOrder = new CitylineOrder();
                citylineOrder.orderId = orderId;
                ARouter.getInstance()
                        .build("/cityline/CitylineActivity")
                        .withString("citylineOrder", new Gson().toJson(citylineOrder))
                        .navigation();
                finish();
            } else if (orderType.equals("custom")) {
                BusOrder busOrder = new BusOrder();
                busOrder.orderId = orderId;
                ARouter.getInstance()
                        .build("/dzbus/BusActivity")
                        .withString("busOrder", new Gson().toJson(busOrder))
                        .navigation();
                finish();
            } else if (orderType.equals("custom")) {
                BusOrder busOrder = new BusOrder();
                busOrder.orderId = orderId;
                ARouter.getInstance()
                        .build("/dzbus/BusActivity")
                        .withString("busOrder", new Gson().toJson(busOrder))
                        .navigation();
                finish();
            }
        } else if (type == 2) {
            // Only the "chartered" and "rental" order types have a destination after placing an
            // order.
            if (orderType.equals("chartered")) {
                ARouter.getInstance().build("/baoche/ApplyListActivity").navigation();
                this.finish();
            } else if (orderType.equals("rental")) {
                ARouter.getInstance().build("/rentcar/ApplyListActivity").navigation();
                this.finish();
            }
        } else if (type == 3) {
            finish();
        }

    }

    /**
     * Runs from doNext, finish and onDestroy, so it usually runs more than once. A second cancel on Timer or
     * TimerTask has no further effect.
     */
    private void cancelTimer() {
        timer.cancel();
        timerTask.cancel();
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

}
