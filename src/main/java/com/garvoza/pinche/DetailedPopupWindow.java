/*
 * Shows an inflated price layout in a popup and reports its closing to a listener. The overridden
 * setContentView looks up the price TextView every time content is set, so setPrice writes into
 * the current layout.
 */
package com.garvoza.pinche;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class DetailedPopupWindow extends PopupWindow{

    private Context context;
    private TextView tvPrice;

    public void setListener(OnShowHideListener listener) {
        this.listener = listener;
    }

    private OnShowHideListener listener;

    public DetailedPopupWindow(Context context) {
        super(context);
        this.context=context;

        View view = LayoutInflater.from(context).inflate(R.layout.popup_window_detailed, null);

        setContentView(view);

    }

    public void setPrice(String  price) {
        this.tvPrice.setText(price);
    }


    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        tvPrice = (TextView) view.findViewById(R.id.tv_detailed_popup_price);

    }

    /**
     * The popup is closed first and the listener is told afterwards, so setListener must have been
     * called before the popup can be dismissed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        listener.onHide();

    }


    public interface OnShowHideListener{
        void onHide();
    }

}
