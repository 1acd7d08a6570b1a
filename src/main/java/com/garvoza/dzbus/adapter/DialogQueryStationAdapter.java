/*
 * Lists the stations of a route for picking one stop: the boarding stop when isTop is set, and the
 * alighting stop otherwise. A station is disabled when its onOff value rules it out for the mode
 * (2 when boarding, 1 when alighting) or when its position is at or before minPosition. Disabled
 * rows are grey and ignore taps. At most one row is chosen at a time: choosePosition records it,
 * the bean's isTop or isDown flag marks it, and the listener is told the chosen position.
 */
package com.garvoza.dzbus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evterel.common.entity.StationBean;
import com.garvoza.dzbus.R;

import java.util.ArrayList;

public class DialogQueryStationAdapter extends RecyclerView.Adapter<DialogQueryStationAdapter.ViewHolder> {

    private boolean isTop;//判断是不是上车选择

    private Context context;
    private ArrayList<StationBean> list;

    /**
     * Position of the chosen row, or -1 when nothing is chosen.
     */
    private int choosePosition = -1;
    /**
     * Rows at this position or earlier are disabled; -1 leaves every row open.
     */
    private int minPosition = -1;

    public DialogQueryStationAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public void setChoosePosition(int choosePosition) {
        this.choosePosition = choosePosition;
    }

    public int getChoosePosition() {
        return choosePosition;
    }

    public void setData(ArrayList<StationBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * Raising the minimum drops a choice it now covers. With minPosition 3, a chosen row 2 or 3
     * loses its isDown flag and choosePosition resets to -1, while a chosen row 5 stays.
     */
    public void setMinPosition(int minPosition) {
        this.minPosition = minPosition;

        if (this.minPosition >= choosePosition && choosePosition > -1) {//已选位置不在最小位置之后时清除选择
            list.get(choosePosition).isDown = false;
            choosePosition = -1;
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.dialog_query_station_item, parent, false));
        return viewHolder;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /**
         * Receives the position just chosen.
         */
        void getMinPosition(int minPosition);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final StationBean bean = list.get(position);

        // The bound position; the click lambda uses this value, not a later lookup.
        final int adapterPosition = position;

        // Uses the same tests as the click handler below, so the grey rows are exactly the rows
        // that ignore taps.
        if ((isTop && bean.onOff == 2) || (!isTop && bean.onOff == 1) || minPosition >= adapterPosition) {
            holder.dialogQueryStationItemTvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorDesc));
            holder.dialogQueryStationItemTvSubtitle.setTextColor(ContextCompat.getColor(context, R.color.colorDesc));
        } else {
            holder.dialogQueryStationItemTvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            holder.dialogQueryStationItemTvSubtitle.setTextColor(ContextCompat.getColor(context, R.color.colorSub));
        }

        holder.dialogQueryStationItemTvTitle.setText(bean.name);

        holder.dialogQueryStationItemTvSubtitle.setText(bean.describe);

        holder.dialogQueryStationItemRl.setOnClickListener(v -> {
            if ((isTop && bean.onOff == 2) || (!isTop && bean.onOff == 1)) return;//判断是不是能点击的item
            if (adapterPosition <= minPosition) return;//小于最小点  记得等于，等于点过了，也不能点

            // Tapping the chosen row again does nothing, so taps can only replace a choice, never
            // clear it.
            if (choosePosition == adapterPosition) return;

            // The previous row loses its flag for the current mode and is redrawn first, which
            // keeps a single marked row.
            if (choosePosition > -1) {
                if (isTop) {
                    list.get(choosePosition).isTop = false;
                } else {
                    list.get(choosePosition).isDown = false;
                }
                notifyItemChanged(choosePosition);
            }

            if (isTop) {
                bean.isTop = !bean.isTop;
            } else {
                bean.isDown = !bean.isDown;
            }
            notifyItemChanged(adapterPosition);
            // The listener is told only after choosePosition is updated, so it gets the new
            // position.
            choosePosition = adapterPosition;

            if (onItemClickListener != null) {
                onItemClickListener.getMinPosition(choosePosition);
            }

        });

        // The mode's icon shows only on a flagged row past minPosition. Every other row clears its
        // image, because a recycled holder may still carry an icon.
        if ((isTop && bean.isTop) || (!isTop && bean.isDown)) {
            if (minPosition >= adapterPosition) {
                holder.dialogQueryStationItemIv.setImageBitmap(null);
            } else {
                holder.dialogQueryStationItemIv.setImageResource(isTop ? R.mipmap.c_up_station : R.mipmap.c_down_station);
            }
        } else {
            holder.dialogQueryStationItemIv.setImageBitmap(null);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout dialogQueryStationItemRl;
        TextView dialogQueryStationItemTvTitle;
        ImageView dialogQueryStationItemIv;
        TextView dialogQueryStationItemTvSubtitle;

        public ViewHolder(View itemView) {
            super(itemView);

            dialogQueryStationItemRl = itemView.findViewById(R.id.dialog_query_station_item_rl);

            dialogQueryStationItemTvTitle = itemView.findViewById(R.id.dialog_query_station_item_tv_title);

            dialogQueryStationItemTvSubtitle = itemView.findViewById(R.id.dialog_query_station_item_tv_subtitle);

            dialogQueryStationItemIv = itemView.findViewById(R.id.dialog_query_station_item_iv);
        }
    }

}
