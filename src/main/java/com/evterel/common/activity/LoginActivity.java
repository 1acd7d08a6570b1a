/*
 * First login screen: accepts a phone number of exactly 11 characters and passes it to
 * IdentifyCodeActivity, and links to the user agreement web page and the privacy screen.
 */
package com.evterel.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.component.Config;
import com.evterel.component.activity.WebActivity;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ToastUtil;

public class LoginActivity extends RxBaseActivity {


  EditText input_mobile_et;
  Button next_step_btn;

  TextView service_tv;
  TextView tvPrivacy;

  @Override
  public int getLayoutId() {
    return R.layout.activity_common_login;
  }

  @Override
  public boolean isEnableSwipe() {
    return false;
  }


  @Override
  public void initViews(Bundle savedInstanceState) {

    input_mobile_et = findViewById(R.id.input_mobile_et);
    next_step_btn = findViewById(R.id.next_step_btn);
    service_tv = findViewById(R.id.service_tv);
    tvPrivacy = findViewById(R.id.tv_act_login_privacy);

    next_step_btn.setOnClickListener(view -> {
      String mobile = input_mobile_et.getText().toString();
      // Only blankness and a length of exactly 11 characters are checked; the characters
      // themselves are not, so any 11-character text passes.
      if (!StringUtils.isBlank(mobile) && mobile.length() == 11) {
        Intent intent = new Intent(LoginActivity.this, IdentifyCodeActivity.class);
        intent.putExtra("phone", mobile);
        // No finish call follows, so this screen stays below the code screen in the back stack.
        startActivity(intent);
      } else {
        ToastUtil.showMessage(LoginActivity.this, "请输入11位电话号码");
      }
    });

    findViewById(R.id.service_tv).setOnClickListener(view -> {
      Intent intent = new Intent(LoginActivity.this, WebActivity.class);
      // The agreement URL is built from the H5 host, a protocol route for passengerLogin and the
      // app key, and the title goes to WebActivity as a separate extra.
      intent.putExtra("url", Config.H5_HOST + "#/protocol?articleName=passengerLogin&appKey=" + Config.APP_KEY);
      intent.putExtra("title", "用户协议");
      LoginActivity.this.startActivity(intent);
    });
    tvPrivacy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(LoginActivity.this, PrivacyActivity.class));
      }
    });
  }
}
