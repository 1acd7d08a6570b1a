/*
 * Lists the bus lines for a chosen start station: each row shows a Busline's shortName beside the
 * one start station given to the constructor. setData swaps in a new list and redraws every row. A
 * single click listener serves all rows and tells them apart by the tags set at bind time.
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
import com.garvoza.dzbus.entity.Busline;

import java.util.ArrayList;
import java.util.List;

/**
 * The bus lines found for a city pair, one row each. A row carries its line id and start/end
 * station ids as tags (dz_line_id, dz_start_id, dz_end_id, all Long) and its clicks go to the
 * listener set with setOnClickListener.
 */
public class QueryStationAdapter extends RecyclerView.Adapter<QueryStationAdapter.ViewHolder> {

    private Context context;
    /**
     * Fixed for the adapter's lifetime. Every row shows this name, not a name for the line's own
     * startStationId.
     */
    private StationAirLine startStation;
    /**
     * Empty at first, so getItemCount is 0 before setData. setData stores the caller's list
     * itself, not a copy.
     */
    private List<Busline> data = new ArrayList<>();
    private View.OnClickListener onClickListener;

    public QueryStationAdapter(Context context, StationAirLine startStation) {
        this.context = context;
        this.startStation = startStation;
    }

    /**
     * Call this before rows bind: rows already bound keep the previous listener until they are
     * rebound.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setData(List<Busline> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_query_station, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Busline busline = data.get(position);
        holder.tvName.setText(busline.shortName);
        holder.tvStart.setText(startStation.stationName);
        // Tags are rewritten on every bind because holders are reused. The long fields are boxed,
        // so the listener reads them back as Long.
        holder.itemView.setTag(R.id.dz_line_id, busline.id);
        holder.itemView.setTag(R.id.dz_start_id, busline.startStationId);
        holder.itemView.setTag(R.id.dz_end_id, busline.endStationId);
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvStart;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_query_station_name);
            tvStart = itemView.findViewById(R.id.item_query_station_start);
        }
    }
}
