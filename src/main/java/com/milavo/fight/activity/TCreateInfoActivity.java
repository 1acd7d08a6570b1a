/*
 * Shows a pending carpool order loaded by its id, counts down the payment deadline and lets the
 * user pay or cancel. Each onResume queries the order again through queryOrderInfo. Only a status
 * of 1 fills the views, starts startTimer and wires the pay and cancel buttons; any other status
 * hands the order as JSON to FlowActivity. The countdown runs on a Timer thread and pushes text to
 * the UI with runOnUiThread, and onStop cancels it so the next resume rebuilds it. A successful
 * payment reported through paySuc signs and sends the flight details with setFightInfo and then
 * moves to the success screen, while a confirmed cancel comes back through onActivityResult.
 */
package com.milavo.fight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.common.activity.CancelActivity;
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
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.TimeUtil;
import com.evterel.component.widget.CusToolbar;
import com.google.gson.Gson;
import com.milavo.fight.FightService;
import com.milavo.fight.R;
import com.milavo.fight.entity.FightCustomEntity;
import com.milavo.fight.entity.FightInfoEntity;
import com.milavo.fight.mvp.transfer.FlowActivity;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.codec.digest.DigestUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/fight/TCreateInfoActivity")
public class TCreateInfoActivity extends PayBaseActivity {

  /**
   * These views are bound in initViews and filled only when the queried order has status 1.
   */
  TextView startCity;
  TextView endCity;
  TextView timeZone;
  TextView startPlace;
  TextView endPlace;
  TextView editNumber;
  TextView inputPhone;
  TextView inputRemark;
  TextView price;
  Button toPay;
  Button cancel;
  TextView leftTime;

  /**
   * Set by queryOrderInfo's callback, with orderId copied in. startTimer and the post-payment
   * navigation both read it, so they rely on that query having returned first.
   */
  PincheOrder pincheOrder;

  private Timer timer;
  private TimerTask timerTask;
  /**
   * Flight details from the "dataBean" extra. paySuc reads its codes, flight number and planned
   * date to build the signed request.
   */
  private FightInfoEntity data;

  @Override
  public int getLayoutId() {
    return R.layout.activity_fight_pay;
  }

  @Override
  public void initToolBar() {
    CusToolbar cusToolbar = findViewById(R.id.cus_toolbar);
    cusToolbar.setTitle("订单信息");
    cusToolbar.setLeftBack(view -> finish());
  }

  @Override
  public void initViews(Bundle savedInstanceState) {
    super.initViews(savedInstanceState);
    data = (FightInfoEntity) getIntent().getSerializableExtra("dataBean");
    startCity = findViewById(R.id.start_city);
    endCity = findViewById(R.id.end_city);
    timeZone = findViewById(R.id.time_zone);
    startPlace = findViewById(R.id.start_place);
    endPlace = findViewById(R.id.end_place);
    inputPhone = findViewById(R.id.input_phone);
    editNumber = findViewById(R.id.edit_number);
    inputRemark = findViewById(R.id.input_remark);
    price = findViewById(R.id.price);
    leftTime = findViewById(R.id.left_time);
    toPay = findViewById(R.id.to_pay);
    cancel = findViewById(R.id.cancel);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Falls back to 0 when the extra is absent. The order is queried on every resume, so a status
    // change made on another screen is picked up and the timer stopped in onStop is started again.
    long orderId = getIntent().getLongExtra("orderId", 0);
    queryOrderInfo(orderId);
  }

