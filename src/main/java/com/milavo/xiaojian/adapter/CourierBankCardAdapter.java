/*
 * Lists a courier's bank cards, one row per card showing the bank name and card code, from a list
 * supplied by setData, which redraws every row. A long press on a row hands its position to the
 * OnLongClickListener. The host then looks the card up in its own list.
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
import com.milavo.xiaojian.entity.CourierBankCardBean;

import java.util.ArrayList;
import java.util.List;

public class CourierBankCardAdapter extends RecyclerView.Adapter<CourierBankCardAdapter.CourierBankCardViewHolder> {

    private Context context;
    private List<CourierBankCardBean.DataBean> data;

    public CourierBankCardAdapter(Context context) {
        this.context = context;
        // Empty until setData is called, so no rows show and getItemCount is 0.
        data = new ArrayList<>();
    }

    public void setData(List<CourierBankCardBean.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    // 长按监听
    private OnLongClickListener onLongClickListener;

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    @NonNull
    @Override
    public CourierBankCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_act_courier_bank_card, parent, false);
        return new CourierBankCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourierBankCardViewHolder holder, int position) {
        holder.tvName.setText(data.get(position).getBank_name());
        holder.tvNumber.setText(data.get(position).getMybank_code());

        // Attached again on every bind, so the captured position matches the data now shown in
        // this row.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reports only the adapter position, so the host's list must be the same one it
                // passed to setData.
                onLongClickListener.onLongClickListener(position);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class CourierBankCardViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvNumber;

        public CourierBankCardViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_act_courier_bank_card_name);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_item_act_courier_bank_card_number);
        }
    }

    /**
     * 长按监听
     */
    public interface OnLongClickListener {
        /**
         * Receives an index into the list last given to setData.
         */
        void onLongClickListener(int position);
    }

}
