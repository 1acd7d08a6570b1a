/*
 * Binds CouonListBean items to coupon rows and forwards taps to an optional OnCouponClick. setList
 * replaces the list with the caller's own list, which the caller then edits and announces with
 * notifyDataSetChanged.
 */
package com.evterel.personal.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterel.component.utils.TimeUtil;
import com.evterel.personal.R;
import com.evterel.personal.entity.CouonListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupon rows: amount, name and the end of validity; a tap goes to the listener when one is set.
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.Holder> {

    public interface OnCouponClick {
        void onClick(CouonListBean coupon);
    }

    private List<CouonListBean> list = new ArrayList<>();
    private OnCouponClick onCouponClick;

    public void setList(List<CouonListBean> list) {
        // Keeps the given list itself, so later edits by the caller show after a notify.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnCouponClick(OnCouponClick onCouponClick) {
        this.onCouponClick = onCouponClick;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_p_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CouonListBean coupon = list.get(position);
        holder.moneyTv.setText(coupon.deductible + "元");
        holder.nameTv.setText(coupon.name);
        // A termOfValidity of 0 leaves the date empty. Any other value is formatted by TimeUtil as
        // year-month-day after the validity label.
        holder.timeTv.setText(coupon.termOfValidity == 0 ? "" : "有效期至 " + TimeUtil.getTime("yyyy-MM-dd", coupon.termOfValidity));
        // When no listener is set, the row's handler is set to null, so a recycled row does not
        // keep one from an earlier bind.
        holder.itemView.setOnClickListener(onCouponClick == null ? null : v -> onCouponClick.onClick(coupon));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        TextView moneyTv;
        TextView nameTv;
        TextView timeTv;

        Holder(View itemView) {
            super(itemView);
            moneyTv = itemView.findViewById(R.id.coupon_money_tv);
            nameTv = itemView.findViewById(R.id.coupon_name_tv);
            timeTv = itemView.findViewById(R.id.coupon_time_tv);
        }
    }
}
