/*
 * Shows a carpool order's in-trip screen. onCreateView binds the layout's views and then renders
 * whatever order setArguments stored; later setPincheOrder calls re-render the same views for
 * updated orders. The order's status decides which hint text, call buttons, fee rows and cancel
 * button are visible, and a positive refund amount replaces the hint. While status is 20, a
 * java.util.Timer counts down the driver's wait period once per second and posts each tick to the
 * UI thread. Any other status, onStop or the end of the wait cancels it, and cancel and
 * location-refresh clicks are forwarded to the ActFragmentBridge given through setBridge.
 */
package com.garvoza.pinche.mvp;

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
import com.garvoza.pinche.R;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 拼车 行程中的fragment
 */

public class RunningFragment extends Fragment {

  LinearLayout topControl;

  LinearLayout driverCarInfoCon;

  TextView driveName;
  TextView driverStar;
  TextView carNumber;
  TextView carType;
  ImageView driverPhoto;

  LinearLayout callPolice;
  LinearLayout callService;
  LinearLayout callPhone;
  ImageView refresh_btn;
  LinearLayout cancelOrder;

  TextView hintText;
  LinearLayout countTimeCon;
  private ImageView hintIv;
  TextView startStation;
  TextView endStation;
  TextView statusTime;
  TextView countTimeTxt;
  LinearLayout reviewCon;

  TextView totalFee;

  private TextView disMoney;

  private TextView orderId;

