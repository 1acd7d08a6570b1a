/*
 * Lists courier orders by order id for a fragment screen, using a list given through setData,
 * which redraws every row. A row click forwards the whole order bean to the OnItemClickListener
 * when one has been set. If no listener is set, taps are ignored.
 */
package com.milavo.xiaojian.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavo.xiaojian.R;
import com.milavo.xiaojian.entity.CourierOrderBean;

import java.util.ArrayList;
import java.util.List;

public class CourierOrderAdapter extends RecyclerView.Adapter<CourierOrderAdapter.CourierOrderViewHolder> {

    private Context context;
    private List<CourierOrderBean.DataBean> data;
    private OnItemClickListener listener;

    public CourierOrderAdapter(Context context) {
        this.context = context;
        // Empty until setData is called, so getItemCount is 0 before then.
        data = new ArrayList<>();
    }

    public void setData(List<CourierOrderBean.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CourierOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout_ attributes on the item's root are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_fgt_courier_order, parent, false);
        return new CourierOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourierOrderViewHolder holder, int position) {
        // Only the order id is bound; the logo and state views keep whatever the layout declares.
        holder.tvNumber.setText(data.get(position).getOrder_id());
        // A new listener is attached on every bind, so the captured position matches this row's
        // current data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 监听器可能未设置
                if (listener != null) {
                    listener.itemClickListener(data.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's views once for each created row.
     */
    class CourierOrderViewHolder extends RecyclerView.ViewHolder {

        ImageView ivLogo;
        TextView tvState;
        TextView tvNumber;

        public CourierOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            ivLogo = (ImageView) itemView.findViewById(R.id.iv_item_fgt_courier_order_logo);
            tvState = (TextView) itemView.findViewById(R.id.tv_item_fgt_courier_order_state);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_item_fgt_courier_order_number);
        }
    }

    /**
     * 条目点击接口
     */
    public interface OnItemClickListener {
        /**
         * Receives the full order rather than its index, so the host needs no list of its own.
         */
        void itemClickListener(CourierOrderBean.DataBean data);
    }

}