  @Override
  protected void paySuc(String tradeNo, String payChannel) {
    // The dialog belongs to PayBaseActivity and may not exist, hence the null check.
    if (null != payDialog) {
      payDialog.dismiss();
    }
    String flightNo = data.getFlightNo();
    // A fresh 16-character random fid is made for each payment and goes both into the signed
    // string and into the request.
    String fid = EmUtil.getRandomString(16);

    // 签名：参数串末尾拼接密钥后做两次 MD5
    String keys = "YOUR_APP_KEY";
    // Keys appear in alphabetical order joined with &, and the values are inserted as they are
    // with no URL encoding. The same values are passed to setFightInfo below, so the token and the
    // parameters describe one request.
    String str = "appid=" + "YOUR_APP_ID" + "&arr=" + data.getFlightArrcode() + "&date=" + data.getFlightDeptimePlanDate() + "&dep=" + data.getFlightDepcode()
        + "&fid=" + fid + "&fnum=" + flightNo + keys;
    String token = null;
    String md5Str = null;
    try {
      // md5Hex gives lowercase hex text, and that text, encoded again as UTF-8, is what the second
      // hash takes. Every JVM must support UTF-8, so the catch only logs.
      md5Str = DigestUtils.md5Hex(str.getBytes("utf-8"));
      token = DigestUtils.md5Hex(md5Str.getBytes("utf-8"));
    } catch (UnsupportedEncodingException e) {
      Log.e("", e.getMessage());
    }

    // setFightInfo subscribes asynchronously, and the navigation below does not wait for its
    // reply.
    setFightInfo(data, "YOUR_APP_ID", token, data.getFlightDeptimePlanDate(),
        data.getFlightDepcode(), data.getFlightArrcode(), fid, flightNo);

    //支付成功跳转
    toPay.post(new Runnable() {
      @Override
      public void run() {
        ActManager.getInstance().finishTopFromTargetActivity(TCreateInfoActivity.this, HomeFirstActivity.class);

        Intent intent = new Intent(TCreateInfoActivity.this, OperationSucActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("orderId", pincheOrder.orderId);
        intent.putExtra("orderType", "carpool");
        startActivity(intent);
        finish();
      }
    });
  }

  @Override
  protected void payFailed(String tradeNo, String payChannel) {
    // Only the dialog is dismissed. The countdown and buttons stay active, so the user can pay
    // again before the deadline.
    if (null != payDialog) {
      payDialog.dismiss();
    }
  }

  /**
   * Sends the signed flight parameters to Config.FLIGHT_HOST and only logs the returned error
   * code. Failures reach the empty onError and are dropped.
   */
  private void setFightInfo(FightInfoEntity fightInfoEntity, String appid, String token, String date, String dep, String arr, String fid,String fnum) {
    Observable observable = ApiManager.getInstance()
        .createApi(Config.FLIGHT_HOST, FightService.class)
        .setFightInfo(appid, token, date, dep, arr, fid,fnum)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io());
    mRxManager.add(observable.subscribe(new MySubscriber(this, false, false, new HaveErrSubscriberListener<FightCustomEntity>() {
      @Override
      public void onNext(FightCustomEntity fightInfoEntity) {
        Log.e("FightActivity","code==="+fightInfoEntity.getError_code());
        fightInfoEntity.getError_code();
      }
      @Override
      public void onError(int n) {
      }
    })));
  }


  /**
   * 支付倒计时定时器
   */
  final void startTimer() {
    // Cancelling first keeps a single countdown running when a later resume loads the order again.
    cancelTimer();
    timer = new Timer();
    timerTask = new TimerTask() {
      @Override
      public void run() {
        // Seconds left = creation time in seconds + payMinute × 60 − now. For example, created
        // 1000, payMinute 15 and now 1775 give 1900 − 1775 = 125.
        long leftSec = pincheOrder.created + pincheOrder.payMinute * 60 - (System.currentTimeMillis() / 1000);

        Log.e("leftSec", "leftSec-->" + leftSec);

        if (leftSec > 0) {
          // 125 becomes m=2 and s=5, shown zero-padded as 02分05秒. Values of 10 or more are printed
          // as they are.
          long m = leftSec / 60;
          long s = leftSec % 60;

          // A TimerTask runs on the Timer's own thread, so view updates must go through
          // runOnUiThread.
          runOnUiThread(() -> leftTime.setText((m >= 10 ? m : "0" + m) + "分" + (s >= 10 ? s : "0" + s) + "秒"));
        } else {
          // At zero or below, the task cancels its own timer before showing the dialog, so the
          // timeout is shown only once.
          cancelTimer();
          runOnUiThread(() -> {
            leftTime.setText("支付已超时，请重新下单");
            AlertDialog dialog = new AlertDialog.Builder(TCreateInfoActivity.this)
                .setMessage("支付已超时，请重新下单")
                .setPositiveButton("确定", (dialog1, which) -> {
                  finish();
                }).create();
            // Dismissing the dialog in any way, including with back, also closes the screen.
            dialog.setOnDismissListener(dialog1 -> finish());
            dialog.show();
          });
        }
      }
    };
    // The first tick comes after one second, then one tick every second.
    timer.schedule(timerTask, 1000, 1000);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // The countdown stops while the screen is hidden. onResume loads the order again and restarts
    // it.
    cancelTimer();
  }

