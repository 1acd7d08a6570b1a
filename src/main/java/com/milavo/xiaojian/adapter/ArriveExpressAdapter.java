/*
 * Shows a list of express companies by name for the arrive-express screen, using a list given
 * through setData. Each row also holds a logo, a delete icon, an order number field and a scan
 * icon; only the name is filled in here, and no click handlers are attached.
 */
package com.milavo.xiaojian.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavo.xiaojian.R;
import com.milavo.xiaojian.entity.ExpressBean;

import java.util.ArrayList;
import java.util.List;

public class ArriveExpressAdapter extends RecyclerView.Adapter<ArriveExpressAdapter.ArriveExpressViewHolder> {

    private Context context;
    private List<ExpressBean.DataBean> data;

    public ArriveExpressAdapter(Context context) {
        this.context = context;
        // Starts empty, so getItemCount returns 0 before any data arrives.
        data = new ArrayList<>();
    }

    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so the rows on screen
     * change only when the RecyclerView next rebinds them. Passing null makes getItemCount throw
     * NullPointerException.
     */
    public void setData(List<ExpressBean.DataBean> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ArriveExpressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the layout_ attributes on the
        // item's root are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_act_arrive_express, parent, false);
        return new ArriveExpressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArriveExpressViewHolder holder, int position) {
        // Only the company name is bound for each row.
        holder.tvName.setText(data.get(position).getExpress_name());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ArriveExpressViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivLogo;
        private TextView tvName;
        private ImageView ivDel;
        private EditText etOrderNumber;
        private ImageView ivScan;

        public ArriveExpressViewHolder(@NonNull View itemView) {
            super(itemView);
            ivLogo = (ImageView) itemView.findViewById(R.id.iv_item_act_arrive_express_logo);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_act_arrive_express_name);
            ivDel = (ImageView) itemView.findViewById(R.id.iv_item_act_arrive_express_del);
            etOrderNumber = (EditText) itemView.findViewById(R.id.et_item_act_arrive_express_number);
            ivScan = (ImageView) itemView.findViewById(R.id.iv_item_act_arrive_express_scan);
        }
    }

}
