/*
 * Fills a popup list of door-to-door time slots, each shown as begin~end, from a list handed in
 * through setData, which redraws every row. Tapping a slot's text reports its position to the
 * OnItemClickListener. The host then reads the chosen slot from its own reference to the same
 * list.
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
import com.milavo.xiaojian.entity.DoorTimeBean;

import java.util.ArrayList;
import java.util.List;

public class DoorTimeAdapter extends RecyclerView.Adapter<DoorTimeAdapter.DoorTimeViewHolder> {

    private Context context;
    private List<DoorTimeBean.DataBean> data;

    public DoorTimeAdapter(Context context) {
        this.context = context;
        // Starts empty, so the popup shows no slots until setData is called.
        data = new ArrayList<>();
    }

    public void setData(List<DoorTimeBean.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public DoorTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout_ attributes on the item's root are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_popup_door_time, parent, false);
        return new DoorTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DoorTimeViewHolder holder, int position) {
        // Joins begin and end with a tilde, so for example begin 09:00 and end 11:00 show as
        // "09:00~11:00".
        holder.tvTime.setText(data.get(position).getTime_begin() + "~" + data.get(position).getTime_end());
        // Only the text view is clickable, not the whole row, and the listener must be set before
        // a slot is tapped.
        holder.tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list passed to setData counts as zero rows.
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }

    }

    class DoorTimeViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        public DoorTimeViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_popup_door_time);
        }
    }

    // 自定义条目点击接口
    private OnItemClickListener listener;
    /**
     * Reports the index of the tapped slot within the list given to setData.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
