/*
 * Shows the station list it is handed and tags the first row of each run of rows that share the
 * upper-cased first character of firstLetter. setmData and updateList both keep the caller's list
 * object rather than a copy, and redraw every row. getPositionForSection serves both the tag test
 * during binding and the side bar jump in the activity, scanning from the top.
 */
package com.garvoza.dzbus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterel.common.entity.StationAirLine;
import com.garvoza.dzbus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * City list grouped by firstLetter. The first row of each group shows the letter as a header
 * tag.
 */
public class SortAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Starts empty so getItemCount is 0 before any data arrives.
     */
    private List<StationAirLine> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public SortAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setmData(List<StationAirLine> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_fight_station, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final int mPosition = viewHolder.getAdapterPosition();
        // The section is the char code of firstLetter's upper-cased first character, so "B" gives 66. The data
        // must be sorted by firstLetter for one tag per group.
        int section = getSectionForPosition(mPosition);
        // Example: firstLetters A, B, B, C give sections 65, 66, 66, 67. For row 2 the first row
        // with 66 is row 1, so row 2 hides its tag and row 1 shows "B".
        if (mPosition == getPositionForSection(section)) {
            viewHolder.tvTag.setVisibility(View.VISIBLE);
            viewHolder.tvTag.setText(mData.get(mPosition).firstLetter);
        } else {
            viewHolder.tvTag.setVisibility(View.GONE);
        }
        if (mOnItemClickListener != null) {
            // The listener is attached only when a row binds, so it must be set before rows bind.
            // A click delivers the station at the position captured at that bind.
            viewHolder.itemView.setOnClickListener(v -> mOnItemClickListener.onItemClick(((ViewHolder) viewHolder).itemView, mData.get(mPosition)));
        }
        viewHolder.tvName.setText(mData.get(mPosition).stationName);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, StationAirLine data);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTag;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvTag = itemView.findViewById(R.id.tag_tv);
            tvName = itemView.findViewById(R.id.name_tv);

        }
    }

    /**
     * 更新列表
     */
    public void updateList(List<StationAirLine> filterDateList) {
        this.mData = filterDateList;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * 获取索引的字母
     */
    private int getSectionForPosition(int position) {
        return mData.get(position).firstLetter.toUpperCase().charAt(0);
    }

    /**
     * Returns the index of the first row whose upper-cased firstLetter begins with the given char
     * code, or -1 if none; the activity passes a side bar letter's first char.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            char firstChar = mData.get(i).firstLetter.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
}
