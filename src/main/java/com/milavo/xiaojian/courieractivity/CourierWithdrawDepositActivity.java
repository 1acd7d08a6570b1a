/*
 * Withdrawal screen that binds its submit button, back icon and amount field from
 * activity_courier_withdraw_deposit. It creates a CourierWithdrawDepositPresenter, passing this
 * activity as its CourierWithdrawDepositView.
 */
package com.milavo.xiaojian.courieractivity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evterel.component.base.RxBaseActivity;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.presenter.CourierWithdrawDepositPresenter;
import com.milavo.xiaojian.view.CourierWithdrawDepositView;

public class CourierWithdrawDepositActivity extends RxBaseActivity implements CourierWithdrawDepositView {

    private Button btnSubmit;
    private ImageView ivBack;
    private EditText etMoney;

    private CourierWithdrawDepositPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_courier_withdraw_deposit;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        btnSubmit = (Button) findViewById(R.id.btn_act_courier_withdraw_deposit_submit);

        ivBack = (ImageView) findViewById(R.id.iv_act_courier_withdraw_deposit);

        etMoney = (EditText) findViewById(R.id.et_act_courier_withdraw_deposit);

        // The presenter is built after the views are found, with this activity passed in as its
        // view.
        presenter = new CourierWithdrawDepositPresenter(this);
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