  /**
   * The null checks let this run when nothing is scheduled, as it does at the start of startTimer.
   * Both references are cleared so the next startTimer builds new ones, because a cancelled Timer
   * cannot schedule again.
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

  /**
   * The response is mapped by HttpResultFunc2 into the PincheOrder that the listener receives. Any
   * load error closes the screen.
   */
  private void queryOrderInfo(long orderId) {
    Log.e("TCreateInfoActivity","orderId==="+orderId);
    Observable observable = ApiManager.getInstance()
        .createApi(Config.HOST, FightService.class)
        .getOrderInfo(orderId)
        .map(new HttpResultFunc2<>())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    mRxManager.add(observable.subscribe(new MySubscriber(this, true, false, new HaveErrSubscriberListener<PincheOrder>() {
      @Override
      public void onNext(PincheOrder pincheOrder) {
        // The id is copied onto the order because the post-payment navigation reads it from there.
        pincheOrder.orderId = orderId;
        TCreateInfoActivity.this.pincheOrder = pincheOrder;

        // Only status 1 keeps the user on this screen. Every other status is forwarded to
        // FlowActivity.
        if (pincheOrder.status == 1) {
          startCity.setText(pincheOrder.startStationName);
          endCity.setText(pincheOrder.endStationName);
          // bookTime is in seconds. Multiplying by 1000L turns it into milliseconds for the
          // formatter and uses long arithmetic.
          timeZone.setText(TimeUtil.getTime("yyyy-MM-dd", pincheOrder.bookTime * 1000L) + "  " + pincheOrder.timeSlot);
          startPlace.setText(pincheOrder.getStartAddr());
          endPlace.setText(pincheOrder.getEndAddr());
          inputPhone.setText(pincheOrder.passengerPhone);
          editNumber.setText(pincheOrder.ticketNumber + "");
          inputRemark.setText(pincheOrder.orderRemark);
          price.setText("￥" + pincheOrder.money);

          // The listeners are set again on each resume and replace the earlier ones instead of
          // adding more.
          startTimer();
          toPay.setOnClickListener(v -> showPayDialog(orderId, pincheOrder.money));
          cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(TCreateInfoActivity.this, CancelActivity.class);
              intent.putExtra("orderId", orderId);
              intent.putExtra("orderType", "carpool");
              // Request code 1014 is matched in onActivityResult.
              startActivityForResult(intent, 1014);
            }
          });
        } else {

          Intent intent = new Intent(TCreateInfoActivity.this, FlowActivity.class);
          // The order travels as a Gson JSON string, and this screen closes so that back does not
          // return to it.
          intent.putExtra("pincheOrder", new Gson().toJson(pincheOrder));
          startActivity(intent);
          finish();
        }
      }

      @Override
      public void onError(int n) {
        finish();
      }
    })));
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only an OK result from the cancel screen started with 1014 leads on. Here the success screen
    // gets type 3, against type 1 after payment.
    if (resultCode == RESULT_OK && requestCode == 1014) {
      ActManager.getInstance().finishTopFromTargetActivity(this, HomeFirstActivity.class);

      Intent intent = new Intent(TCreateInfoActivity.this, OperationSucActivity.class);
      intent.putExtra("type", 3);
      startActivity(intent);
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }


}
