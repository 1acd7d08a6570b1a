/*
 * Shows a RecyclerView list of order rows, each with time, sender name, order number, recipient
 * name and a status label derived from the order's zt code. The caller supplies the list through
 * setData and a click listener through setOnItemClickListener. onCreateViewHolder inflates one row
 * layout, and onBindViewHolder fills it and reports the tapped row's position to the listener.
 * setData does not refresh the view itself, so the caller has to notify the adapter after
 * replacing the list.
 */
package com.milavo.xiaojian.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavo.xiaojian.R;
import com.milavo.xiaojian.entity.FirstDataBean;

import java.util.ArrayList;
import java.util.List;

public class FirstOrderAdapter extends RecyclerView.Adapter<FirstOrderAdapter.FirstOrderViewHolder>{

    private Context context;
    /**
     * Starts as an empty list so getItemCount returns 0 before any data arrives; setData keeps the
     * caller's list itself rather than a copy.
     */
    private List<FirstDataBean.DataBean.OrderListBean> data;
    private OnItemClickListener onItemClickListener;

    public FirstOrderAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    public void setData(List<FirstDataBean.DataBean.OrderListBean> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public FirstOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fgt_first_order, parent, false);
        return new FirstOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FirstOrderViewHolder holder, final int position) {
        holder.tvTime.setText(data.get(position).getOrder_time());
        holder.tvSender.setText(data.get(position).getOrder_sender_name());
        holder.tvOrderNum.setText(data.get(position).getOrder_num());
        // Cleared first because holders are recycled: when zt is null or not in the table below,
        // the row would otherwise keep the label from a previously bound order.
        holder.tvState.setText("");
        holder.tvArrive.setText(data.get(position).getOrder_recipients_name());

        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position fixed when the row was bound, and calls the listener without
                // a null check, so setOnItemClickListener must be called before any row is tapped.
                onItemClickListener.onItemClick(position);
            }
        });

        //设置状态
        if (data.get(position).getZt() != null){
            // Maps the status code to a label by exact string comparison, e.g. zt "15" shows 已揽件
            // and "-1" shows 删除订单; codes are compared as text, so "05" matches nothing and the
            // label stays empty.
            if (data.get(position).getZt().equals("2")) {
                holder.tvState.setText("待预付");
            } else if (data.get(position).getZt().equals("5")) {
                holder.tvState.setText("已预付（待上门收货）");
            } else if (data.get(position).getZt().equals("10")) {
                holder.tvState.setText("待取件");
            } else if (data.get(position).getZt().equals("13")) {
                holder.tvState.setText("二次支付");
            } else if (data.get(position).getZt().equals("14")) {
                holder.tvState.setText("二次支付完成（已付实际的款）");
            } else if (data.get(position).getZt().equals("15")) {
                holder.tvState.setText("已揽件");
            } else if (data.get(position).getZt().equals("20")) {
                holder.tvState.setText("已发货");
            } else if (data.get(position).getZt().equals("25")) {
                holder.tvState.setText("待派送");
            } else if (data.get(position).getZt().equals("30")) {
                holder.tvState.setText("派件中");
            } else if (data.get(position).getZt().equals("35")) {
                holder.tvState.setText("已送达");
            } else if (data.get(position).getZt().equals("36")) {
                holder.tvState.setText("已送达网点");
            } else if (data.get(position).getZt().equals("37")) {
                holder.tvState.setText("已完成取件");
            } else if (data.get(position).getZt().equals("-1")) {
                holder.tvState.setText("删除订单");
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class FirstOrderViewHolder extends RecyclerView.ViewHolder{

        TextView tvSender;
        TextView tvArrive;
        TextView tvState;
        TextView tvOrderNum;
        TextView tvTime;

        public FirstOrderViewHolder(@NonNull View itemView) {
            super(itemView);

            tvSender = itemView.findViewById(R.id.tv_item_fgt_first_order_start);
            tvArrive = itemView.findViewById(R.id.tv_item_fgt_first_order_stop);
            tvState = itemView.findViewById(R.id.tv_item_fgt_first_order_state);
            tvOrderNum = itemView.findViewById(R.id.tv_item_fgt_first_order_number);
            tvTime = itemView.findViewById(R.id.tv_item_fgt_first_order_time);
        }
    }

    /**
     * Receives the zero-based index of the tapped row within the list given to setData.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
