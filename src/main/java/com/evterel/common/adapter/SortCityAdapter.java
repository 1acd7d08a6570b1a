/*
 * Lists CityEntity.DataBean items in a RecyclerView using item_bus_station rows. Each row shows a
 * name, and the first row of each initial-letter group also shows the letter from getFirst. A
 * row's section is the upper-cased first char of getFirst; a scan from the top finds the first row
 * with that section. Rows with the same initial must therefore be contiguous for each group to
 * start with its header. setmData and updateList both replace the list by reference and refresh
 * every row. An optional OnItemClickListener receives the row view and its bound position.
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
import com.evterel.common.entity.CityEntity;

import java.util.ArrayList;
import java.util.List;

public class SortCityAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so getItemCount is 0 before any list is set.
     */
    private List<CityEntity.DataBean> mData = new ArrayList<>();
    private Context mContext;

    public SortCityAdapter(Context context) {
        this.mContext = context;
    }

    public void setmData(List<CityEntity.DataBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = (LayoutInflater.from(mContext)).inflate(R.layout.item_bus_station, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // The header and the name use the adapter position, while the stored tag and the click
        // callback use i.
        int position = holder.getAdapterPosition();
        // Section is the upper-cased char code of getFirst, as getPositionForSection compares
        // upper-cased codes. So getFirst must be non-empty; "a" and "A" map to the same section.
        int section = getSectionForPosition(position);
        // 每个首字母分组的第一项显示字母标签
        if (position == getPositionForSection(section)) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText(mData.get(position).getFirst());
        } else {
            holder.tvTag.setVisibility(View.GONE);
        }
        // Stores the row's DataBean under R.id.item so it can be read back from the view.
        viewHolder.itemView.setTag(R.id.item, mData.get(i));
        // The listener is read at bind time; one set later reaches only rows bound afterwards.
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(view -> {
                mOnItemClickListener.onItemClick(((ViewHolder) viewHolder).itemView, i);
            });
        }
        holder.tvName.setText(mData.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTag;
        private TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvTag = itemView.findViewById(R.id.tag_tv);
            tvName = itemView.findViewById(R.id.name_tv);
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void updateList(List<CityEntity.DataBean> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    /**
     * Goes straight to List.get, so an out-of-range position throws.
     */
    public CityEntity.DataBean getItem(int position) {
        return mData.get(position);
    }

    private int getSectionForPosition(int position) {
        // Returns a char code; getFirst "b" upper-cases to "B", giving 66.
        return mData.get(position).getFirst().toUpperCase().charAt(0);
    }

    public int getPositionForSection(int section) {
        // A linear scan, so each bind costs up to n comparisons. It returns -1 when no row
        // matches.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getFirst().toUpperCase();
            int firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
}
