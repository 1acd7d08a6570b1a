/*
 * Second login step: shows the phone number from the intent, gets an SMS code sent through
 * ImageCodeActivity, then logs in with the code the user typed. randomStr acts as the shared gate:
 * it is cleared whenever a new code is requested, set only from ImageCodeActivity's OK result, and
 * login refuses to run while it is blank. Login encrypts each field with the configured public
 * key, Base64-encodes it and calls login. It then saves the returned user in shared preferences,
 * chains a pay-type request, saves its flags and opens HomeFirstActivity. Once a code is sent, a
 * Timer ticking every second runs a 60-second countdown during which the request button can't be
 * clicked.
 */
package com.evterel.common.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.common.entity.PayType;
import com.evterel.common.mvp.home.HomeFirstActivity;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.Consumer;
import com.evterel.component.entity.RecordResource;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.MacUtils;
import com.evterel.component.utils.MobileInfoUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.evterel.component.utils.Base64Utils.encode;
import static com.evterel.component.utils.RsaUtils.encryptByPublicKey;

public class IdentifyCodeActivity extends RxBaseActivity {

  public static final String LOGIN_SUC = "com.evterel.common.LOGIN_SUC";
  TextView mobile_tv;
  EditText identify_code_et;
  TextView get_identify_code_tv;
  Button login_btn;

  String phone;
  /**
   * Starts empty, so login is blocked until a code has been sent.
   */
  String randomStr = "";

  private Timer timer;
  private TimerTask timerTask;
  /**
   * Seconds left in the countdown; the timer thread decrements it and the UI-thread runnables read
   * it.
   */
  int count;

  @Override
  public int getLayoutId() {
    return R.layout.activity_common_identify_code;
  }

  @Override
  public boolean isEnableSwipe() {
    return false;
  }

  @Override
  public void initViews(Bundle savedInstanceState) {
    phone = getIntent().getStringExtra("phone");

    mobile_tv = findViewById(R.id.mobile_tv);
    identify_code_et = findViewById(R.id.identify_code_et);
    get_identify_code_tv = findViewById(R.id.get_identify_code_tv);
    login_btn = findViewById(R.id.login_btn);

    mobile_tv.setText(phone);

    // randomStr is cleared before ImageCodeActivity opens, so a cancelled request leaves login
    // blocked until a code is sent again. onActivityResult checks for request code 1011.
    get_identify_code_tv.setOnClickListener(view -> {
      randomStr = "";
      Intent intent = new Intent(IdentifyCodeActivity.this, ImageCodeActivity.class);
      intent.putExtra("phone", phone);
      startActivityForResult(intent, 1011);
    });


    login_btn.setOnClickListener(view -> login());
  }

