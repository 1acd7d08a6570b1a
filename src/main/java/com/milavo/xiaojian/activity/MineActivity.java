/*
 * Account menu screen whose buttons each start one request on MinePresenter. initView finds all
 * nine views and creates the presenter. onClick must run after it, because every listener uses
 * those fields. The back icon closes the screen, and the invoice button only shows a fixed toast
 * instead of calling the presenter. None of the requests take arguments from this screen.
 */
package com.milavo.xiaojian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.utils.ToastUtil;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.presenter.MinePresenter;
import com.milavo.xiaojian.view.MineView;

public class MineActivity extends RxBaseActivity implements MineView {

    private ImageView ivBack;
    /**
     * Eight buttons, each given exactly one listener in onClick.
     */
    private Button btnUserCostLog, btnAboutUs, btnContactUs, btnFAQ, btnMyData, btnInvoiceList, btnInvoice, btnContractTerms;
    /**
     * Created in initView and shared by all the button listeners; the activity passes itself to it
     * as the view.
     */
    private MinePresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
        onClick();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_act_mine_back);
        btnUserCostLog = findViewById(R.id.btn_act_mine_cost_log);
        btnAboutUs = findViewById(R.id.btn_act_mine_about_us);
        btnContactUs = findViewById(R.id.btn_act_mine_contact_us);
        btnFAQ = findViewById(R.id.btn_act_mine_FAQ);
        btnMyData = findViewById(R.id.btn_act_mine_data);
        btnInvoiceList = findViewById(R.id.btn_act_mine_invoice_list);
        btnInvoice = findViewById(R.id.btn_act_mine_invoice);
        btnContractTerms = findViewById(R.id.btn_act_mine_contract_terms);

        presenter = new MinePresenter(this);
    }

    private void onClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contact, about, cost log, FAQ, my data, invoice list and contract terms each map
                // one to one to a presenter request, and no callback in this class handles the
                // answers.
                presenter.getContastUs();
            }
        });

        btnAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getAboutUs();
            }
        });

        btnUserCostLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getUserCostLog();
            }
        });

        btnFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getFAQ();
            }
        });

        btnMyData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              presenter.getMineData();
            }
        });

        btnInvoiceList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getOrderInvoiceList();
            }
        });

        btnInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is fixed text; this button starts no request.
                ToastUtil.showMessage(MineActivity.this,"敬请期待");
            }
        });

        btnContractTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getContractTerms();
            }
        });
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
