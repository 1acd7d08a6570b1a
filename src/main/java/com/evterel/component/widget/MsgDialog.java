package com.evterel.component.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Message dialog with a title, a message and up to two buttons. A button closes the dialog and
 * then runs its callback. {@link #setCancelable(boolean)} returns the dialog so it can be chained
 * between create() and show().
 */
public class MsgDialog {

    public interface OnClickListener {
        void onClick();
    }

    private final AlertDialog dialog;

    private MsgDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public MsgDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {

        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            builder.setPositiveButton(text, (d, which) -> listener.onClick());
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            builder.setNegativeButton(text, (d, which) -> listener.onClick());
            return this;
        }

        public MsgDialog create() {
            return new MsgDialog(builder.create());
        }
    }
}