  /**
   * timer and timerTask are non-null only while a countdown is running; startCountDown treats a
   * non-null timer as meaning one is already running.
   */
  Timer timer;
  TimerTask timerTask;
  /**
   * Optional; cancel and refresh clicks do nothing until setBridge supplies a bridge.
   */
  ActFragmentBridge bridge;
  PincheOrder pincheOrder;
  /**
   * Set after the first driver photo request, so later renders of this fragment instance never
   * reload the photo, even if its path changes.
   */
  boolean loadedImg = false;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
    View view = layoutInflater.inflate(R.layout.running_fragment, viewGroup, false);
    topControl = (LinearLayout) view.findViewById(R.id.top_control);
    driverCarInfoCon = (LinearLayout) view.findViewById(R.id.driver_car_info_con);
    driveName = (TextView) view.findViewById(R.id.driver_name);
    driverStar = (TextView) view.findViewById(R.id.driver_star);
    carNumber = (TextView) view.findViewById(R.id.car_number);
    carType = (TextView) view.findViewById(R.id.car_type);
    driverPhoto = (ImageView) view.findViewById(R.id.driver_photo);
    callPolice = (LinearLayout) view.findViewById(R.id.call_police);
    callService = (LinearLayout) view.findViewById(R.id.call_service);
    callPhone = (LinearLayout) view.findViewById(R.id.call_phone);
    refresh_btn = (ImageView) view.findViewById(R.id.refresh_btn);
    cancelOrder = (LinearLayout) view.findViewById(R.id.cancel_order);
    hintText = (TextView) view.findViewById(R.id.hint_text);
    countTimeCon = (LinearLayout) view.findViewById(R.id.count_time_con);
    hintIv = (ImageView) view.findViewById(R.id.hint_iv);
    startStation = (TextView) view.findViewById(R.id.start_station);
    endStation = (TextView) view.findViewById(R.id.end_station);
    statusTime = (TextView) view.findViewById(R.id.status_time);
    countTimeTxt = (TextView) view.findViewById(R.id.count_time);
    reviewCon = (LinearLayout) view.findViewById(R.id.review_con);
    totalFee = (TextView) view.findViewById(R.id.total_fee);
    disMoney = (TextView) view.findViewById(R.id.tv_fgt_discounts_money);
    orderId = (TextView) view.findViewById(R.id.tv_order_id);
    // Renders the order stored by setArguments, if any. Before this point setPincheOrder only
    // stores the order, because the views are still null.
    setPincheOrder(pincheOrder);
    return view;
  }

  public void setBridge(ActFragmentBridge bridge) {
    this.bridge = bridge;
  }

  @Override
  public void setArguments(@Nullable Bundle args) {
    super.setArguments(args);
    if (args == null) {
      return;
    }
    // The order is read under the key "pincheOrder"; supplying arguments before the view exists is
    // what lets onCreateView render it.
    pincheOrder = (PincheOrder) args.getSerializable("pincheOrder");
  }

  public void setPincheOrder(PincheOrder pincheOrder) {
    this.pincheOrder = pincheOrder;
    // Views are bound only in onCreateView, so a call before inflation just keeps the order for
    // later; driveName stands as the marker for all bound views.
    if (driveName == null) return;
    if (pincheOrder == null) return;
    startStation.setText(pincheOrder.startStationName);
    endStation.setText(pincheOrder.endStationName);
    driveName.setText(pincheOrder.driverNickName);
    // A star value of exactly 0.0 is shown as 5.0; any other value is shown as is.
    driverStar.setText("" + (pincheOrder.driverStar == 0.0 ? 5.0 : pincheOrder.driverStar));
    carNumber.setText(pincheOrder.vehicleNo);
    // Null parts become empty but both spaces remain, e.g. brand null, model "A", colour "B" gives
    // " A B".
    carType.setText((pincheOrder.brand == null ? "" : pincheOrder.brand) + " " +
        (pincheOrder.model == null ? "" : pincheOrder.model) + " "  +
        (pincheOrder.vehicleColor == null ? "" : pincheOrder.vehicleColor));
    orderId.setText(String.valueOf(pincheOrder.orderNo));
    // Resets the hint colour to orange on every render, undoing the red set when a wait has run
    // out.
    hintText.setTextColor(Color.parseColor("#F5A623"));
    driverCarInfoCon.setVisibility(View.VISIBLE);
    statusTime.setVisibility(View.VISIBLE);
    statusTime.setText(TimeUtil.getTime("yyyy年MM月dd日", pincheOrder.bookTime) + " " + pincheOrder.timeSlot);
    hintIv.setVisibility(View.GONE);

    // The server flag sets the cancel button first. Every status branch below except status 5
    // hides it again, as does no branch when the status matches none of them.
    if (pincheOrder.isCancelButton == 1) {
      cancelOrder.setVisibility(View.VISIBLE);
    } else {
      cancelOrder.setVisibility(View.GONE);
    }

    // Any status other than 20 cancels a countdown started by an earlier render, so its ticks stop
    // updating the views.
    if (pincheOrder.status != 20) {
      stopTimer();
    }
    // Each branch sets only the views it names. Any view it leaves out keeps what an earlier
    // render left, for example reviewCon outside statuses 30 and 40, or hintText visibility
    // outside 5 and 10. A status matching no branch changes none of them.
    if (pincheOrder.status == 5) {
      driverCarInfoCon.setVisibility(View.GONE);
      countTimeCon.setVisibility(View.GONE);
      hintText.setVisibility(View.GONE);
      callPolice.setVisibility(View.GONE);
      callService.setVisibility(View.VISIBLE);
      callPhone.setVisibility(View.GONE);
    } else if (pincheOrder.status == 10) {
      hintText.setVisibility(View.VISIBLE);
      hintText.setText("行程尚未开始");
      countTimeCon.setVisibility(View.GONE);
      callPolice.setVisibility(View.GONE);
      callService.setVisibility(View.VISIBLE);
      callPhone.setVisibility(View.VISIBLE);
      cancelOrder.setVisibility(View.GONE);
    } else if (pincheOrder.status == 15) {
      hintText.setText("司机即将到达，请您在路边等候");
      countTimeCon.setVisibility(View.GONE);
      cancelOrder.setVisibility(View.GONE);
      callPolice.setVisibility(View.VISIBLE);
      callService.setVisibility(View.VISIBLE);
      callPhone.setVisibility(View.VISIBLE);

    } else if (pincheOrder.status == 20) {
      hintText.setText("司机已到达，请尽快上车");
      countTimeCon.setVisibility(View.VISIBLE);
      callPolice.setVisibility(View.VISIBLE);
      callService.setVisibility(View.VISIBLE);
      callPhone.setVisibility(View.VISIBLE);
      cancelOrder.setVisibility(View.GONE);
      // startCountDown returns at once if a timer already exists, so repeated renders at status 20
      // keep a single running countdown.
      startCountDown();
    } else if (pincheOrder.status == 25) {
      hintText.setText("请全程系好安全带");
      statusTime.setVisibility(View.GONE);
      countTimeCon.setVisibility(View.GONE);
      callPolice.setVisibility(View.VISIBLE);
      callService.setVisibility(View.VISIBLE);
      callPhone.setVisibility(View.VISIBLE);
      cancelOrder.setVisibility(View.GONE);
    } else if (pincheOrder.status == 30) {
      hintText.setText("行程已结束");
      countTimeCon.setVisibility(View.GONE);
      callPolice.setVisibility(View.GONE);
      callService.setVisibility(View.VISIBLE);
      callPhone.setVisibility(View.GONE);
      cancelOrder.setVisibility(View.GONE);
      reviewCon.setVisibility(View.VISIBLE);
      totalFee.setVisibility(View.VISIBLE);
      disMoney.setVisibility(View.VISIBLE);
      totalFee.setText("￥" + pincheOrder.money);
      disMoney.setText("减免￥" + pincheOrder.siteDiscountMoney);
    } else if (pincheOrder.status == 35) {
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
      disMoney.setVisibility(View.VISIBLE);
      totalFee.setText("￥" + pincheOrder.money);
      disMoney.setText("减免￥" + pincheOrder.siteDiscountMoney);
    } else if (pincheOrder.status == 45 || pincheOrder.status == 55) {
      hintText.setText("已取消");
      // For these two statuses the driver block stays as shown above when a driver id is set, and
      // is hidden only when driverId is 0.
      if (pincheOrder.driverId == 0) {
        driverCarInfoCon.setVisibility(View.GONE);
      }
      countTimeCon.setVisibility(View.GONE);
      callPolice.setVisibility(View.GONE);
      callService.setVisibility(View.VISIBLE);
      callPhone.setVisibility(View.GONE);
      cancelOrder.setVisibility(View.GONE);
      totalFee.setVisibility(View.VISIBLE);
      disMoney.setVisibility(View.VISIBLE);
      totalFee.setText("￥" + pincheOrder.money);
      disMoney.setText("减免￥" + pincheOrder.siteDiscountMoney);
    }

    // Runs after the status branches, so a positive refund overrides whichever hint they set and
    // reveals the icon that opens refund details. The "0.00" pattern shows 12.5 as "12.50".
    if (pincheOrder.refundMoney > 0) {
      DecimalFormat df = new DecimalFormat("0.00");
      hintText.setText("已退款 " + df.format(pincheOrder.refundMoney) + "元");
      hintIv.setVisibility(View.VISIBLE);
    }

    // The photo URL is Config.IMG_SERVER plus the stored path; it is cropped into a circle, shows
    // a placeholder while loading and is cached on disk.
    if (StringUtils.isNotBlank(pincheOrder.driverPhoto) && !loadedImg) {
      RequestOptions options = new RequestOptions()
          .centerCrop()
          .transform(new GlideCircleTransform())
          .placeholder(R.mipmap.ic_pinche_driver_photo_image)
          .diskCacheStrategy(DiskCacheStrategy.ALL);
      Glide.with(this)
          .load(Config.IMG_SERVER + pincheOrder.driverPhoto)
          .apply(options)
          .into(driverPhoto);
      loadedImg = true;
    }

    // Listeners are re-attached on every render and capture this call's order, so clicks always
    // act on the latest order passed in.
    hintIv.setOnClickListener(v -> {//查看退款详情
      Intent intent = new Intent(getContext(), RefundDetailActivity.class);
      intent.putExtra("type", RefundDetailActivity.PINCHE);
      intent.putExtra("orderId", pincheOrder.orderId2);
      startActivity(intent);
    });

    callPhone.setOnClickListener(v -> {
      PhoneUtil.call(getActivity(), pincheOrder.driverPhone);
    });

    callPolice.setOnClickListener(v -> {
      String safetyPassword = XApp.getMyPreferences().getString("aes_password", "aaaaaaaaaaaaaaaa");
      String token = XApp.getMyPreferences().getString("sp_token", "");
      // Copies the order's driver, vehicle, route, time and status fields into a SecOrderInfo that
      // MainDialog receives. The dialog also gets app config values, stored passenger data and the
      // last known location.
      SecOrderInfo secOrderInfo = new SecOrderInfo();
      secOrderInfo.orderId = pincheOrder.orderId;
      secOrderInfo.driverId = pincheOrder.driverId;
      secOrderInfo.driverName = pincheOrder.driverNickName;
      secOrderInfo.star = pincheOrder.driverStar;
      secOrderInfo.brand = pincheOrder.brand;
      secOrderInfo.model = pincheOrder.model;
      secOrderInfo.vehicleColor = pincheOrder.vehicleColor;
      secOrderInfo.vehicleNo = pincheOrder.vehicleNo;
      secOrderInfo.portraitPath = pincheOrder.driverPhoto;
      secOrderInfo.photo = pincheOrder.carPhoto;
      secOrderInfo.driverPhone = pincheOrder.driverPhone;
      secOrderInfo.appointTime = pincheOrder.bookTime;
      secOrderInfo.appointAddress = pincheOrder.getStartAddr();
      secOrderInfo.endAddress = pincheOrder.getEndAddr();
      secOrderInfo.orderNo = pincheOrder.orderNo;
      secOrderInfo.serviceType = pincheOrder.serviceType;
      secOrderInfo.status = pincheOrder.status;
      MainDialog dialog = new MainDialog(getActivity(), EmUtil.getPasId(),
          Config.APP_KEY,
          safetyPassword,
          token,
          (int) pincheOrder.orderId,
          secOrderInfo,
          XApp.getMyPreferences().getString("passenger_phone", ""),
          EmUtil.getLastLoc().address,
          EmUtil.getLastLoc().latitude,
          EmUtil.getLastLoc().longitude,
          Config.QQ_APP_ID,
          Config.WX_APP_ID,
          XApp.getMyPreferences().getString("passenger_name", ""),
          Config.HOST,
          Config.H5_HOST

      );

      // After the dialog object is built, the call-police screen is started as its own activity.
      Intent intent = new Intent(getActivity(), CallPoliceActivity.class);
      startActivity(intent);
    });

    callService.setOnClickListener(v -> {
      PhoneUtil.call(getActivity(), pincheOrder.companyPhone);
    });

    cancelOrder.setOnClickListener(v -> {
      // Cancelling is left to the host through the bridge; this fragment changes no state itself.
      if (bridge != null) bridge.cancelOrder();
    });

    refresh_btn.setOnClickListener(v -> {
      if (bridge != null) bridge.locRefresh();
    });

    reviewCon.setOnClickListener(v -> {
      Intent intent = new Intent(getActivity(), EvaActivity.class);
      // The review screen receives the order id together with the driver photo path and name to
      // display.
      intent.putExtra("orderId", pincheOrder.orderId);
      intent.putExtra("driverPhoto", pincheOrder.driverPhoto);
      intent.putExtra("driverName", pincheOrder.driverNickName);
      startActivity(intent);
    });
  }

  /**
   * Starts the once-per-second wait countdown for status 20, or shows the timeout message straight
   * away when the wait has already ended.
   */
  private void startCountDown() {

    // Guard against a second timer. The stopTimer call after it then only clears a leftover
    // timerTask.
    if (timer != null) return;
    stopTimer();
    // Deadline in epoch milliseconds: arrival plus the wait minutes, e.g. arriveTime 1,000,000
    // with waitMinute 5 gives 1,300,000.
    final long endTime = pincheOrder.arriveTime + pincheOrder.waitMinute * 60 * 1000;// 结束时间的记录
    if (endTime > System.currentTimeMillis()) {
      timer = new Timer();
      timerTask = new TimerTask() {
        @Override
        public void run() {
          // Remaining time is truncated to whole seconds, e.g. 125,400 ms becomes 125 s, shown as
          // minute 2 and second 5, "02:05"; values below 10 get a leading zero.
          long milli = endTime - System.currentTimeMillis();
          milli /= 1000;
          if (milli > 0) {
            final long minute = milli / 60;
            final long second = milli % 60;
            // The task runs on the Timer's own thread, so view updates are posted with
            // runOnUiThread; when the fragment is detached, getActivity is null and the tick is
            // dropped.
            if (getActivity() != null) {
              getActivity().runOnUiThread(() -> {
                countTimeTxt.setText((minute >= 10 ? minute : "0" + minute) + ":"
                    + (second >= 10 ? second : "0" + second));
              });
            }
          } else { //计时结束
            // Once no whole second remains, the timer stops itself and the screen switches to the
            // red timeout hint with the cancel button and countdown hidden.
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
      // The first tick runs immediately, then one every 1000 ms.
      timer.schedule(timerTask, 0, 1000);
    } else {
      // The deadline had already passed when status 20 arrived, so no timer is created and the red
      // timeout hint is shown directly.
      countTimeCon.setVisibility(View.GONE);
      hintText.setText("等候已超时，司机可以无责取消订单");
      hintText.setTextColor(Color.parseColor("#E05E68"));
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // A stopped countdown restarts only when setPincheOrder runs again with status 20;
    // onCreateView also calls it.
    stopTimer();
  }

  /**
   * Cancels and clears both objects, so startCountDown's guard allows a new timer afterwards; it
   * does nothing when no countdown exists.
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
