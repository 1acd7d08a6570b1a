/*
 * Edits one existing address passed in by the caller and saves it through EditAddressPresenter.
 * The caller's "bundle" extra must hold the address bean under "data" and the kind under "type".
 * The fields are filled from the bean, and on save the typed values are written back into that
 * same bean before it goes to the presenter. The screen closes only when the presenter reports a
 * "success" code.
 */
package com.milavo.xiaojian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evterel.component.base.RxBaseActivity;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.entity.AddressInfoBean;
import com.milavo.xiaojian.entity.EditAddressBean;
import com.milavo.xiaojian.presenter.EditAddressPresenter;
import com.milavo.xiaojian.view.EditAddressView;

public class EditAddressActivity extends RxBaseActivity implements EditAddressView {

    private ImageView ivBack;
    private EditText etName, etPhone, etDetail, etProvide;
    private Button btnSave;
    private AddressInfoBean.DataBean data;
    private EditAddressPresenter presenter;
    /**
     * Read with getInt, so it is 0 when the bundle has no "type" entry; on save it is sent in its
     * string form, for example 2 becomes "2".
     */
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_address;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
        onClick();
    }

    private void initView() {
        // Both values come from the same "bundle" extra, and the bean must be read before the
        // fields below are filled from it.
        data = (AddressInfoBean.DataBean) getIntent().getBundleExtra("bundle").getSerializable("data");
        type = getIntent().getBundleExtra("bundle").getInt("type");
        ivBack = findViewById(R.id.iv_act_edit_address_back);
        etName = findViewById(R.id.et_act_edit_address_name);
        etPhone = findViewById(R.id.et_act_edit_address_phone);
        etDetail = findViewById(R.id.et_act_edit_address_detail);
        etProvide = findViewById(R.id.et_act_edit_address_provide);
        btnSave = findViewById(R.id.btn_act_edit_address_save);

        presenter = new EditAddressPresenter(this);
        etName.setText(data.getAddress_person());
        etPhone.setText(data.getAddress_phone());
        etDetail.setText(data.getAddress_detail());
        etProvide.setText(data.getAddress_area());
    }

    private void onClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // take over the user's edits before saving
                data.setAddress_person(etName.getText().toString());
                data.setAddress_phone(etPhone.getText().toString());
                data.setAddress_detail(etDetail.getText().toString());
                data.setAddress_area(etProvide.getText().toString());
                data.setAddress_type(String.valueOf(type));
                presenter.save(data);
            }
        });
    }

    @Override
    public void updateSuccess(EditAddressBean data) {
        // Any other code keeps the screen open with the edited fields, so the user can try saving
        // again.
        if (data.getCode().equals("success")){
            finish();
        }
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
