/*
 * Lists schedule entries (BanciInfo) in a RecyclerView. Each row shows an optional group title, a
 * departure–arrival time range, a price with an optional struck-through marked price, and the
 * count of remaining tickets. onBindViewHolder also decides whether a row can be booked. A row
 * stays clickable with green and red text only while its stop time is still ahead and tickets
 * remain; otherwise it is greyed out, shows its image view and ignores taps. Taps on bookable rows
 * go to the optional OnBanciItemClickListener.
 */
package com.milavo.fight.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterel.component.utils.TimeUtil;
import com.milavo.fight.R;
import com.milavo.fight.entity.BanciInfo;

import java.util.ArrayList;
import java.util.List;

public class FightBanciInfoAdapter extends RecyclerView.Adapter<FightBanciInfoAdapter.ViewHolder> {

    private Context context;
    private List<BanciInfo> banciInfos;
    private OnBanciItemClickListener listener;

    public void setListener(OnBanciItemClickListener listener) {
        this.listener = listener;
    }

    public FightBanciInfoAdapter(Context context) {
        this.context = context;
        banciInfos = new ArrayList<>();
    }

    public void setBanciInfos(List<BanciInfo> banciInfos) {
        this.banciInfos = banciInfos;
        notifyDataSetChanged();
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fight_banci_info, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final BanciInfo info = banciInfos.get(position);
        // Views are recycled, so the title is hidden on purpose when showTitle is false. Otherwise
        // a row reused from a titled one would keep its old title.
        if (info.showTitle) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(info.lineName);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        holder.price.setText("￥" + info.price);

        // startTime and endTime each pass through TimeUtil.getTime with the pattern HH:mm and are
        // joined with " - ", giving text such as 08:30 - 10:15.
        holder.timeZone.setText(TimeUtil.getTime("HH:mm", info.startTime) + " - " + TimeUtil.getTime("HH:mm", info.endTime));

        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(info);
            }
        });

        holder.number.setText("剩余票数：" + info.getRemainVotes());

        // The marked price is hidden when markingTicket is 2 or no marked price is given.
        // Otherwise the strike-through flag is OR-ed into the paint's existing flags, which leaves
        // the other paint flags in place.
        if (info.markingTicket == 2 || TextUtils.isEmpty(info.markingPrice)) {
            holder.stroke.setVisibility(View.GONE);
        } else {
            holder.stroke.setVisibility(View.VISIBLE);
            holder.stroke.setText(info.markingPrice);
            holder.stroke.getPaint().setFlags(holder.stroke.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // stopTime is multiplied by 1000 to compare it with the millisecond clock, so it is in
        // seconds: a stopTime of 5000 becomes 5000000 ms. getRemainVotes returns a String that
        // must parse as an int, or parseInt throws NumberFormatException.
        if (info.stopTime * 1000L > System.currentTimeMillis() && Integer.parseInt(info.getRemainVotes()) > 0) {
            // 没过期 有余票
            holder.itemView.setClickable(true);
            holder.timeZone.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            holder.timeZone.setTextColor(ContextCompat.getColor(context, R.color.colorDesc));
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.colorDesc));
            // This call comes after setOnClickListener above because setting a click listener
            // makes a view clickable again; in the reverse order the expired row could still be
            // tapped.
            holder.itemView.setClickable(false);
        }
    }

    @Override
    public int getItemCount() {
        return banciInfos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        View itemView;
        TextView timeZone;
        TextView price;
        TextView stroke;
        TextView number;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            timeZone = itemView.findViewById(R.id.time_zone);
            price = itemView.findViewById(R.id.price_text);
            stroke = itemView.findViewById(R.id.price_stroke);
            number = itemView.findViewById(R.id.it_fight_banci_number);
        }
    }
}
