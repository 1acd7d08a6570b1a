/*
 * Binds BanciInfo entries to rows showing an optional line-name header, a start–end time window,
 * the price, an optional struck-through marking price and the remaining count. A row whose stop
 * time has passed, or whose count is zero or below, gets a badge image, muted colours and no
 * clicks. Taps on the other rows go to an optional OnBanciItemClickListener. setBanciInfos swaps
 * in a whole new list and redraws every row.
 */
package com.garvoza.pinche.adapter;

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

import com.evterel.component.utils.Log;
import com.evterel.component.utils.TimeUtil;
import com.garvoza.pinche.R;
import com.garvoza.pinche.entity.BanciInfo;

import java.util.ArrayList;
import java.util.List;

public class BanciInfoAdapter extends RecyclerView.Adapter<BanciInfoAdapter.ViewHolder> {
  private List<BanciInfo> banciInfos = new ArrayList<>();
  private Context         context;

  private OnBanciItemClickListener listener;

  public void setListener(OnBanciItemClickListener listener) {
    this.listener = listener;
  }

  public BanciInfoAdapter(Context context) {
    this.context = context;
  }

  public void setBanciInfos(List<BanciInfo> banciInfos) {
    this.banciInfos = banciInfos;
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View           view   = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pinche_banci_info,parent,false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    BanciInfo banciInfo = banciInfos.get(position);

    // Each item's showTitle flag decides whether its header shows, so grouping rows under a line
    // name is up to whoever builds the list.
    if (banciInfo.showTitle){
      holder.title.setVisibility(View.VISIBLE);
      holder.title.setText(banciInfo.lineName);
      Log.e("BanciInfoAdapter","lineName===="+banciInfo.lineName);
    }else {
      holder.title.setVisibility(View.GONE);
    }

    holder.price.setText("￥" + banciInfo.price);
    // Both ends are formatted with the "HH:mm" pattern, giving text such as "08:30 - 10:00".
    holder.timeZone.setText(TimeUtil.getTime("HH:mm", banciInfo.startTime) + " - " + TimeUtil.getTime("HH:mm", banciInfo.endTime));

    Log.e("Adapter","banciInfo.getRemainVotes()==="+banciInfo.getRemainVotes());
    // A null count is shown as 0 but does not by itself disable the row; in that case only the
    // stop time can.
    if (banciInfo.getRemainVotes() != null) {
      holder.number.setText("剩余票数：" + banciInfo.getRemainVotes());
    } else {
      holder.number.setText("剩余票数：" + 0);
    }

    // setOnClickListener makes the view clickable, so the setClickable calls further down must
    // stay after it for an expired or sold-out row to stay unclickable.
    holder.itemView.setOnClickListener(v -> {
      if (listener != null) {
        listener.onItemClick(banciInfo);
      }
    });

    // The marking price is hidden when markingTicket is 2 or the price text is empty. Otherwise
    // the strike-through flag is OR-ed into the paint's existing flags, so the other flags stay
    // set.
    if (banciInfo.markingTicket == 2 || TextUtils.isEmpty(banciInfo.markingPrice)) {
      holder.stroke.setVisibility(View.GONE);
    } else {
      holder.stroke.setVisibility(View.VISIBLE);
      holder.stroke.setText(banciInfo.markingPrice);
      holder.stroke.getPaint().setFlags(holder.stroke.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    // Colours, badge and clickability are set on every bind, including when the count is null,
    // so a recycled view does not keep the state of its previous bind.
    // stopTime is in seconds and is scaled to compare with the millisecond clock, e.g.
    // 1,700,000,000 s becomes 1,700,000,000,000 ms. parseInt throws on a non-numeric count.
    if ((banciInfo.stopTime * 1000L <= System.currentTimeMillis())
        || (banciInfo.getRemainVotes() != null && Integer.parseInt(banciInfo.getRemainVotes()) <= 0)) {
      holder.image.setVisibility(View.VISIBLE);
      holder.timeZone.setTextColor(ContextCompat.getColor(context, R.color.colorDesc));
      holder.price.setTextColor(ContextCompat.getColor(context, R.color.colorDesc));

      holder.itemView.setClickable(false);
    } else {
      holder.itemView.setClickable(true);
      holder.timeZone.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
      holder.price.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
      holder.image.setVisibility(View.GONE);
    }
  }

  @Override
  public int getItemCount() {
    return banciInfos.size();
  }

  class ViewHolder extends RecyclerView.ViewHolder {
    View      itemView;
    ImageView image;
    TextView  title, timeZone, price, stroke, number;

    public ViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      image = itemView.findViewById(R.id.image);
      title = itemView.findViewById(R.id.title);
      timeZone = itemView.findViewById(R.id.time_zone);
      price = itemView.findViewById(R.id.price_text);
      stroke = itemView.findViewById(R.id.price_stroke);
      number = itemView.findViewById(R.id.it_pinche_banci_number);
    }
  }
}
