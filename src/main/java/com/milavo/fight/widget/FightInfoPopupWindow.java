/*
 * Presents one flight's details in a full-width popup with cancel and confirm buttons. The details
 * are the flight number, the departure and arrival airports, and the planned times. The
 * constructor builds the views in init, configures the window, stores the context and registers
 * this class as the click handler for both buttons. setData then fills the text views and replaces
 * the held entity. Cancel only dismisses, while confirm hands the current entity to the
 * OnAffirmClick callback and leaves the popup open. Until setData is called, confirm passes a
 * freshly constructed FightInfoEntity.
 */
package com.milavo.fight.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evterel.component.utils.Log;
import com.milavo.fight.R;
import com.milavo.fight.entity.FightInfoEntity;

public class FightInfoPopupWindow extends PopupWindow implements View.OnClickListener {

    private TextView   tvFightNumber;
    private TextView   popup_cancel;
    private TextView   tvAffirm;
    private TextView   tvPlaceDeparture;
    private TextView   tvDestination;
    private TextView   tvPlaceDepartureTime;
    private TextView   tvDestinationTime;
    private View       mPopView;
    private Context    context;
    /**
     * Must be set before the confirm button is pressed, since onClick calls it without checking.
     */
    private OnAffirmClick onAffirmClick;
    public void setOnAffirmClick(OnAffirmClick onAffirmClick) {
        this.onAffirmClick = onAffirmClick;
    }

    /**
     * Entity handed back on confirm; it starts as a new instance and is replaced by each setData
     * call.
     */
    private FightInfoEntity dataBean;

    public FightInfoPopupWindow(Context context) {
        super(context);
        init(context);
        setPopupWindow();
        // Assigned after setPopupWindow, which still works because the dismiss listener reads
        // context only later, when the popup closes.
        this.context = context;
        popup_cancel.setOnClickListener(this);
        tvAffirm.setOnClickListener(this);
        dataBean = new FightInfoEntity();
    }

    private void init(Context context) {
        mPopView = LayoutInflater.from(context).inflate(R.layout.popup_window_detail, null);
        tvFightNumber = mPopView.findViewById(R.id.tv_popup_fight_info_number);
        popup_cancel = mPopView.findViewById(R.id.tv_popup_fight_info_cancel);
        tvAffirm = mPopView.findViewById(R.id.tv_popup_fight_info_affirm);
        tvPlaceDeparture = mPopView.findViewById(R.id.tv_popup_fight_info_place_of_departure);
        tvDestination = mPopView.findViewById(R.id.tv_popup_fight_info_destination);
        tvPlaceDepartureTime = mPopView.findViewById(R.id.tv_popup_fight_info_place_of_departure_time);
        tvDestinationTime = mPopView.findViewById(R.id.tv_popup_fight_info_destination_time);
    }

    public void setData(FightInfoEntity dataBean) {
        // Logs the arrival and departure codes at error level; neither code is shown in any of the
        // popup's views.
        Log.e("popuwindow","arr==="+dataBean.getFlightArrcode());
        Log.e("popuwindow","dep==="+dataBean.getFlightDepcode());
        this.dataBean = dataBean;
        tvPlaceDeparture.setText(dataBean.getFlightDepAirport());
        tvDestination.setText(dataBean.getFlightArrAirport());
        tvPlaceDepartureTime.setText(dataBean.getFlightDeptimePlanDate());
        tvDestinationTime.setText(dataBean.getFlightArrtimePlanDate());
        // Only the flight number gets a fixed prefix label; the other four fields show the
        // entity's values unchanged.
        tvFightNumber.setText("航班号:" + dataBean.getFlightNo());
    }

    @SuppressLint("InlinedApi")
    private void setPopupWindow() {
        this.setContentView(mPopView);
        //设置弹出窗口的宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗口的高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        //设置弹出窗口的背景
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Unlike the list popup, touching outside does not close this one, so it stays until
        // cancel or a dismiss call.
        this.setOutsideTouchable(false);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches by view id because one listener serves both buttons; clicks from any other
        // view are ignored.
        if (id == R.id.tv_popup_fight_info_cancel) {
            dismiss();
        } else if (id == R.id.tv_popup_fight_info_affirm) {
            onAffirmClick.onAffirmClick(dataBean);
        }
    }

    public interface OnAffirmClick{
        void onAffirmClick(FightInfoEntity dataBean);
    }
}
