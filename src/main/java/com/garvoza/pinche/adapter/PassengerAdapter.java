/*
 * Shows passengers in a list where each row has a name, a ticket type, an ID card number, a
 * checkbox and an edit icon. Checked passengers are kept in selectPassengerData. Unchecking a row
 * queues that passenger in noSelectPassengerData, and getSelectPassengerData drops the queued
 * entries before it returns the selection. The listener is told about each check, each uncheck
 * (with the pruned list) and each tap on the edit icon. It is called without a null check, so it
 * must be set before a row can be touched.
 */
package com.garvoza.pinche.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterel.component.utils.Log;
import com.garvoza.pinche.R;
import com.garvoza.pinche.entity.PassengerBean;

import java.util.ArrayList;
import java.util.List;

public class PassengerAdapter extends RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder>{

    private Context context;

    private List<PassengerBean.DataBean> passengerData;

    /**
     * The passengers currently checked. Membership is tested with List.contains, so it follows
     * DataBean's equals.
     */
    private List<PassengerBean.DataBean> selectPassengerData;
    /**
     * Passengers unchecked since the last call to getSelectPassengerData; that call empties it.
     */
    private List<PassengerBean.DataBean> noSelectPassengerData;

    private OnItemClickListener onItemClickListener;

    public PassengerAdapter(Context context){
        this.context = context;
        this.passengerData = new ArrayList<>();
        selectPassengerData = new ArrayList<>();
        noSelectPassengerData = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference and redraws every row. Both selection lists are left
     * unchanged, so a passenger that is still in selectPassengerData shows as checked again.
     */
    public void setPassengerData(List<PassengerBean.DataBean> passengerData){
        this.passengerData = passengerData;
        notifyDataSetChanged();
    }
//getSelectPassengerData
    public List<PassengerBean.DataBean> getSelectPassengerData(){

        // Removes each queued passenger from the selection, then clears the queue. The caller gets
        // the live field, not a copy. Example: if A and B are selected and A is unchecked, the
        // queue is [A] and the call returns [B].
        for (PassengerBean.DataBean passenger : noSelectPassengerData){
            selectPassengerData.remove(passenger);
        }
        noSelectPassengerData.clear();
        return selectPassengerData;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public PassengerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but does not attach, because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_popup_passenger, parent, false);
        return new PassengerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PassengerViewHolder holder, final int position) {
        holder.tvName.setText(passengerData.get(position).getFriendName());
        // Appends the ticket character to the friend type text.
        holder.tvType.setText(passengerData.get(position).getFriendType() + "票");
        holder.tvCardNumber.setText(passengerData.get(position).getFriendIdcard());
        holder.rbSelect.setButtonDrawable(R.drawable.select_btn_custom);
        // Removes the listener a recycled holder may still carry, so the setChecked below cannot
        // add or queue a passenger from another position.
        holder.rbSelect.setOnCheckedChangeListener(null);
        // The check state comes only from selectPassengerData, so a recycled row shows the right
        // state for its new passenger.
        holder.rbSelect.setChecked(selectPassengerData.contains(passengerData.get(position)));

        holder.rbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.e("PassengerAdapter", "b====" + b);

                // A check adds this row's passenger and sends onSelect. An uncheck queues the
                // passenger and hands onNoSelect the list already pruned by
                // getSelectPassengerData.
                if (b){
                    selectPassengerData.add(passengerData.get(position));
                    Log.e("PassengerAdapter", "size====" + selectPassengerData.size());

                    onItemClickListener.onSelect();
                }else {
                    noSelectPassengerData.add(passengerData.get(position));
                    onItemClickListener.onNoSelect(getSelectPassengerData());
                }
            }
        });

        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit icon sends this row's passenger to onItem.
                onItemClickListener.onItem(passengerData.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is allowed because setPassengerData can store one; it counts as zero rows.
        if (passengerData == null || passengerData.size() == 0)
            return 0;
        else
            return passengerData.size();
    }

    /**
     * Looks up each row's child views once so that binding can reuse them.
     */
    class PassengerViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        TextView tvType;
        TextView tvCardNumber;
        ImageView ivEdit;
        CheckBox rbSelect;
        public PassengerViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_item_popup_passenger_name);
            tvType = itemView.findViewById(R.id.tv_item_popup_passenger_type);
            tvCardNumber = itemView.findViewById(R.id.tv_item_popup_passenger_idcard);
            ivEdit = itemView.findViewById(R.id.iv_item_popup_passenger_edit);
            rbSelect = itemView.findViewById(R.id.rb_item_popup_passenger_select);
        }
    }

    /**
     * Callbacks raised by the edit icon (onItem) and by checking (onSelect) or unchecking
     * (onNoSelect) a row's checkbox.
     */
    public interface OnItemClickListener{
        void onItem(PassengerBean.DataBean passengerBean);
        void onSelect();
        void onNoSelect(List<PassengerBean.DataBean> list);
    }
}