  private void login() {
    // Checked before the input field, so the user is first told to request a code even if they
    // have typed one.
    if (StringUtils.isBlank(randomStr)) {
      ToastUtil.showMessage(this, "请先获取验证码");
      return;
    }
    String inputCode = identify_code_et.getText().toString();
    if (StringUtils.isBlank(inputCode)) {
      ToastUtil.showMessage(this, "请输入验证码");
    } else {

      try {
        String enterpriseId;
        // A company id of 0 falls back to the fixed id 28.
        if (EmUtil.getCompanyId() == 0) {
           enterpriseId = encode(encryptByPublicKey(String.valueOf(28).getBytes("UTF-8"), Config.getPublicKey()));
        } else {
          enterpriseId = encode(encryptByPublicKey(String.valueOf(EmUtil.getCompanyId()).getBytes("UTF-8"), Config.getPublicKey()));
        }
        // The literal text "channel" is what gets encrypted here.
        String channel = encode(encryptByPublicKey("channel".getBytes("UTF-8"), Config.getPublicKey()));
        String phones = encode(encryptByPublicKey(this.phone.getBytes("UTF-8"), Config.getPublicKey()));
        String pushCode = encode(encryptByPublicKey(inputCode.getBytes("UTF-8"), Config.getPublicKey()));
        String mac = encode(encryptByPublicKey(MacUtils.getMobileMAC(this).getBytes("UTF-8"), Config.getPublicKey()));
        Log.e("LoginActivity", "mac===" + MobileInfoUtil.getIMEI(this));
        String deviceCode = encode(encryptByPublicKey(MobileInfoUtil.getIMEI(this).getBytes("UTF-8"), Config.getPublicKey()));
        String imsi = encode(encryptByPublicKey(MobileInfoUtil.getIMSI(this).getBytes("UTF-8"), Config.getPublicKey()));
        //经纬度
        String lon, lat, cityCode;
        // Without a last known location, empty strings are encrypted for longitude, latitude and
        // city code.
        if (EmUtil.getLastLoc() == null) {
           lon = encode(encryptByPublicKey(String.valueOf("").getBytes("UTF-8"), Config.getPublicKey()));
           lat = encode(encryptByPublicKey(String.valueOf("").getBytes("UTF-8"), Config.getPublicKey()));
          cityCode = encode(encryptByPublicKey("".getBytes("UTF-8"), Config.getPublicKey()));
        } else {
          lon = encode(encryptByPublicKey(String.valueOf(EmUtil.getLastLoc().longitude).getBytes("UTF-8"), Config.getPublicKey()));
          lat = encode(encryptByPublicKey(String.valueOf(EmUtil.getLastLoc().latitude).getBytes("UTF-8"), Config.getPublicKey()));
          cityCode = encode(encryptByPublicKey(EmUtil.getLastLoc().city.getBytes("UTF-8"), Config.getPublicKey()));
        }
        String phoneModel = encode(encryptByPublicKey(Build.MODEL.getBytes("UTF-8"), Config.getPublicKey()));

        // randomStr goes into two adjacent parameters exactly as ImageCodeActivity returned it,
        // already encrypted, so it is not encrypted again here.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
            .login(enterpriseId, channel, phones, pushCode, randomStr, randomStr,
                mac, deviceCode, imsi, lon, lat, phoneModel, cityCode)
            .map(new HttpResultFunc2<Consumer>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(consumer -> {
              // This runs before the pay-type request, so the user id (stored as "driverId"),
              // token, name, phone and isLogin=true stay saved even if that second request fails.
              recordResource = consumer.recordResourceVo;

              XApp.getEditor()
                  .putLong("driverId", consumer.id)
                  .putBoolean("isLogin", true)
                  .putString("sp_token", consumer.token)
                  .putString("passenger_name", consumer.name)
                  .putString("passenger_phone", consumer.phone)
                  .apply();

              Log.e("login.phone", "====" + consumer.phone + "====");
            })
            .observeOn(Schedulers.io())
            .flatMap(consumer -> ApiManager.getInstance().createApi(Config.HOST, CommonService.class).getPayType())
            .map(new HttpResultFunc2<PayType>())
            .observeOn(AndroidSchedulers.mainThread());

        // Reached only when both requests succeed: the three payment flags and the recommend-tip
        // flag are saved, and then the home screen opens.
        mRxManager.add(observable.subscribe(new MySubscriber<PayType>(this, true,
            false, payType -> {

          XApp.getEditor()
              .putBoolean("SP_PAY_ZFB", payType.aliPay)
              .putBoolean("SP_PAY_WX", payType.weChat)
              .putBoolean("SP_PAY_BALANCE", payType.balance)
              .apply();

          XApp.getEditor()
              .putBoolean("isShowRecommendTip", true)
              .apply();

          jump();
        })));
      } catch (Exception e) {

        Log.e("", e.getMessage());
        ToastUtil.showMessage(this, "登录失败，请重试");
      }
    }
  }

  /**
   * Set from the login response in doOnNext; when it is null, jump adds no extra.
   */
  private RecordResource recordResource;

  private void jump() {
    Intent intent = new Intent(this, HomeFirstActivity.class);
    if (recordResource != null) {
      intent.putExtra("recordResource", recordResource);
    }
    // CLEAR_TOP removes the activities above an existing HomeFirstActivity in the task, and this
    // screen then finishes itself.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only an OK result for request 1011 counts; a cancelled ImageCodeActivity leaves randomStr
    // empty, as it was cleared before launch.
    if (resultCode == RESULT_OK && requestCode == 1011) {

      randomStr = data.getStringExtra("randomStr");

      startCountDown();
    }
  }

  private void startCountDown() {
    // Any running countdown is stopped first, so two code requests in a row never run two timers.
    cancelTimer();

    count = 60;
    timer = new Timer();
    timerTask = new TimerTask() {
      @Override
      public void run() {
        // Trace: count starts at 60; the first tick, at delay 0, makes it 59 and shows "59 s". The
        // 60th tick shows "0 s", and the 61st, about 60 seconds in, stops the timer and restores
        // the text and clickability.
        if (count > 0) {
          count--;
          runOnUiThread(() -> {
            get_identify_code_tv.setClickable(false);
            get_identify_code_tv.setText(count + " s");
          });
        } else {
          // Called from the timer thread itself; cancelling inside run stops the later ticks.
          cancelTimer();
          runOnUiThread(() -> {
            get_identify_code_tv.setText("获取验证码");
            get_identify_code_tv.setClickable(true);
          });
        }
      }
    };
    timer.schedule(timerTask, 0, 1000);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the ticks so they no longer post updates to views after the activity is destroyed.
    cancelTimer();
  }

  /**
   * The fields are nulled after cancelling, so repeated calls from the last tick, startCountDown
   * and onDestroy do nothing extra.
   */
  final void cancelTimer() {
    if (null != timer) {
      timer.cancel();
      timer = null;
    }
    if (null != timerTask) {
      timerTask.cancel();
      timerTask = null;
    }
  }

}
