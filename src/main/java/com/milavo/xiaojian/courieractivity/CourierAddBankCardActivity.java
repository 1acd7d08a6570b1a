/*
 * Lets a courier enter bank card details and submit them through CourierAddBankCardPresenter, with
 * this activity as its view. The bank is picked from a dialog: tapping the title asks the
 * presenter for banks, successBanks lists their names, and a pick records the bank id and shows
 * its name. Submit sends COURIER_ID, the picked bank id and the four text fields.
 * successAddBankCard closes the screen once the presenter reports success.
 */
package com.milavo.xiaojian.courieractivity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterel.component.base.RxBaseActivity;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.config.AppConfig;
import com.milavo.xiaojian.entity.CourierBankCardBean;
import com.milavo.xiaojian.presenter.CourierAddBankCardPresenter;
import com.milavo.xiaojian.view.CourierAddBankCardView;

import java.util.List;

public class CourierAddBankCardActivity extends RxBaseActivity implements CourierAddBankCardView {

    private ImageView ivBack;

    private EditText etName;
    private EditText etIDCard;
    private EditText etBankCardNumber;
    private EditText etPhone;
    private TextView tvBankCardTitle;
    private Button btnSubmit;

    private CourierAddBankCardPresenter presenter;

    /**
     * Set only by a pick in the bank dialog and null until then; submit sends it as it stands.
     */
    private String bankId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_courier_add_bank_card;
    }

    /**
     * initView must run before onClick, because the listeners are attached to the views it looks
     * up.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
        onClick();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_act_courier_add_bank_card_black);

        etName = (EditText) findViewById(R.id.et_act_courier_add_bank_card_name);
        etIDCard = (EditText) findViewById(R.id.et_act_courier_add_bank_card_id);
        etBankCardNumber = (EditText) findViewById(R.id.et_act_courier_add_bank_card_number);
        etPhone = (EditText) findViewById(R.id.et_act_courier_add_bank_card_phone);
        tvBankCardTitle = (TextView) findViewById(R.id.tv_act_courier_add_bank_card_title_select);
        btnSubmit = (Button) findViewById(R.id.btn_act_courier_add_bank_card_submit);

        presenter = new CourierAddBankCardPresenter(this);
    }

    private void onClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is read at the moment of the tap and passed as typed, so an empty field
                // goes out as an empty string.
                presenter.addBankCard(AppConfig.COURIER_ID, bankId, etName.getText().toString(),
                        etIDCard.getText().toString(), etBankCardNumber.getText().toString(), etPhone.getText().toString());
            }
        });

        tvBankCardTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bank title asks the presenter for the bank list; successBanks shows it.
                presenter.getBank();
            }
        });
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void successAddBankCard() {
        finish();
    }

    @Override
    public void successBanks(final List<CourierBankCardBean.DataBean> banks) {
        // Names are copied in list order so a dialog position maps straight back to banks. With
        // three banks, tapping the second name gives which = 1 and banks.get(1).
        String[] names = new String[banks.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = banks.get(i).getBank_name();
        }
        new AlertDialog.Builder(this)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // banks is final so this listener can still read the same list when a name
                        // is tapped later.
                        bankId = banks.get(which).getBank_id();
                        tvBankCardTitle.setText(banks.get(which).getBank_name());
                    }
                })
                .show();
    }
}
