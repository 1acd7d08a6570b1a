/*
 * Screen for invoice records. It finds its views, creates InvoiceRecordPresenter and asks it once
 * for the records while the views are being set up. The back button closes the screen.
 */
package com.milavo.xiaojian.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evterel.component.base.RxBaseActivity;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.presenter.InvoiceRecordPresenter;
import com.milavo.xiaojian.view.InvoiceRecordView;

public class InvoiceRecordActivity extends RxBaseActivity implements InvoiceRecordView {

    private ImageView ivBack;
    private RecyclerView rvRecordList;
    private InvoiceRecordPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_record;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ivBack = findViewById(R.id.iv_act_invoice_record_back);
        rvRecordList = findViewById(R.id.rv_act_invoice_record);

        presenter = new InvoiceRecordPresenter(this);

        // Requested only here in initViews, so the records are not fetched again when the user
        // comes back to this screen without it being recreated.
        presenter.getInvoiceRecord();

        onClick();
    }

    private void onClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
