/*
 * Popup listing the user's saved passengers in a RecyclerView, where riders can be picked up to a
 * seat limit, added or edited. The overridden setContentView builds the adapter, finds the views
 * and wires the clicks. The constructor stores the context before calling it because the adapter
 * and the layout manager both need it. Adapter callbacks either switch the confirm button on or
 * off or pass the tapped entry on to OnAddPassengerListener. That listener receives the confirmed
 * selection, add requests and edit requests.
 */
package com.garvoza.pinche;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evterel.component.utils.Log;
import com.evterel.component.utils.ToastUtil;
import com.garvoza.pinche.adapter.PassengerAdapter;
import com.garvoza.pinche.entity.PassengerBean;

import java.util.List;

/**
 * @Description:乘车人列表弹窗
 */
public class PassengerListPopupWindow extends PopupWindow implements PassengerAdapter.OnItemClickListener {

    private Context context;
    private TextView tvAdd;
    private TextView tvSure;
    private TextView tvCancel;
    private RecyclerView rvPassenger;
    private TextView tvNumber;
    private PassengerAdapter adapter;
    private int seatNumber;
    private OnAddPassengerListener onAddPassengerListener;
    private List<PassengerBean> selectData;

    public PassengerListPopupWindow(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_passenger_list, null);
        setContentView(view);
    }

    /**
     * The raw value is kept for the confirm check, but the hint shows at most 5. For example,
     * seatNumber 8 displays 5 and seatNumber 3 displays 3. Call this after construction, since
     * tvNumber is only found in setContentView.
     */
    public void setSeatNumber(int seatNumber) {
        this.seatNumber = seatNumber;

        int number = seatNumber > 5 ? 5 : seatNumber;

        tvNumber.setText("最多可选" + number + "人");
    }


    public void setPassengerData(List<PassengerBean.DataBean> data) {
        adapter.setPassengerData(data);
    }

    public void setOnAddPassengerListener(OnAddPassengerListener onAddPassengerListener) {
        this.onAddPassengerListener = onAddPassengerListener;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        // A fresh adapter is made on each setContentView call, so passenger data given to an
        // earlier adapter does not carry over. setPassengerData relies on this having run.
        adapter = new PassengerAdapter(context);
        tvSure = (TextView) view.findViewById(R.id.tv_popup_sure);
        tvCancel = (TextView) view.findViewById(R.id.tv_popup_cancel);
        tvAdd = (TextView) view.findViewById(R.id.tv_popup_add);
        rvPassenger = (RecyclerView) view.findViewById(R.id.rv_popup_passenger);
        tvNumber = (TextView) view.findViewById(R.id.tv_popup_number);

        initRecyclerView();
        onClick();
    }

    private void initRecyclerView() {
        rvPassenger.setLayoutManager(new LinearLayoutManager(context));
        rvPassenger.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void onClick() {
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A selection equal to seatNumber is still accepted; only a larger one shows the
                // toast and keeps the popup open. For example, with seatNumber 2, selecting 3 is
                // rejected and selecting 2 is confirmed.
                if (adapter.getSelectPassengerData().size() <= seatNumber) {
                    // The listener gets the selection before the popup closes, so
                    // setOnAddPassengerListener must have been called before the first tap.
                    onAddPassengerListener.onSure(adapter.getSelectPassengerData());
                    dismiss();
                } else {
                    ToastUtil.showMessage(context, "最多可选择" + seatNumber + "人");
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加乘车人
                onAddPassengerListener.addPassenger();
            }
        });
    }

    /**
     * Passes the tapped entry straight to onEdit, which lets the caller open an editor for that
     * passenger.
     */
    @Override
    public void onItem(PassengerBean.DataBean data) {
        onAddPassengerListener.onEdit(data);
    }

    @Override
    public void onSelect() {
        tvSure.setTextColor(context.getResources().getColor(R.color.color_3e9a59));
        tvSure.setClickable(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onNoSelect(List<PassengerBean.DataBean> date) {
        Log.e("PassengerListPopupWindow", "size===" + date.size());

        // The button's state follows the list the adapter reports: any entry makes confirm green
        // and clickable, and an empty list greys it out and blocks clicks.
        if (date.size()>0){
            tvSure.setTextColor(context.getResources().getColor(R.color.color_3e9a59));
            tvSure.setClickable(true);
        }else {
            tvSure.setTextColor(context.getResources().getColor(R.color.color_99));
            tvSure.setClickable(false);

        }

    }

    public interface OnAddPassengerListener {

        /**
         * 选择完成
         *
         * @param selectPassenger
         */
        void onSure(List<PassengerBean.DataBean> selectPassenger);

        /**
         * 添加乘车人
         */
        void addPassenger();

        /**
         * 编辑乘车人
         *
         * @param data
         */
        void onEdit(PassengerBean.DataBean data);
    }
}
