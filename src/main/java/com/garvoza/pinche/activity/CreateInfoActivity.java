/*
 * Shows a created carpool order and runs its payment countdown. Each onResume fetches the order
 * named by the "orderId" extra. For status 1 it fills the views, starts a one-second timer
 * counting down to created + payMinute * 60 seconds, and wires the pay and cancel buttons. Any
 * other status sends the order as JSON to FlowActivity and finishes. Payment results come back
 * through paySuc and payFailed, and onStop stops the timer, which the next onResume restarts.
 */
package com.garvoza.pinche.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.common.activity.OperationSucActivity;
import com.evterel.common.activity.PayBaseActivity;
import com.evterel.common.mvp.home.HomeFirstActivity;
import com.evterel.component.Config;
import com.evterel.component.app.ActManager;
import com.evterel.component.entity.PincheOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.TimeUtil;
import com.evterel.component.widget.CusToolbar;
import com.google.gson.Gson;
import com.garvoza.pinche.PincheService;
import com.garvoza.pinche.R;
import com.garvoza.pinche.mvp.pinche.FlowActivity;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 创建订单后的信息
 */
@Route(path = "/pinche/CreateInfoActivity")
public class CreateInfoActivity extends PayBaseActivity {

    /**
     * Bound in initViews and filled in queryOrderInfo.
     */
    TextView startCity, endCity, timeZone, startPlace, endPlace, inputPhone,
            editNumber, inputRemark, leftTime, price,disMoney;
    Button cancel, toPay;
    /**
     * Set by each queryOrderInfo response. The timer task and paySuc read it, so they depend on a
     * completed query.
     */
    PincheOrder pincheOrder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pinche_pay;
    }


    @Override
    public void initToolBar() {
        CusToolbar toolbar = (CusToolbar) findViewById(R.id.cus_toolbar);
        toolbar.setTitle("订单信息");
        toolbar.setLeftBack(v -> finish());
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Lets PayBaseActivity run its own setup before the views here are bound.
        super.initViews(savedInstanceState);
        startCity = (TextView) findViewById(R.id.start_city);
        endCity = (TextView) findViewById(R.id.end_city);
        timeZone = (TextView) findViewById(R.id.time_zone);
        startPlace = (TextView) findViewById(R.id.start_place);
        endPlace = (TextView) findViewById(R.id.end_place);
        inputPhone = (TextView) findViewById(R.id.input_phone);
        editNumber = (TextView) findViewById(R.id.edit_number);
        inputRemark = (TextView) findViewById(R.id.input_remark);
        price = (TextView) findViewById(R.id.price);
        leftTime = (TextView) findViewById(R.id.left_time);
        toPay = (Button) findViewById(R.id.to_pay);
        cancel = (Button) findViewById(R.id.cancel);
        disMoney= (TextView) findViewById(R.id.tv_pinche_pay_discounts_money);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // A missing extra gives id 0. The query runs again on every resume, so coming back to the
        // screen refreshes the status and restarts the countdown.
        queryOrderInfo(intent.getLongExtra("orderId", 0));
    }

    @Override
    protected void paySuc(String bizNo, String noticeJsonStr) {
        // payDialog belongs to PayBaseActivity and may not exist yet, hence the null check.
        if (payDialog!=null) {
            payDialog.dismiss();
        }
        // View.post queues the block on the main thread, where the activity switch and
        // startActivity run.
        toPay.post(new Runnable() {
            @Override
            public void run() {
                ActManager.getInstance().finishTopFromTargetActivity(CreateInfoActivity.this, HomeFirstActivity.class);
                Intent intent = new Intent(CreateInfoActivity.this, OperationSucActivity.class);
                intent.putExtra("type", 1);
                // orderId was copied onto the order in queryOrderInfo from the requested id.
                intent.putExtra("orderId", pincheOrder.orderId);
                intent.putExtra("orderType", "carpool");
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void payFailed(String bizNo, String noticeJsonStr) {
        if (payDialog!=null) {
            payDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 1014 counts. It opens the success screen as type 3
        // without an order id, and other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1014) {
            ActManager.getInstance().finishTopFromTargetActivity(this, HomeFirstActivity.class);
            Intent intent = new Intent(CreateInfoActivity.this, OperationSucActivity.class);
            intent.putExtra("type", 3);
            startActivity(intent);
            finish();
        }
    }

    private Timer timer;
    private TimerTask timerTask;

    /**
     * cancelTimer runs first so that repeated onResume queries never leave two timers running. The
     * first tick comes after 1 s, then one tick each second.
     */
    final void startTimer() {
        cancelTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // created is in seconds, so the deadline is created + payMinute * 60 minus the
                // current epoch second. For example, created 1000 with payMinute 15 gives a
                // deadline of 1900, and at second 1500 leftSec is 400.
                long leftSec = (pincheOrder.created + pincheOrder.payMinute * 60) - System.currentTimeMillis() / 1000;
                Log.e("leftSec", "leftSec-->" + leftSec);

                if (leftSec > 0) {
                    // 400 s splits into minute 6 and sec 40. Values below 10 get a leading zero,
                    // giving "06分40秒".
                    final long minute = leftSec / 60;
                    final long sec = leftSec % 60;
                    // TimerTask runs on the Timer's thread, so view changes go through
                    // runOnUiThread.
                    CreateInfoActivity.this.runOnUiThread(() -> {
                        String left = (minute >= 10 ? minute : ("0" + minute)) + "分" + (sec >= 10 ? sec : ("0" + sec)) + "秒";
                        leftTime.setText(left);
                    });

                } else {
                    // This task is cancelled before the dialog is posted, so the timeout dialog is
                    // shown only once.
                    cancel();
                    CreateInfoActivity.this.runOnUiThread(() -> {
                        leftTime.setText("支付已超时，请重新下单");
                        AlertDialog dialog = new AlertDialog.Builder(CreateInfoActivity.this)
                                .setMessage("支付已超时，请重新下单")
                                .setPositiveButton("确定", (dialog1, which) -> {
                                    finish();
                                }).create();
                        // Closing the dialog by any route, not just the button, finishes the
                        // screen.
                        dialog.setOnDismissListener(dialog1 -> {
                            finish();
                        });
                        dialog.show();
                    });
                }
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops ticks while the screen is hidden. onResume queries again and restarts the timer.
        cancelTimer();
    }

    /**
     * Cancels and clears both the Timer and its task, so a later startTimer begins from a clean
     * state.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void queryOrderInfo(long orderId) {
        Log.e("CreateInfoActivity","orderId==="+orderId);
        Observable observable = ApiManager.getInstance()
                .createApi(Config.HOST, PincheService.class)
                .getOrderInfo(orderId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable.subscribe(new MySubscriber<PincheOrder>(this, true, false, new HaveErrSubscriberListener<PincheOrder>() {
            @Override
            public void onNext(PincheOrder pincheOrder) {
                // Stores the requested id on the order so paySuc can pass it on.
                pincheOrder.orderId = orderId;
                CreateInfoActivity.this.pincheOrder = pincheOrder;
                // Status 1 shows the payment view. Every other status goes to FlowActivity.
                if (pincheOrder.status == 1) {
                    startCity.setText(pincheOrder.startStationName);
                    endCity.setText(pincheOrder.endStationName);
                    // bookTime is in seconds and is multiplied by 1000 for TimeUtil, then the
                    // timeSlot text is appended after the date.
                    String time = TimeUtil.getTime("yyyy-MM-dd", pincheOrder.bookTime * 1000L) + "  " + pincheOrder.timeSlot;
                    timeZone.setText(time);
                    startPlace.setText(pincheOrder.getStartAddr());
                    endPlace.setText(pincheOrder.getEndAddr());
                    inputPhone.setText(pincheOrder.passengerPhone);
                    editNumber.setText(pincheOrder.ticketNumber + "");
                    inputRemark.setText(pincheOrder.orderRemark);
                    price.setText("￥" + pincheOrder.money);
                    disMoney.setText(String.valueOf(pincheOrder.siteDiscountMoney));

                    startTimer();

                    // The listeners are set again on each response and use the latest order's
                    // money.
                    toPay.setOnClickListener(v -> showPayDialog(orderId, pincheOrder.money));
                    cancel.setOnClickListener(v -> {
                        AlertDialog dialog = new AlertDialog.Builder(CreateInfoActivity.this)
                                .setMessage("你确认要取消订单吗，如果你选择的是已优惠的方式，将不会退回优惠哟~")
                                .setPositiveButton("确定", (dialog1, which) -> {
                                    // The cancel request runs on io. On success the screen returns
                                    // RESULT_OK and closes; on error the screen stays as it is.
                                    Observable observable1 = ApiManager.getInstance()
                                            .createApi(Config.HOST, PincheService.class)
                                            .confirmCancel(orderId)
                                            .map(new HttpResultFunc2<>())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread());
                                    mRxManager.add(observable1.subscribe(new MySubscriber(CreateInfoActivity.this, true, false, new HaveErrSubscriberListener<Object>() {
                                        @Override
                                        public void onNext(Object o) {
                                            Intent intent2 = new Intent();
                                            setResult(Activity.RESULT_OK, intent2);
                                            finish();
                                        }

                                        @Override
                                        public void onError(int errCode) {

                                        }
                                    })));
                                }).setNegativeButton("取消", null).create();
                        dialog.show();
                    });
                } else {
                    Intent intent = new Intent(CreateInfoActivity.this, FlowActivity.class);
                    // The order is passed to FlowActivity as a Gson JSON string rather than as an
                    // object.
                    intent.putExtra("pincheOrder", new Gson().toJson(pincheOrder));
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(int errCode) {
                // A failed query closes the screen, because there is no order to show.
                finish();
            }
        })));

    }
}
