/*
 * Shows an image captcha for the phone number passed in and, once a code is entered, asks the
 * server to send an SMS login code. Each loadImage makes a new 16-character random id, keeps it in
 * randomStr and loads the captcha image for that id, and sendSms sends the same id with the typed
 * code. All request fields are encrypted with the configured public key and Base64-encoded. On
 * success the encrypted id goes back to the caller as the "randomStr" extra with RESULT_OK; on
 * error a fresh image is loaded and the entry is cleared.
 */
package com.evterel.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.LogUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CodeInput;

import kotlin.Unit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.evterel.component.utils.Base64Utils.encode;
import static com.evterel.component.utils.RsaUtils.encryptByPublicKey;

public class ImageCodeActivity extends RxBaseActivity {

  ImageView image_code_iv;
  TextView click_refresh;
  CodeInput input_code;

  private String phone;
  /**
   * Replaced on every loadImage, so sendSms always uses the id of the image shown at that moment.
   */
  String randomStr;

  @Override
  public int getLayoutId() {
    return R.layout.activity_common_image_code;
  }

  @Override
  public boolean isEnableSwipe() {
    return false;
  }


  @Override
  public void initViews(Bundle savedInstanceState) {
    phone = getIntent().getStringExtra("phone");
    image_code_iv = findViewById(R.id.image_code_iv);
    click_refresh = findViewById(R.id.common_refresh_code);
    input_code = findViewById(R.id.input_code);

    loadImage();


    click_refresh.setOnClickListener(view -> loadImage());


    // CodeInput's listener is a Kotlin function type, so the lambda has to return Unit.INSTANCE.
    input_code.setOnCodeListener(code -> {
      sendSms(code);
      return Unit.INSTANCE;
    });
  }

  final void loadImage() {
    randomStr = EmUtil.getRandomString(16);

    RequestOptions options = new RequestOptions()
            .placeholder(R.color.image_default)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    // Because every id produces a different URL, a refresh fetches a new image rather than reusing
    // the disk cache.
    Glide.with(this)
            .load(Config.HOST + "api/v1/public/app/captcha/code/" + randomStr)
            .apply(options)
            .into(image_code_iv);
  }

  private void sendSms(String inputCode) {
    try {
      Log.e("ImageCodeActivity", "phone===" + phone);
      String captchaCode = encode(encryptByPublicKey(inputCode.getBytes("UTF-8"), Config.getPublicKey()));
      String mobile = encode(encryptByPublicKey(phone.getBytes("UTF-8"), Config.getPublicKey()));
      String captchaId = encode(encryptByPublicKey(randomStr.getBytes("UTF-8"), Config.getPublicKey()));
      // The send type and the app key "1" are fixed values, encrypted like the user input.
      String sendType = encode(encryptByPublicKey("PASSENGER_LOGIN_CODE".getBytes("UTF-8"), Config.getPublicKey()));
      String appKey = encode(encryptByPublicKey("1".getBytes("UTF-8"), Config.getPublicKey()));
      String enterpriseIds = encode(encryptByPublicKey(String.valueOf(EmUtil.getCompanyId()).getBytes("UTF-8"), Config.getPublicKey()));

      Observable observable = ApiManager.getInstance()
              .createApi(Config.HOST, CommonService.class)
              .sendSms(captchaCode, mobile, captchaId, sendType, appKey, enterpriseIds)
              .map(new HttpResultFunc2<>())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeOn(Schedulers.io());

      mRxManager.add(observable.subscribe(new MySubscriber<>(this, true, false, new HaveErrSubscriberListener<Object>() {
        @Override
        public void onNext(Object o) {
          ToastUtil.showMessage(ImageCodeActivity.this, "验证码已发送，请注意查收");
          LogUtil.e("ImageCodeActivity", "onNext");
          XApp.getEditor()
                  .putString("aes_password", randomStr)
                  .apply();

          Intent intent = new Intent();
          // The caller gets the encrypted captchaId, not the plain random id, and
          // IdentifyCodeActivity passes it unchanged to login.
          intent.putExtra("randomStr", captchaId);
          setResult(RESULT_OK, intent);

          ImageCodeActivity.this.finish();
        }

        @Override
        public void onError(int errCode) {
          // After a failed send, the old id is replaced by a new image, the entry is cleared, and
          // the keyboard reopens after 300 ms so the user can type again at once.
          loadImage();

          input_code.setCode("");
          input_code.postDelayed(() -> input_code.showSoftInput(), 300);
        }
      })));

    } catch (Exception e) {
      // An encryption failure is only logged: no request is made and the screen stays as it is.
      Log.e("", e.getMessage());
    }
  }
}
