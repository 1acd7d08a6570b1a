/*
 * Shows flight entries in a RecyclerView under one shared date. Each row has a title built from
 * that date, a shortened airline name and the flight number, plus the planned departure and
 * arrival times and airports. setFights stores the date together with the list and redraws.
 * onBindViewHolder trims the company name and the time strings before filling the row, and a tap
 * passes the row's position to the OnClickListener.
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
import com.milavo.fight.entity.FightInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class FightInfoAdapter extends RecyclerView.Adapter<FightInfoAdapter.FightInfoViewHolder> {

    private Context context;
    private String date;
    private List<FightInfoEntity> fights;
    private OnClickListener onClickListener;


    public interface OnClickListener{
        void onClick(int position);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public FightInfoAdapter(Context context) {
        this.context = context;
        fights = new ArrayList<>();
    }

    public void setFights(String date, List<FightInfoEntity> fights) {
        this.fights = fights;
        this.date = date;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FightInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_fight_info, parent, false);
        return new FightInfoViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull FightInfoViewHolder holder, int position) {
        String line = fights.get(position).getFlightCompany();
        String startTime = fights.get(position).getFlightDeptimePlanDate();
        String endTime = fights.get(position).getFlightArrtimePlanDate();
        // The longer suffix 股份有限公司 is checked first so that it is removed whole; removing only
        // 有限公司 would leave 股份 behind. For example, XX航空股份有限公司 becomes XX航空, and XX航空有限公司 also
        // becomes XX航空.
        if (line.contains("有限公司")) {
            if (line.contains("股份有限公司")) {
                line = line.replace("股份有限公司", "");
            } else {
                line = line.replace("有限公司", "");
            }
        }
        // When a planned time holds a space, as in a value shaped like "yyyy-MM-dd HH:mm", only
        // the token after the first space is kept, giving "HH:mm". A value without a space is
        // shown unchanged.
        if (startTime.contains(" ")) {
            startTime = startTime.split(" ")[1];
        }

        if (endTime.contains(" ")) {
            endTime = endTime.split(" ")[1];
        }
        holder.tvTitle.setText(date + " " + line + " " + fights.get(position).getFlightNo());
        holder.tvStartTime.setText(startTime);
        holder.tvStartAddress.setText(fights.get(position).getFlightDepAirport());
        holder.tvStopTime.setText(endTime);
        holder.tvStopAddress.setText(fights.get(position).getFlightArrAirport());
        // The click reports the position given at bind time. It calls onClickListener without a
        // null check, so a listener must be set before any row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fights.size();
    }

    class FightInfoViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvStartTime;
        TextView tvStartAddress;
        TextView tvStopTime;
        TextView tvStopAddress;
        public FightInfoViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_item_fight_info_title);
            tvStartTime = itemView.findViewById(R.id.tv_item_fight_info_start_time);
            tvStartAddress = itemView.findViewById(R.id.tv_item_fight_info_start_address);
            tvStopTime = itemView.findViewById(R.id.tv_item_fight_info_stop_time);
            tvStopAddress = itemView.findViewById(R.id.tv_item_fight_info_stop_address);
        }
    }
}
