/*
 * Confirmation dialog with a title, a message and cancel and confirm buttons, which passes both
 * taps to an OnSureClickListener. initData finds the views and wires the clicks, so setTitle and
 * setContent only work once it has run.
 */
package com.garvoza.pinche;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.evterel.component.widget.CommonDialog;

/**
 * @Description:确认提示弹窗
 */
public class TipDialog extends CommonDialog {

    private OnSureClickListener onSureClickListener;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvSure;
    private String title;
    private String content;

    public TipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

    }

    public void setOnSureClickListener(OnSureClickListener onSureClickListener) {
        this.onSureClickListener = onSureClickListener;

    }

    @Override
    public void initData(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_carpool_dialog_tip_title);
        tvContent = (TextView) view.findViewById(R.id.tv_carpool_dialog_tip_content);
        tvCancel = (TextView) view.findViewById(R.id.tv_carpool_dialog_tip_cancel);
        tvSure = (TextView) view.findViewById(R.id.tv_carpool_dialog_tip_sure);

        onClick();
    }

    public void setContent(String content) {
        this.content = content;
        tvContent.setText(content);
    }

    public void setTitle(String title) {
        this.title = title;
        tvTitle.setText(title);
    }

    private void onClick() {
        // Cancel closes the dialog itself before telling the listener, so onCancel runs with the
        // dialog already dismissed.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSureClickListener.onCancel();
            }
        });

        // Confirm does not dismiss the dialog; closing it is left to the listener's onSure. The
        // listener must be set before either button is tapped.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSureClickListener.onSure();

            }
        });
    }

    public interface OnSureClickListener {
        void onSure();

        void onCancel();
    }
}
