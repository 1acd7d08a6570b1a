/*
 * Shows the live state of one bus order. onCreateView binds the views and then calls setBusOrder,
 * which fills the texts, picks which controls are visible for the order's status code and wires
 * the click listeners. setBusOrder can run before the views exist, for example through
 * setArguments; it then only stores the order, and onCreateView renders it later. For status 8
 * with a nonzero arrival time a one-second Timer drives CountDownTask, and stopTimer ends it on
 * any other status and in onStop. Cancel and refresh clicks are handed to the bridge when one has
 * been set.
 */
package com.garvoza.dzbus.mvp;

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
import com.evterel.component.entity.BusOrder;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.GlideCircleTransform;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.TimeUtil;
import com.garvoza.dzbus.R;
import com.garvoza.dzbus.activity.ALineDetailActivity;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class RunningFragment extends Fragment implements View.OnClickListener {

  LinearLayout topControl;
  //司机信息
  LinearLayout driverCarInfoCon;
  TextView driveName;
  TextView driverStar;
  TextView carNumber;
  private TextView statusCode;
  TextView carType;
  ImageView driverPhoto;
  LinearLayout callPolice;
  LinearLayout callService;
  LinearLayout callPhone;
  /**
   * Becomes true once the driver photo request is issued, so repeated setBusOrder calls do not
   * reload it. It is never reset during the fragment's life.
   */
  boolean loadedImg = false;

  //操作
  ImageView refresh_btn;
  /**
   * Package-private so CountDownTask can hide it when the wait times out.
   */
  LinearLayout cancelOrder;

  TextView hintText;
  private ImageView hintIv;

  //倒计时
  LinearLayout countTimeCon;
  TextView startStation;
  TextView endStation;
  TextView statusTime;
  /**
   * Written by CountDownTask from the timer thread via runOnUiThread.
   */
  TextView countTimeTxt;
  private TextView tvStationDetail;

  LinearLayout reviewCon;
  TextView totalFee;

  /**
   * Set either by setArguments before the view exists or by setBusOrder. The listeners read this
   * field when clicked, so they always act on the latest order.
   */
  BusOrder busOrder;

  /**
   * Non-null only while a countdown is scheduled; startCountDown also uses it as its "already
   * running" flag.
   */
  Timer timer;
  TimerTask timerTask;

  /**
   * May stay null; the cancel and refresh clicks then do nothing.
   */
  ActFragmentBridge bridge;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dzbus_running_fragment, container, false);

    topControl = view.findViewById(R.id.top_control);
    driverCarInfoCon = view.findViewById(R.id.driver_car_info_con);
    driveName = view.findViewById(R.id.driver_name);
    driverStar = view.findViewById(R.id.driver_star);
    carNumber = view.findViewById(R.id.car_number);
    statusCode = view.findViewById(R.id.status_code);
    carType = view.findViewById(R.id.car_type);
    driverPhoto = view.findViewById(R.id.driver_photo);
    callPolice = view.findViewById(R.id.call_police);
    callService = view.findViewById(R.id.call_service);
    callPhone = view.findViewById(R.id.call_phone);

    refresh_btn = view.findViewById(R.id.refresh_btn);
    cancelOrder = view.findViewById(R.id.cancel_order);

    hintText = view.findViewById(R.id.hint_text);
    hintIv = view.findViewById(R.id.hint_iv);

    countTimeCon = view.findViewById(R.id.count_time_con);
    tvStationDetail = view.findViewById(R.id.tv_station_detail);
    startStation = view.findViewById(R.id.start_station);
    endStation = view.findViewById(R.id.end_station);
    statusTime = view.findViewById(R.id.status_time);
    countTimeTxt = view.findViewById(R.id.count_time);

    reviewCon = view.findViewById(R.id.review_con);
    totalFee = view.findViewById(R.id.total_fee);
    orderNo = view.findViewById(R.id.tv_dzbus_order_id);

    tvStationDetail.setOnClickListener(this);

    // Applies any order received before the view existed; if the field is still null, setBusOrder
    // returns without touching the views.
    setBusOrder(busOrder);

    return view;
  }

  public void setBridge(ActFragmentBridge bridge) {
    this.bridge = bridge;
  }

  /**
   * Only stores the order read from the "busOrder" key, because the views are not bound yet when
   * arguments are supplied; onCreateView renders it.
   */
  @Override
  public void setArguments(@Nullable Bundle args) {
    super.setArguments(args);
    if (args == null) return;
    busOrder = (BusOrder) args.getSerializable("busOrder");
  }

  public void setBusOrder(BusOrder order) {
    busOrder = order;
    // driveName serves as the "views are bound" check; before onCreateView the order is only
    // stored.
    if (driveName == null) return;

    if (busOrder == null) return;
    startStation.setText(busOrder.startStationName);
    endStation.setText(busOrder.endStationName);

    //司机站信息
    driveName.setText(busOrder.driverNickName);

    // A star value of 0 is shown as "5.0"; any other value, such as 4.8, is shown as its own
    // string, "4.8".
    driverStar.setText(busOrder.driverStar == 0 ? "5.0" : "" + busOrder.driverStar);

    carNumber.setText(busOrder.vehicleNo);

    // Null parts become empty strings but the separating spaces stay, so a null model between a
    // brand and a color leaves two spaces.
    carType.setText((busOrder.brand == null ? "" : busOrder.brand) + " " +
      (busOrder.model == null ? "" : busOrder.model) + " " + (busOrder.vehicleColor == null ? "" : busOrder.vehicleColor));
    statusCode.setText("乘车码:" + busOrder.rideCode);
    // Resets the hint color on every call because the timeout path recolors it.
    hintText.setTextColor(Color.parseColor("#F5A623"));

    statusTime.setText(TimeUtil.getTime("yyyy年MM月dd日 HH:mm", busOrder.bookTime));
    orderNo.setText(busOrder.orderNo);
    // Both start hidden on each call; the refund check below shows the icon again and some status
    // branches show the fee.
    hintIv.setVisibility(View.GONE);
    totalFee.setVisibility(View.GONE);

    // Some status branches below hide the cancel button again no matter what this flag says.
    if (busOrder.isCancelButton == 1) {
      cancelOrder.setVisibility(View.VISIBLE);
    } else {
      cancelOrder.setVisibility(View.GONE);
    }

    // Any status other than 8 cancels a running countdown. For status 8 the timer is left alone,
    // so a repeated update does not restart it.
    if (busOrder.status != 8) {
      stopTimer();
    }
    // A status code not matched by any branch keeps the visibility left by the previous call; only
    // the shared texts above are refreshed.
    if (busOrder.status == 5) { //待出发
      hintText.setVisibility(View.VISIBLE);
      hintText.setText("行程尚未开始");
      statusTime.setVisibility(View.VISIBLE);
      driverCarInfoCon.setVisibility(View.VISIBLE);
      countTimeCon.setVisibility(View.GONE);
      callPolice.setVisibility(View.GONE);
      callService.setVisibility(View.VISIBLE);
      callPhone.setVisibility(View.VISIBLE);
    } else if (busOrder.status == 6) { //已出发
      hintText.setText("车辆即将进站，请您耐心等候");
      driverCarInfoCon.setVisibility(View.VISIBLE);
      countTimeCon.setVisibility(View.GONE);
      callPolice.setVisibility(View.VISIBLE);
      callService.setVisibility(View.VISIBLE);
      callPhone.setVisibility(View.VISIBLE);
      cancelOrder.setVisibility(View.GONE);
      statusTime.setVisibility(View.VISIBLE);
    } else if (busOrder.status == 8) {
      // With no arrival time there is nothing to count from, so no countdown is started and its
      // area stays hidden.
      if (busOrder.arriveTime == 0) {
        hintText.setText("司机已到达，请耐心等候,即将开始验票");
        driverCarInfoCon.setVisibility(View.VISIBLE);
        countTimeCon.setVisibility(View.GONE);
        callPolice.setVisibility(View.VISIBLE);
        callService.setVisibility(View.VISIBLE);
        callPhone.setVisibility(View.VISIBLE);
        statusTime.setVisibility(View.VISIBLE);
      } else {
        hintText.setText("司机已到达，请尽快上车");
        statusTime.setVisibility(View.VISIBLE);
        driverCarInfoCon.setVisibility(View.VISIBLE);
        countTimeCon.setVisibility(View.VISIBLE);
        callPolice.setVisibility(View.VISIBLE);
        callService.setVisibility(View.VISIBLE);
        callPhone.setVisibility(View.VISIBLE);
        // The view is set visible first so the first timer tick, or the immediate timeout path,
        // has a visible area to update.
        startCountDown();
      }
    } else if (busOrder.status == 10) {  // 开始行程
      hintText.setText("行程中,请全程记好安全带");
      statusTime.setVisibility(View.GONE);
      countTimeCon.setVisibility(View.GONE);
      callPolice.setVisibility(View.VISIBLE);
      callService.setVisibility(View.VISIBLE);
      callPhone.setVisibility(View.VISIBLE);
      cancelOrder.setVisibility(View.GONE);
    } else if (busOrder.status == 15) {  //待评价
      hintText.setText("行程已结束");
      statusTime.setVisibility(View.VISIBLE);
      countTimeCon.setVisibility(View.GONE);
      callPolice.setVisibility(View.GONE);
      callService.setVisibility(View.VISIBLE);
      callPhone.setVisibility(View.GONE);
      cancelOrder.setVisibility(View.GONE);
      reviewCon.setVisibility(View.VISIBLE);
      totalFee.setVisibility(View.VISIBLE);
      totalFee.setText("￥" + busOrder.money);

    } else if (busOrder.status == 20) {
      hintText.setText("您已错过本次班车,请联系客服");
      statusTime.setVisibility(View.VISIBLE);
      countTimeCon.setVisibility(View.GONE);
      callPolice.setVisibility(View.GONE);
      callService.setVisibility(View.VISIBLE);
      callPhone.setVisibility(View.GONE);
      cancelOrder.setVisibility(View.GONE);
    } else if (busOrder.status == 25) { // 已完成
      hintText.setText("行程已结束");
      statusTime.setVisibility(View.VISIBLE);
      countTimeCon.setVisibility(View.GONE);
      callPolice.setVisibility(View.GONE);
      callService.setVisibility(View.VISIBLE);
      callPhone.setVisibility(View.GONE);
      cancelOrder.setVisibility(View.GONE);
      reviewCon.setVisibility(View.GONE);
      totalFee.setVisibility(View.VISIBLE);
      totalFee.setText("￥" + busOrder.money);

    } else if (busOrder.status == 30 || busOrder.status == 35) {
      hintText.setText("已取消");
      statusTime.setVisibility(View.VISIBLE);
      countTimeCon.setVisibility(View.GONE);
      callPolice.setVisibility(View.GONE);
      callService.setVisibility(View.VISIBLE);
      callPhone.setVisibility(View.GONE);
      cancelOrder.setVisibility(View.GONE);
      totalFee.setVisibility(View.VISIBLE);
      totalFee.setText("￥" + busOrder.money);
    }

    // The refund message replaces whatever hint the status branch set and shows the icon that
    // opens the refund detail. For example, a refundMoney of 12.5 becomes "已退款 12.50元" through the
    // "0.00" pattern.
    if (busOrder.refundMoney > 0) {
      DecimalFormat df = new DecimalFormat("0.00");
      hintText.setText("已退款 " + df.format(busOrder.refundMoney) + "元");
      hintIv.setVisibility(View.VISIBLE);
    }

    // The image URL is Config.IMG_SERVER plus the order's photo path. It is cropped to a circle,
    // shows a placeholder while loading and caches both the source and the transformed image on
    // disk.
    if (StringUtils.isNotBlank(busOrder.driverPhoto) && !loadedImg) {
      RequestOptions options = new RequestOptions()
        .centerCrop()
        .transform(new GlideCircleTransform())
        .placeholder(R.mipmap.ic_dzbus_driver_photo_image)
        .diskCacheStrategy(DiskCacheStrategy.ALL);

      Glide.with(this).load(Config.IMG_SERVER + busOrder.driverPhoto).apply(options).into(driverPhoto);
      loadedImg = true;
    }

    // Listeners are set again on every call, but they read busOrder only when clicked, so they
    // follow later updates.
    hintIv.setOnClickListener(v -> {
      Intent intent = new Intent(getContext(), RefundDetailActivity.class);
      intent.putExtra("type", RefundDetailActivity.BANCHE);
      intent.putExtra("orderId", busOrder.orderId2);
      startActivity(intent);
    });

    callPhone.setOnClickListener(v -> PhoneUtil.call(getActivity(), busOrder.driverPhone));

    // Builds a snapshot of the driver, vehicle and trip from the current order. It then creates
    // the security dialog with the credentials and passenger details from preferences and the last
    // known location, and opens the call-police screen.
    callPolice.setOnClickListener(v -> {
      String secKey = XApp.getMyPreferences().getString("aes_password", "aaaaaaaaaaaaaaaa");
      String spToken = XApp.getMyPreferences().getString("sp_token", "");

      SecOrderInfo secOrderInfo = new SecOrderInfo();
      secOrderInfo.orderId = busOrder.orderId;
      secOrderInfo.driverId = busOrder.driverId;
      secOrderInfo.driverName = busOrder.driverNickName;
      secOrderInfo.star = busOrder.driverStar;
      secOrderInfo.brand = busOrder.brand;
      secOrderInfo.model = busOrder.model;
      secOrderInfo.vehicleColor = busOrder.vehicleColor;
      secOrderInfo.vehicleNo = busOrder.vehicleNo;
      secOrderInfo.portraitPath = busOrder.driverPhoto;
      secOrderInfo.photo = busOrder.carPhoto;
      secOrderInfo.driverPhone = busOrder.driverPhone;
      secOrderInfo.appointTime = busOrder.bookTime;
      secOrderInfo.appointAddress = busOrder.getStartAddr();
      secOrderInfo.endAddress = busOrder.getEndAddr();
      secOrderInfo.orderNo = busOrder.orderNo;
      secOrderInfo.serviceType = busOrder.serviceType;
      secOrderInfo.status = busOrder.status;

      new MainDialog(getActivity(), EmUtil.getPasId(), Config.APP_KEY, secKey, spToken, (int) busOrder.orderId,
        secOrderInfo, XApp.getMyPreferences().getString("passenger_phone", ""), EmUtil.getLastLoc().address,
        EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude, Config.QQ_APP_ID, Config.WX_APP_ID,
        XApp.getMyPreferences().getString("passenger_name", ""), Config.HOST, Config.H5_HOST);

      startActivity(new Intent(getActivity(), CallPoliceActivity.class));
    });

    callPolice.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String secKey = XApp.getMyPreferences().getString("aes_password", "aaaaaaaaaaaaaaaa");
        String spToken = XApp.getMyPreferences().getString("sp_token", "");

        SecOrderInfo secOrderInfo = new SecOrderInfo();
        secOrderInfo.driverId = busOrder.driverId;
        secOrderInfo.driverName = busOrder.driverNickName;
        secOrderInfo.star = busOrder.driverStar;
        secOrderInfo.brand = busOrder.brand;
        secOrderInfo.model = busOrder.model;
        secOrderInfo.vehicleColor = busOrder.vehicleColor;
        secOrderInfo.vehicleNo = busOrder.vehicleNo;
        secOrderInfo.portraitPath = busOrder.driverPhoto;
        secOrderInfo.photo = busOrder.carPhoto;
        secOrderInfo.driverPhone = busOrder.driverPhone;
        secOrderInfo.appointTime = busOrder.bookTime;
        secOrderInfo.appointAddress = busOrder.getStartAddr();
        secOrderInfo.endAddress = busOrder.getEndAddr();
        secOrderInfo.orderNo = busOrder.orderNo;
        secOrderInfo.serviceType = busOrder.serviceType;
        secOrderInfo.status = busOrder.status;

        secOrderInfo.orderId = busOrder.orderId;

        new MainDialog(getActivity(), EmUtil.getPasId(), Config.APP_KEY, secKey, spToken, (int) busOrder.orderId,
          secOrderInfo, XApp.getMyPreferences().getString("passenger_phone", ""), EmUtil.getLastLoc().address,
          EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude, Config.QQ_APP_ID, Config.WX_APP_ID,
          XApp.getMyPreferences().getString("passenger_name", ""), Config.HOST, Config.H5_HOST);

        startActivity(new Intent(getActivity(), CallPoliceActivity.class));
      }
    });

    // Dials the operating company's phone rather than the driver's.
    callService.setOnClickListener(v -> PhoneUtil.call(getActivity(), busOrder.companyPhone));
    cancelOrder.setOnClickListener(v -> {
      if (bridge != null) bridge.cancelOrder();
    });

    refresh_btn.setOnClickListener(v -> {
      if (bridge != null) bridge.locRefresh();
    });

    // Opens the evaluation screen for this order with the driver's photo path and name.
    reviewCon.setOnClickListener(v -> {
      Intent intent = new Intent(getActivity(), EvaActivity.class);
      intent.putExtra("orderId", busOrder.orderId);
      intent.putExtra("driverPhoto", busOrder.driverPhoto);
      intent.putExtra("driverName", busOrder.driverNickName);
      startActivity(intent);
    });
  }

  /**
   * The deadline is arriveTime plus waitMinute converted to milliseconds; for example, 5 minutes
   * adds 300000 ms. A future deadline schedules CountDownTask at once and then every 1000 ms. A
   * past deadline shows the timeout state straight away on the calling thread.
   */
  private void startCountDown() {
    // A running countdown is kept, so repeated status-8 updates do not reset it; the stopTimer
    // call then clears only a leftover task.
    if (timer != null) return;
    stopTimer();
    long ms = busOrder.arriveTime + busOrder.waitMinute * 60 * 1000;
    if (ms > System.currentTimeMillis()) {
      timer = new Timer();
      timerTask = new CountDownTask(this, ms);
      timer.schedule(timerTask, 0, 1000);
    } else {
      countTimeCon.setVisibility(View.GONE);
      hintText.setText("等候已超时，司机可以无责取消订单");
      hintText.setTextColor(Color.parseColor("#E05E68"));
    }
  }

  /**
   * Ends the countdown when the fragment stops; it restarts only when setBusOrder is called again
   * with status 8.
   */
  @Override
  public void onStop() {
    super.onStop();
    stopTimer();
  }

  /**
   * Called on the UI thread and by CountDownTask from the timer thread. Timer.cancel discards any
   * scheduled runs, and clearing both fields lets startCountDown schedule a new countdown.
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

  /**
   * Bound in onCreateView and shows the order number.
   */
  private TextView orderNo;

  /**
   * Registered only on the station-detail text, so it always opens the line detail for this
   * order's schedule. It passes the schedule id as a string, the start and end stations with their
   * ids, and the needCar flag.
   */
  @Override
  public void onClick(View v) {
    Intent intent = new Intent(getContext(), ALineDetailActivity.class);// 跳转详情
    intent.putExtra("needCar", true);
    intent.putExtra("id", String.valueOf(busOrder.scheduleId));// 班次id
    intent.putExtra("start", busOrder.startStationName);// 出发站
    intent.putExtra("startId", busOrder.startStationId);// 出发站ID
    intent.putExtra("end", busOrder.endStationName);// 目的站
    intent.putExtra("endId", busOrder.endStationId);// 目的站ID
    startActivity(intent);
  }
}
