/*
 * Shows air-line routes in a RecyclerView, one row per route with its start and end station, and
 * passes the tapped row's AirLine to an optional OnAirLineItemClickListener. setLines swaps in a
 * new list and redraws every row. onCreateViewHolder inflates each row and onBindViewHolder fills
 * it by position.
 */
package com.milavo.fight.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavo.fight.R;
import com.milavo.fight.entity.AirLine;

import java.util.ArrayList;
import java.util.List;

public class AirLineAdapter extends RecyclerView.Adapter<AirLineAdapter.ViewHolder>{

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
     * Keeps the caller's list itself, not a copy, so later changes to that list show only after
     * another notify call. Passing null makes getItemCount throw.
     */
    public void setLines(List<AirLine> lines) {
        this.lines = lines;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fight_air_line, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AirLine airLine = lines.get(position);
        holder.startStation.setText(airLine.startStation);
        holder.endStation.setText(airLine.endStation);
        // The listener is read when the row is tapped, not when it is bound, so a listener set
        // after binding still gets clicks. With no listener set, a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(airLine);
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
        View itemView;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            startStation = itemView.findViewById(R.id.start_station);
            endStation = itemView.findViewById(R.id.end_station);
        }
    }
}
