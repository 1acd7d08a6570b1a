/*
 * RecyclerView adapter that lists LineResultEntity.DataBean results as rows of start and end
 * station names and passes the bean of a tapped row to an OnItemClickListener. setData replaces
 * the list reference and redraws all rows. The click handler reads the list and the listener when
 * a row is tapped, so both must be set beforehand and their latest values are used.
 */
package com.example.companybus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.companybus.R;
import com.example.companybus.entity.LineResultEntity;

import java.util.ArrayList;
import java.util.List;

public class LineResultAdapter extends RecyclerView.Adapter<LineResultAdapter.LineResultViewHolder> {
    private Context context;
    private List<LineResultEntity.DataBean> data;
    private OnItemClickListener onItemClickListener;

    public LineResultAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    public void setData(List<LineResultEntity.DataBean> data) {
        // Must be non-null, because getItemCount reads its size with no null check.
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(LineResultEntity.DataBean data);
    }

    @NonNull
    @Override
    public LineResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_line_result, parent, false);
        return new LineResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LineResultViewHolder holder, int position) {
        holder.tvStartName.setText(data.get(position).getStartStation());
        holder.tvStopName.setText(data.get(position).getEndStation());

        // Rebound on every bind, so a recycled row's click reports the bean for the position it
        // now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time to pick the bean from the current list.
                onItemClickListener.onItemClick(data.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds both station name views once per inflated row, so binding only sets their text.
     */
    public class LineResultViewHolder extends RecyclerView.ViewHolder {


        TextView tvStartName;
        TextView tvStopName;

        public LineResultViewHolder(View itemView) {
            super(itemView);

            tvStartName = itemView.findViewById(R.id.tv_item_line_result_start_name);
            tvStopName = itemView.findViewById(R.id.tv_item_line_result_stop_name);
        }
    }
}
