/*
 * Payment method screen with a back button and two check boxes for the two payment services, which
 * their listeners keep from both being checked at once.
 */
package com.milavo.xiaojian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.evterel.component.base.RxBaseActivity;
import com.milavo.xiaojian.R;

public class PayActivity extends RxBaseActivity {

    private ImageView ivBack;
    private CheckBox cbAlipay, cbWeChat;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_act_pay_back);
        cbAlipay = (CheckBox) findViewById(R.id.cb_act_pay_alipay);
        cbWeChat = (CheckBox) findViewById(R.id.cb_act_pay_wechat);

        onClick();
    }

    private void onClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cbAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking one box clears the other. That clear fires the other listener with
                // isChecked false, which does nothing, so the calls do not loop. Unchecking a box
                // leaves the other unchanged, so both can end up unchecked.
                if (isChecked){
                    cbWeChat.setChecked(false);
                    cbAlipay.setChecked(true);
                }
            }
        });
        cbWeChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    cbAlipay.setChecked(false);
                    cbWeChat.setChecked(true);
                }
            }
        });
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
