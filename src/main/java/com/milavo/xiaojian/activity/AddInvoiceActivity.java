/*
 * Collects invoice details from a form and hands them to AddInvoicePresenter when the confirm
 * button is tapped. Unlike the other screens, it sets its layout itself in onCreate after the base
 * class has run, then looks up the views and attaches listeners. The base-class hooks getLayoutId
 * and initViews do no work here. The checked radio button picks the invoice type, which is sent as
 * a string together with the four text fields.
 */
package com.milavo.xiaojian.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.evterel.component.base.RxBaseActivity;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.presenter.AddInvoicePresenter;
import com.milavo.xiaojian.view.AddInvoiceView;

public class AddInvoiceActivity extends RxBaseActivity implements AddInvoiceView {

    private ImageView ivBack;
    private RadioButton rbPersonage, rbCompany;
    private EditText etRise, etPhone, etDutyParagraph, etMail;
    private Button btnAffirm;
    /**
     * Starts at 3 and keeps that value when neither radio button is checked; once set to 0 or 1 it
     * stays so until the other button is checked on a later tap.
     */
    private int invoiceType = 3;

    private AddInvoicePresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_add);

        // The views must be found before onClick attaches listeners to them, otherwise the
        // listener calls would hit null fields.
        initView();
        onClick();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    private void initView() {
        ivBack = findViewById(R.id.iv_act_invoice_add);
        rbPersonage = findViewById(R.id.rb_act_invoice_add_rise_personage);
        rbCompany = findViewById(R.id.rb_act_invoice_add_rise_company);
        etRise = findViewById(R.id.et_act_invoice_add_rise);
        etPhone = findViewById(R.id.et_act_invoice_add_phone);
        etDutyParagraph = findViewById(R.id.et_act_invoice_add_duty_paragraph);
        etMail = findViewById(R.id.et_act_invoice_add_mail);
        btnAffirm = findViewById(R.id.btn_act_invoice_add);

        presenter = new AddInvoicePresenter(this);
    }

    private void onClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rbPersonage.isChecked()) invoiceType = 0;
                if (rbCompany.isChecked()) invoiceType = 1;

                // Arguments go in the order type, mail, rise, duty paragraph, phone; for example,
                // with the company button checked the first one is "1".
                presenter.addInvoice(String.valueOf(invoiceType),etMail.getText().toString(),etRise.getText().toString(),etDutyParagraph.getText().toString(),etPhone.getText().toString());
            }
        });
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void success() {

    }
}
