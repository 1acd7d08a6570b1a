package com.evterel.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

import com.evterel.component.R;

/**
 * Dialog showing the given layout. Subclasses bind their views in {@link #initData(View)}, which
 * runs from the constructor. A view with id dialog_common_left or dialog_common_bt (the right,
 * confirm button) dismisses the dialog and calls {@link #onLeftClick()} or {@link #onRightClick()}.
 * The id lets a queue of dialogs tell them apart.
 */
public class CommonDialog extends Dialog {

    private long id;

    public CommonDialog(Context context, @LayoutRes int layout) {
        super(context, R.style.CommonDialogStyle);
        View view = LayoutInflater.from(context).inflate(layout, null);
        setContentView(view);
        View left = view.findViewById(R.id.dialog_common_left);
        if (left != null) {
            left.setOnClickListener(v -> {
                dismiss();
                onLeftClick();
            });
        }
        View right = view.findViewById(R.id.dialog_common_bt);
        if (right != null) {
            right.setOnClickListener(v -> {
                dismiss();
                onRightClick();
            });
        }
        initData(view);
    }

    public void initData(View view) {
    }

    public void onLeftClick() {
    }

    public void onRightClick() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
