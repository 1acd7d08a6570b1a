/*
 * Builds a new address from the form and sends it to NewAddressPresenter when the save button is
 * tapped. The kind of address arrives as a string under "type" in the "bundle" extra and is copied
 * unchanged into the new bean. saveSuccess closes the screen.
 */
package com.milavo.xiaojian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.utils.ToastUtil;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.entity.AddressInfoBean;
import com.milavo.xiaojian.presenter.NewAddressPresenter;
import com.milavo.xiaojian.view.NewAddressView;

public class NewAddressActivity extends RxBaseActivity implements NewAddressView {

    public EditText etName, etPhone, etDetail;
    public TextView tvSelect;
    private NewAddressPresenter presenter;
    /**
     * Kept as the caller's string, for example "1" for a sender address coming from
     * AddressActivity; it is neither parsed nor checked.
     */
    private String type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_address;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        type = getIntent().getBundleExtra("bundle").getString("type");
        presenter = new NewAddressPresenter(this);
        etName = findViewById(R.id.et_act_new_address_name);
        etPhone = findViewById(R.id.et_act_new_address_phone);
        tvSelect = findViewById(R.id.tv_act_new_address_select);
        etDetail = findViewById(R.id.et_act_new_address_detail);
        findViewById(R.id.btn_act_new_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh bean is built on every tap, so repeated taps each send a separate new
                // address from the current field values.
                AddressInfoBean.DataBean dataBean = new AddressInfoBean.DataBean();
                // The area comes from the text shown in the selection view, not from an edit
                // field.
                dataBean.setAddress_area(tvSelect.getText().toString());
                dataBean.setAddress_person(etName.getText().toString());
                dataBean.setAddress_detail(etDetail.getText().toString());
                dataBean.setAddress_phone(etPhone.getText().toString());
                dataBean.setAddress_type(type);
                // The area id is the fixed string "12" for every new address, whatever the area
                // text says.
                dataBean.setArea_id("12");
                presenter.saveNewAddress(dataBean);
            }
        });
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void saveSuccess() {
        finish();
    }

    @Override
    public void saveFail() {
        // Failure keeps the screen open so the typed input can be sent again.
        ToastUtil.showMessage(this, "保存失败，请重试");
    }
}
