/*
 * Binds a list of RefundDetail.DataBean rows, one name and one amount per row, into
 * item_refund_detail views; setData swaps the whole list and redraws.
 */
package com.evterel.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.common.entity.RefundDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a refund fee breakdown: item name and amount.
 */
public class RefundDetailAdapter extends RecyclerView.Adapter<RefundDetailAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty, so the list shows no rows before setData is called.
     */
    private List<RefundDetail.DataBean> data = new ArrayList<>();

    public RefundDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all rows; null shows none.
     */
    public void setData(List<RefundDetail.DataBean> data) {
        // Storing an empty list for null keeps getItemCount and onBindViewHolder from touching a
        // null list.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // false leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_refund_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RefundDetail.DataBean bean = data.get(position);
        holder.nameTv.setText(bean.name);
        // Amounts show two decimals and a yuan sign, e.g. 12.5 becomes 12.50元.
        holder.moneyTv.setText(String.format("%.2f元", bean.money));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView moneyTv;

        ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.refund_detail_name);
            moneyTv = itemView.findViewById(R.id.refund_detail_money);
        }
    }
}
