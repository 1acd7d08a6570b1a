/*
 * RecyclerView adapter that shows ClassesListEntity.DataBean entries as rows, each with the
 * entry's hour text and an end marker image. Callers build it with a Context, then call setData to
 * replace the whole list and redraw every row, and setItemClickListener to receive the bean of a
 * tapped row. Each inflated row looks up its two views once in the view holder, and
 * onBindViewHolder fills them for the row's position.
 */
package com.example.companybus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.companybus.R;
import com.example.companybus.entity.ClassesListEntity;

import java.util.ArrayList;
import java.util.List;

public class ClassesListAdapter extends RecyclerView.Adapter<ClassesListAdapter.ClassesViewHolder> {
    /**
     * Replaced wholesale by setData, so the adapter reads the caller's list directly rather than
     * its own copy.
     */
    private List<ClassesListEntity.DataBean> data;
    private Context context;
    private OnItemClickListener itemClickListener;

    public ClassesListAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    public void setData(List<ClassesListEntity.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ClassesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_act_classes_list, parent, false);
        return new ClassesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassesViewHolder holder, int position) {
        if (data.size() > 0) {
            holder.tvTime.setText(data.get(position).getHour());
        }

        // Status 10 shows the end marker and any other status hides it; setting both branches
        // clears the marker on a recycled row.
        if (data.get(position).getStatus() == 10) {
            holder.ivEnd.setVisibility(View.VISIBLE);
        } else {
            holder.ivEnd.setVisibility(View.GONE);
        }

        // A fresh listener is attached on every bind, so a recycled row reports the bean at its
        // current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read only when a row is tapped, so it must be set before
                // the first tap.
                itemClickListener.onItemClick(data.get(position));
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(ClassesListEntity.DataBean data);
    }

    @Override
    public int getItemCount() {
        // Yields 0 when setData was given null, so a null list shows no rows instead of failing
        // here.
        return data != null && data.size() > 0 ? data.size() : 0;
    }

    class ClassesViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime;
        ImageView ivEnd;

        public ClassesViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_item_classes_time);
            ivEnd = itemView.findViewById(R.id.iv_item_classes_list_end);
        }
    }
}
