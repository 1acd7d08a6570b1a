/*
 * Lists orders in a RecyclerView, each row showing route start and end, order time, order number,
 * recipient name and a status label chosen from the zt code. setData replaces the list and
 * refreshes all rows. onBindViewHolder fills a recycled holder and wires a click that hands the
 * tapped order bean to the listener set through setOnItemClickLisenter. Holder fields are looked
 * up once per inflated row in the view holder constructor, so binding only sets text.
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
import com.milavo.xiaojian.entity.OrderBean;

import java.util.ArrayList;
import java.util.List;

public class OrderMainAdapter extends RecyclerView.Adapter<OrderMainAdapter.OrderMainViewHolder>{

    private Context context;
    /**
     * Empty until setData, which keeps the caller's list itself; the adapter reads it on every
     * bind, so later changes to that list show only after another notify.
     */
    private List<OrderBean.DataBean.OrderListBean> data;
    private OnItemClickListener onItemClickListener;

    public OrderMainAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    public void setData(List<OrderBean.DataBean.OrderListBean> data) {
        this.data = data;
        // Redraws every row because the new list may differ in any position and in size.
        notifyDataSetChanged();
    }

    /**
     * Must be called before any row is tapped; the click handler invokes the listener without
     * checking for null.
     */
    public void setOnItemClickLisenter(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public OrderMainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fgt_order_main, parent, false);
        return new OrderMainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderMainViewHolder holder, final int position) {
        // Route ends, time, number and recipient are copied straight from the bean on every bind,
        // so a recycled holder shows the current order's values.
        holder.tvStart.setText(data.get(position).getLine_begin());
        holder.tvStop.setText(data.get(position).getLine_end());
        holder.tvOrderTime.setText(data.get(position).getOrder_time());
        holder.tvOrderNumber.setText(data.get(position).getOrder_num());
        holder.tvConsignee.setText(data.get(position).getOrder_recipients_name());

        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bean at click time, using the position fixed when the row was bound,
                // and passes the whole order object to the listener.
                onItemClickListener.onItemClick(data.get(position));
            }
        });

        //设置状态
        holder.tvOrderState.setText("");
        if (data.get(position).getZt() != null){
            // Same code-to-label table as FirstOrderAdapter, with ASCII parentheses in two labels;
            // for example "35" shows 已送达. A null or unlisted code leaves tvOrderState empty.
            if (data.get(position).getZt().equals("2")) {
                holder.tvOrderState.setText("待预付");
            } else if (data.get(position).getZt().equals("5")) {
                holder.tvOrderState.setText("已预付(待上门收货)");
            } else if (data.get(position).getZt().equals("10")) {
                holder.tvOrderState.setText("待取件");
            } else if (data.get(position).getZt().equals("13")) {
                holder.tvOrderState.setText("二次支付");
            } else if (data.get(position).getZt().equals("14")) {
                holder.tvOrderState.setText("二次支付完成(已付实际的款)");
            } else if (data.get(position).getZt().equals("15")) {
                holder.tvOrderState.setText("已揽件");
            } else if (data.get(position).getZt().equals("20")) {
                holder.tvOrderState.setText("已发货");
            } else if (data.get(position).getZt().equals("25")) {
                holder.tvOrderState.setText("待派送");
            } else if (data.get(position).getZt().equals("30")) {
                holder.tvOrderState.setText("派件中");
            } else if (data.get(position).getZt().equals("35")) {
                holder.tvOrderState.setText("已送达");
            } else if (data.get(position).getZt().equals("36")) {
                holder.tvOrderState.setText("已送达网点");
            } else if (data.get(position).getZt().equals("37")) {
                holder.tvOrderState.setText("已完成取件");
            } else if (data.get(position).getZt().equals("-1")) {
                holder.tvOrderState.setText("删除订单");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the current list size, which is 0 for the initial empty list.
        return data.size();
    }

    class OrderMainViewHolder extends RecyclerView.ViewHolder{

        TextView tvStart;
        TextView tvStop;
        TextView tvOrderState;
        TextView tvConsignee;
        TextView tvOrderTime;
        TextView tvOrderNumber;

        OrderMainViewHolder(@NonNull View itemView) {
            super(itemView);
            
            tvStart = itemView.findViewById(R.id.tv_item_fgt_order_main_start);
            tvStop = itemView.findViewById(R.id.tv_item_fgt_order_main_stop);
            tvConsignee = itemView.findViewById(R.id.tv_item_fgt_order_main_consignee);
            tvOrderState = itemView.findViewById(R.id.tv_item_fgt_order_main_state);
            tvOrderNumber = itemView.findViewById(R.id.tv_item_fgt_order_main_number);
            tvOrderTime = itemView.findViewById(R.id.tv_item_fgt_order_main_time);
        }
    }

    /**
     * Gets the order bean of the tapped row, not its index.
     */
    public interface OnItemClickListener{
        void onItemClick(OrderBean.DataBean.OrderListBean data);
    }
}
