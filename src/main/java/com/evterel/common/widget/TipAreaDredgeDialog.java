/*
 * Shows a notice dialog whose confirm button dismisses it and also finishes the Activity that
 * opened it. That is why the constructor takes an Activity rather than a plain Context.
 */
package com.evterel.common.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.component.widget.CommonDialog;

/**
 * 运营区域未开通提示框
 */
public class TipAreaDredgeDialog extends CommonDialog {

    private TextView confirm;
    private Activity context;

    public TipAreaDredgeDialog(@NonNull Activity context) {
        super(context, R.layout.activity_tip_area_dredge_dialog);
        this.context = context;
    }

    @Override
    public void initData(View view) {

        confirm = view.findViewById(R.id.tv_act_tip_area_dredge_confirm);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                context.finish();
            }
        });

    }
}
