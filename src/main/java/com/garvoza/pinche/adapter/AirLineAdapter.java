/*
 * Shows each AirLine as a row with its start and end station and reports the AirLine of a tapped
 * row to an optional OnAirLineItemClickListener. The list starts empty so the adapter can be
 * attached before data arrives, and setLines swaps in a whole new list and redraws every row.
 */
package com.garvoza.pinche.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvoza.pinche.R;
import com.garvoza.pinche.entity.AirLine;

import java.util.ArrayList;
import java.util.List;

public class AirLineAdapter extends RecyclerView.Adapter<AirLineAdapter.ViewHolder> {
    private Context context;
    private List<AirLine> lines;

    OnAirLineItemClickListener listener;

    public void setListener(OnAirLineItemClickListener listener) {
        this.listener = listener;
    }

    public AirLineAdapter(Context context) {
        this.context = context;
        lines = new ArrayList<>();
    }

    /**
     * The list is kept by reference, and it must not be null because getItemCount calls size() on
     * it.
     */
    public void setLines(List<AirLine> lines) {
        this.lines = lines;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_air_line, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        AirLine line = lines.get(position);
        viewHolder.startStation.setText(line.startStation);
        viewHolder.endStation.setText(line.endStation);

        // The listener field is read at tap time, so a listener set after binding still gets
        // clicks; with none set, taps do nothing.
        viewHolder.itemView.setOnClickListener(v -> {
            if (listener != null){
                listener.onItemClick(line);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView startStation;
        TextView endStation;
        /**
         * Shadows the inherited itemView field but holds the same view passed to the constructor.
         */
        View itemView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;

            startStation = itemView.findViewById(R.id.start_station);
            endStation = itemView.findViewById(R.id.end_station);
        }
    }
}
