/*
 * Shows one carpool order's driver, route, booking time, fare and contact buttons, choosing which
 * views appear from the order's numeric status. The order arrives through setArguments or
 * setPincheOrder. onCreateView binds the views and then replays setPincheOrder, which leaves the
 * UI untouched until the views exist. At status 20 a java.util.Timer counts down the driver's
 * waiting time on a background thread and posts text back to the UI thread. stopTimer ends that
 * countdown on any other status and in onStop. Cancel and refresh taps go to the host through
 * ActFragmentBridge, while the other buttons start activities or phone calls.
 */
package com.milavo.fight.mvp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarotia.hf.securitycenter.activity.CallPoliceActivity;
import cn.brarotia.hf.securitycenter.dialog.MainDialog;
import cn.brarotia.hf.securitycenter.entity.SecOrderInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.common.activity.EvaActivity;
import com.evterel.common.activity.RefundDetailActivity;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.PincheOrder;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.GlideCircleTransform;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.TimeUtil;
import com.milavo.fight.R;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 拼车订单状态fragment，带倒计时
 */
public class RunningFragment extends Fragment {

    LinearLayout topControl;//顶部控件


    TextView driveName;//司机姓名
    TextView driverStar;//司机星级
    TextView carNumber;//车牌号
    TextView carType;//车类型
    ImageView driverPhoto;//司机照片

    LinearLayout callPolice;
    LinearLayout callService;
    LinearLayout callPhone;

    TextView hintText;
    LinearLayout countTimeCon;
    private ImageView hintIv;

    TextView startStation;//起始站点名
    TextView endStation;//结束站点名
    TextView statusTime;//订单预约时间
    TextView countTimeTxt;//倒计时文本
    LinearLayout reviewCon;//评论按钮

    TextView totalFee;//总费用

    ActFragmentBridge bridge;//fragment桥接类
    ImageView refresh_btn;
    /**
     * Non-null only while a countdown runs; startCountDown checks it so a second timer is never
     * started alongside the first.
     */
    Timer timer;
    TimerTask timerTask;
    LinearLayout driverCarInfoCon;
    LinearLayout cancelOrder;

