/*
 * Lists shipping routes, each row showing the route's price and the start and end of its line,
 * from a list given through setData, which redraws every row. A row click hands the route bean to
 * the OnItemOnClickListener. That listener must be set before any row is tapped.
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
import com.milavo.xiaojian.entity.ExpressRouteBean;

import java.util.ArrayList;
import java.util.List;

public class ExpressRouteAdapter extends RecyclerView.Adapter<ExpressRouteAdapter.ExpressRouteViewHolder> {

    private Context context;
    private List<ExpressRouteBean.DataBean> data;

    public ExpressRouteAdapter(Context context) {
        this.context = context;
        // Empty until setData is called, so getItemCount is 0; passing null to setData makes
        // getItemCount throw NullPointerException.
        data = new ArrayList<>();
    }

    public void setData(List<ExpressRouteBean.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private OnItemOnClickListener onItemOnClickListener;

    public void setOnItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.onItemOnClickListener = onItemOnClickListener;
    }

    @NonNull
    @Override
    public ExpressRouteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout_ attributes on the item's root are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_act_express_route, parent, false);
        return new ExpressRouteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExpressRouteViewHolder holder, int position) {
        // If getPrice returns an int, calling setText with it directly would look it up as a
        // string resource id; String.valueOf turns it into its digits instead.
        holder.tvPrice.setText(String.valueOf(data.get(position).getPrice()));
        holder.tvSenderAddress.setText(data.get(position).getLine_begin());
        holder.tvConsigneeAddress.setText(data.get(position).getLine_end());
        // The listener is replaced on each bind, so its captured position follows the row's
        // current data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemOnClickListener.onItemClick(data.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class ExpressRouteViewHolder extends RecyclerView.ViewHolder {

        TextView tvSenderAddress, tvConsigneeAddress, tvPrice;

        ExpressRouteViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSenderAddress = (TextView) itemView.findViewById(R.id.tv_item_express_route_sender);
            tvConsigneeAddress = (TextView) itemView.findViewById(R.id.tv_item_express_route_consignee);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_item_express_route_money);
        }
    }

    /**
     * Receives the whole route bean, so the host needs no index lookup.
     */
    public interface OnItemOnClickListener {
        void onItemClick(ExpressRouteBean.DataBean data);
    }

}
