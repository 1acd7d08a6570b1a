/*
 * Shows a screen whose only handled control is a cancel text that closes it.
 */
package com.milavo.xiaojian.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evterel.component.base.RxBaseActivity;
import com.milavo.xiaojian.R;

public class RichScanActivity extends RxBaseActivity {

    private TextView tvCancel;
    private Context context;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rich_scan;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        context = this;
        tvCancel = (TextView) findViewById(R.id.tv_act_rich_scan_cancel);
        // Cancel calls finish, which returns to whatever screen started this one.
        tvCancel.setOnClickListener(new View.OnClickListener() {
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