    /**
     * Latest order to display; it can be set by setArguments before the view exists, so
     * onCreateView can render it later.
     */
    PincheOrder pincheOrder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fight_running_fragment, container, false);

        topControl = view.findViewById(R.id.top_control);
        driverCarInfoCon = view.findViewById(R.id.driver_car_info_con);
        driveName = view.findViewById(R.id.driver_name);
        driverStar = view.findViewById(R.id.driver_star);
        carNumber = view.findViewById(R.id.car_number);
        carType = view.findViewById(R.id.car_type);
        driverPhoto = view.findViewById(R.id.driver_photo);
        callPolice = view.findViewById(R.id.call_police);
        callService = view.findViewById(R.id.call_service);
        callPhone = view.findViewById(R.id.call_phone);
        refresh_btn = view.findViewById(R.id.refresh_btn);
        cancelOrder = view.findViewById(R.id.cancel_order);

        hintText = view.findViewById(R.id.hint_text);
        countTimeCon = view.findViewById(R.id.count_time_con);
        hintIv = view.findViewById(R.id.hint_iv);

        startStation = view.findViewById(R.id.start_station);
        endStation = view.findViewById(R.id.end_station);
        statusTime = view.findViewById(R.id.status_time);
        countTimeTxt = view.findViewById(R.id.count_time);
        reviewCon = view.findViewById(R.id.review_con);

        totalFee = view.findViewById(R.id.total_fee);

        // Renders any order stored before the view existed; without this, an order passed through
        // arguments would never reach the screen.
        setPincheOrder(pincheOrder);
        return view;
    }

    /**
     * Host that receives cancel and refresh taps; while it is null those taps do nothing.
     */
    public void setBridge(ActFragmentBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args == null) {
            return;
        }
        // Reads the order stored under the key "pincheOrder"; if the key is missing the field
        // becomes null, and setPincheOrder then renders nothing.
        pincheOrder = (PincheOrder) args.getSerializable("pincheOrder");
    }


    /**
     * Stores the order, then rebuilds the dependent views and click listeners; it may be called
     * repeatedly as the order refreshes.
     */
    public void setPincheOrder(PincheOrder pincheOrder) {
        this.pincheOrder = pincheOrder;
        // Views are bound only in onCreateView, so a call made before that just keeps the order
        // for the later replay.
        if (driveName == null) return;
        if (pincheOrder == null) return;
        startStation.setText(pincheOrder.startStationName);
        endStation.setText(pincheOrder.endStationName);
        driveName.setText(pincheOrder.driverNickName);
        // A star value of 0 is displayed as 5.0; any other value is displayed unchanged.
        driverStar.setText("" + (pincheOrder.driverStar == 0 ? 5.0 : pincheOrder.driverStar));
        carNumber.setText(pincheOrder.vehicleNo);
        // Null parts become empty strings, so brand null, model "A" and color "B" give " A B".
        carType.setText((pincheOrder.brand == null ? "" : pincheOrder.brand) + " "
                + (pincheOrder.model == null ? "" : pincheOrder.model) + " "
                + (pincheOrder.vehicleColor == null ? "" : pincheOrder.vehicleColor));

        hintText.setTextColor(Color.parseColor("#F5A623"));

        // Shared defaults are reset on every call; the status branches below then hide whatever
        // their state does not use.
        driverCarInfoCon.setVisibility(View.VISIBLE);
        statusTime.setVisibility(View.VISIBLE);
        statusTime.setText(TimeUtil.getTime("yyyy年MM月dd日", pincheOrder.bookTime) + " " + pincheOrder.timeSlot);
        hintIv.setVisibility(View.GONE);
        // Only the value 1 shows the cancel button; the branches for every listed status except 5
        // hide it again.
        if (pincheOrder.isCancelButton == 1) {
            cancelOrder.setVisibility(View.VISIBLE);
        } else {
            cancelOrder.setVisibility(View.GONE);
        }

        // Leaving status 20 ends any running countdown, so its timer callbacks stop overwriting
        // the new state's text.
        if (pincheOrder.status != 20) {
            stopTimer();
        }
        // Status 5 hides the driver info, countdown and hint, leaving only the customer-service
        // call among the contact buttons.
        if (pincheOrder.status == 5) {
            driverCarInfoCon.setVisibility(View.GONE);
            countTimeCon.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            callPolice.setVisibility(View.GONE);
            callService.setVisibility(View.VISIBLE);
            callPhone.setVisibility(View.GONE);

        } else if (pincheOrder.status == 10) {
            //待服务
            hintText.setVisibility(View.VISIBLE);
            hintText.setText("行程尚未开始");
            countTimeCon.setVisibility(View.GONE);
            callPolice.setVisibility(View.GONE);
            callService.setVisibility(View.VISIBLE);
            callPhone.setVisibility(View.VISIBLE);
            cancelOrder.setVisibility(View.GONE);
        } else if (pincheOrder.status == 15) {
            //起步走
            hintText.setText("司机即将到达，请您在路边等候");
            countTimeCon.setVisibility(View.GONE);
            cancelOrder.setVisibility(View.GONE);
            callPolice.setVisibility(View.VISIBLE);
            callService.setVisibility(View.VISIBLE);
            callPhone.setVisibility(View.VISIBLE);
        } else if (pincheOrder.status == 20) {
            //到达
            hintText.setText("司机已到达，请尽快上车");
            countTimeCon.setVisibility(View.VISIBLE);
            callPolice.setVisibility(View.VISIBLE);
            callService.setVisibility(View.VISIBLE);
            callPhone.setVisibility(View.VISIBLE);
            cancelOrder.setVisibility(View.GONE);

            // Starts at most one countdown; later refreshes at status 20 return early, so the
            // remaining time is not reset.
            startCountDown();

        } else if (pincheOrder.status == 25) {
            //服务开始
            hintText.setText("请全程系好安全带");
            statusTime.setVisibility(View.GONE);
            countTimeCon.setVisibility(View.GONE);
            callPolice.setVisibility(View.VISIBLE);
            callService.setVisibility(View.VISIBLE);
            callPhone.setVisibility(View.VISIBLE);
            cancelOrder.setVisibility(View.GONE);

        } else if (pincheOrder.status == 30) {
            //已完成
            hintText.setText("行程已结束");
            countTimeCon.setVisibility(View.GONE);
            callPolice.setVisibility(View.GONE);
            callService.setVisibility(View.VISIBLE);
            callPhone.setVisibility(View.GONE);
            cancelOrder.setVisibility(View.GONE);
            // Completed orders show the review entry and the fare, formatted as "￥" followed by
            // the raw money value.
            reviewCon.setVisibility(View.VISIBLE);
            totalFee.setVisibility(View.VISIBLE);
            totalFee.setText("￥" + pincheOrder.money);
        } else if (pincheOrder.status == 35) {
            //已错过
            hintText.setText("您已错过行程,请联系客服");
            countTimeCon.setVisibility(View.GONE);
            callPolice.setVisibility(View.GONE);
            callService.setVisibility(View.VISIBLE);
            callPhone.setVisibility(View.GONE);
            cancelOrder.setVisibility(View.GONE);
        } else if (pincheOrder.status == 40) {
            hintText.setText("行程已结束");
            countTimeCon.setVisibility(View.GONE);
            callPolice.setVisibility(View.GONE);
            callService.setVisibility(View.VISIBLE);
            callPhone.setVisibility(View.GONE);
            cancelOrder.setVisibility(View.GONE);
            reviewCon.setVisibility(View.GONE);
            totalFee.setVisibility(View.VISIBLE);
            totalFee.setText("￥" + pincheOrder.money);

        } else if (pincheOrder.status == 45 || pincheOrder.status == 55) {
            //已取消
            hintText.setText("已取消");
            if (pincheOrder.driverId == 0) { //未接单取消不展示司机信息
                driverCarInfoCon.setVisibility(View.GONE);
            }
            countTimeCon.setVisibility(View.GONE);
            callPolice.setVisibility(View.GONE);
            callService.setVisibility(View.VISIBLE);
            callPhone.setVisibility(View.GONE);
            cancelOrder.setVisibility(View.GONE);
            totalFee.setVisibility(View.VISIBLE);

            totalFee.setText("￥" + pincheOrder.money);
        }

        // A refund replaces whatever hint the status branch set. For example, refundMoney 12.5
        // shows "已退款 12.50元" and reveals the icon that opens the refund details.
        if (pincheOrder.refundMoney > 0) {
            DecimalFormat df = new DecimalFormat("0.00");
            hintText.setText("已退款 " + df.format(pincheOrder.refundMoney) + "元");
            hintIv.setVisibility(View.VISIBLE);
        }

        // loadedImg limits the photo to one request per fragment instance, so later refreshes skip
        // the load and a changed photo path is not fetched.
        if (StringUtils.isNotBlank(pincheOrder.driverPhoto) && !loadedImg) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .transform(new GlideCircleTransform())
                    .placeholder(R.mipmap.ic_pinche_driver_photo_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(RunningFragment.this)
                    .load(Config.IMG_SERVER + pincheOrder.driverPhoto)
                    .apply(options)
                    .into(driverPhoto);

            loadedImg = true;
        }

        // Listeners are replaced on every call, and each lambda captures this call's order, so
        // taps act on the latest non-null order given after the view exists.
        final RunningFragment fragment = this;

        hintIv.setOnClickListener(view -> {
            Intent intent = new Intent(fragment.getContext(), RefundDetailActivity.class);
            intent.putExtra("type", RefundDetailActivity.PINCHE);
            intent.putExtra("orderId", pincheOrder.orderId2);
            fragment.startActivity(intent);
        });
        callPhone.setOnClickListener(view -> {
            PhoneUtil.call(fragment.getActivity(), pincheOrder.driverPhone);
        });
        callPolice.setOnClickListener(view -> {
            // Reads the AES password and token from preferences; both are passed only to the
            // MainDialog constructor below.
            String aesPassword = XApp.getMyPreferences().getString("aes_password", "aaaaaaaaaaaaaaaa");
            String token = XApp.getMyPreferences().getString("sp_token", "");
            // Copies driver, vehicle and trip fields from the carpool order into the
            // security-center order record handed to the dialog.
            SecOrderInfo info = new SecOrderInfo();
            info.orderId = pincheOrder.orderId;
            info.driverId = pincheOrder.driverId;
            info.driverName = pincheOrder.driverNickName;
            info.star = pincheOrder.driverStar;
            info.brand = pincheOrder.brand;
            info.model = pincheOrder.model;
            info.vehicleColor = pincheOrder.vehicleColor;
            info.vehicleNo = pincheOrder.vehicleNo;
            info.portraitPath = pincheOrder.driverPhoto;
            info.photo = pincheOrder.carPhoto;
            info.driverPhone = pincheOrder.driverPhone;
            info.appointTime = pincheOrder.bookTime;
            info.appointAddress = pincheOrder.getStartAddr();
            info.endAddress = pincheOrder.getEndAddr();
            info.orderNo = pincheOrder.orderNo;
            info.serviceType = pincheOrder.serviceType;
            info.status = pincheOrder.status;

            // Builds MainDialog with app config, passenger name and phone, the order id narrowed
            // to int, and the last known location, then opens CallPoliceActivity.
            new MainDialog(fragment.getActivity()
                    , EmUtil.getPasId()
                    , Config.APP_KEY
                    , aesPassword
                    , token
                    , (int) pincheOrder.orderId
                    , info
                    , XApp.getMyPreferences().getString("passenger_phone", "")
                    , EmUtil.getLastLoc().address
                    , EmUtil.getLastLoc().latitude
                    , EmUtil.getLastLoc().longitude
                    , Config.QQ_APP_ID
                    , Config.WX_APP_ID
                    , XApp.getMyPreferences().getString("passenger_name", "")
                    , Config.HOST
                    , Config.H5_HOST);
            fragment.startActivity(new Intent(fragment.getActivity(), CallPoliceActivity.class));
        });
        callService.setOnClickListener(view -> {
            PhoneUtil.call(fragment.getActivity(), pincheOrder.companyPhone);
        });
        // Cancelling and refreshing are handled entirely by the host through the bridge; nothing
        // changes here until the host pushes a new order.
        cancelOrder.setOnClickListener(view -> {
            if (bridge != null) {
                bridge.cancelOrder();
            }
        });
        refresh_btn.setOnClickListener(view -> {
            if (bridge != null) {
                bridge.locRefresh();
            }
        });
        // Opens the review screen with the order id and the driver's photo path and name.
        reviewCon.setOnClickListener(view -> {
            Intent intent = new Intent(fragment.getActivity(), EvaActivity.class);
            intent.putExtra("orderId", pincheOrder.orderId);
            intent.putExtra("driverPhoto", pincheOrder.driverPhoto);
            intent.putExtra("driverName", pincheOrder.driverNickName);
            fragment.startActivity(intent);
        });
    }

    /**
     * Set after the first photo request and never cleared, so it stays set for the life of this
     * fragment instance.
     */
    boolean loadedImg = false;

    /**
     * Counts down to the arrival time plus the allowed waiting time, updating countTimeTxt once
     * per second until the wait expires.
     */
    private void startCountDown() {
        if (timer != null) return;
        stopTimer();

        // Result is in milliseconds: arriveTime 1,000,000 with waitMinute 5 gives 1,000,000 +
        // 300,000 = 1,300,000.
        long endTime = pincheOrder.arriveTime + pincheOrder.waitMinute * 60 * 1000;

        if (endTime > System.currentTimeMillis()) {
            timer = new Timer();

            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Whole seconds left, truncated: 125,400 ms gives 125 s, shown as "02:05".
                    // Anything under 1000 ms counts as 0 and ends the wait.
                    long during = endTime - System.currentTimeMillis();
                    during = during / 1000L;
                    if (during > 0) {
                        long m = during / 60;
                        long s = during % 60;
                        // This runs on the timer thread, so view changes are posted to the UI
                        // thread and skipped once the fragment has no activity.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> countTimeTxt.setText((m >= 10 ? m : "0" + m) + ":" + (s >= 10 ? s : "0" + s)));
                        }
                    } else {
                        // Cancelling from inside the task stops further runs; the posted update
                        // then hides the countdown and cancel button and shows the timeout hint.
                        stopTimer();
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                cancelOrder.setVisibility(View.GONE);
                                countTimeCon.setVisibility(View.GONE);
                                hintText.setText("等候已超时，司机可以无责取消订单");
                                hintText.setTextColor(Color.parseColor("#E05E68"));
                            });
                        }
                    }
                }
            };
            // The first tick runs immediately, then repeats every 1000 ms.
            timer.schedule(timerTask, 0, 1000);
        } else {
            // The wait had already expired when the countdown was requested, so the timeout hint
            // is shown directly and no timer is created.
            countTimeCon.setVisibility(View.GONE);
            hintText.setText("等候已超时，司机可以无责取消订单");
            hintText.setTextColor(Color.parseColor("#E05E68"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this the timer field is null again, so the next status-20 update starts a fresh
        // countdown from the remaining time.
        stopTimer();
    }

    /**
     * Cancels and clears both timer objects; it is called from the UI thread and from inside the
     * timer task itself.
     */
    final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

}
