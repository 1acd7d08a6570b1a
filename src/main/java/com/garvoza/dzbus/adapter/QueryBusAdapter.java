/*
 * Shows a list of bus departures, each with its time, ticket count, price and an optional
 * struck-through marking price, and hands the tapped bean to the listener. The first row also
 * shows a title with the boarding and alighting names given to the constructor. ChangeItem puts
 * each row into an on-sale or off-sale look and also sets whether the row takes clicks. Sale state
 * is judged against currentTime, which is taken once on each setData call.
 */
package com.garvoza.dzbus.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterel.component.utils.Log;
import com.garvoza.dzbus.R;
import com.garvoza.dzbus.entity.QueryBusListBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class QueryBusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "QueryBusActivity";
    private Context context;
    private List<QueryBusListBean> list;

    private final DecimalFormat format;


    private String hour;
    /**
     * Moment of the last setData call, in milliseconds. Every row of one data set is compared with
     * this same instant, so rows keep their state while scrolling.
     */
    private long currentTime;
    private String startName;
    private String endName;

    public QueryBusAdapter(Context context, String startName, String endName) {
        this.context = context;
        list = new ArrayList<>();
        format = new DecimalFormat("0.00");
        this.startName = startName;
        this.endName = endName;
    }

    public void setData(List<QueryBusListBean> list) {
        currentTime = System.currentTimeMillis();
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 条目点击回调
     */
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClick(QueryBusListBean bean);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.fragment_query_bus_item, viewGroup, false);
        return new QueryBusAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {
        /**
         * 判断当前的站点是否可以被点击
         * 判断的条件是  状态不等于10  开车时间大于当前时间 没有冻结 可以点击
         */
        final ViewHolder viewHolder = (ViewHolder) holder;
        final QueryBusListBean listBean = list.get(i);
        // Only position 0 shows the title frame; other rows hide it with GONE, so it takes no
        // space.
        if (i == 0) {
            viewHolder.queryBusItemFlTop.setVisibility(View.VISIBLE);
            viewHolder.queryBusItemTvTitle.setText("上车点:" + startName + " 下车点:" + endName);
        } else {
            viewHolder.queryBusItemFlTop.setVisibility(View.GONE);
        }

        // The listener must be set before ChangeItem runs. setOnClickListener makes the view
        // clickable again, and ChangeItem's setClickable call then decides whether taps take
        // effect.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(listBean);
            }
        });

        // If markingTicket is 2 or markingPrice is empty, the marking price is hidden with
        // INVISIBLE, which keeps its space.
        if (listBean.markingTicket != 2 && !TextUtils.isEmpty(listBean.markingPrice)) {
            viewHolder.queryBusItemTvMarkPrise.setVisibility(View.VISIBLE);
            viewHolder.queryBusItemTvMarkPrise.setText(listBean.markingPrice);
            viewHolder.queryBusItemTvMarkPrise.getPaint().setFlags(viewHolder.queryBusItemTvMarkPrise.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            viewHolder.queryBusItemTvMarkPrise.setVisibility(View.INVISIBLE);
        }

        Log.e(TAG, i + "listBean.time===" + (listBean.time * 1000L));
        Log.e(TAG, i + "当前时间===" + currentTime);
        // time is in seconds, so it is multiplied by 1000 before being compared with currentTime
        // in milliseconds; freeze is compared as the string "true".
        if (listBean.status != 10 && currentTime < listBean.time * 1000L && !"true".equals(listBean.freeze)) {
            Log.e(TAG, "listBean.restrict====" + listBean.restrict);
            // restrict 1 shows plentiful tickets without a count. Otherwise the seat count
            // decides: fewer than one seat shows the sold-out icon and the off-sale look.
            if (listBean.restrict == 1) {
                viewHolder.queryBusItemTvTicket.setText("余票充足");
                ChangeItem(viewHolder, true);
            } else {
                viewHolder.queryBusItemTvTicket.setText(listBean.seats + "张");
                if (listBean.seats < 1) {
                    viewHolder.queryBusItemIvStatus.setImageResource(R.mipmap.c_no_ticket);
                    ChangeItem(viewHolder, false);
                } else {
                    ChangeItem(viewHolder, true);
                }
            }

        } else {
            // Off-sale rows still show the seat count, next to the stop-sale icon.
            viewHolder.queryBusItemTvTicket.setText(listBean.seats + "张");
            viewHolder.queryBusItemIvStatus.setImageResource(R.mipmap.c_stop_sale);
            ChangeItem(viewHolder, false);

        }

        // Example: a ticket of 12.5 is shown as ￥12.50.
        viewHolder.queryBusItemTvPrise.setText("￥" + format.format(listBean.ticket));
        viewHolder.queryBusItemTvTime.setText(listBean.hour);


    }


    /**
     * 根据是否可以被点击设置views的状态和颜色
     */
    private void ChangeItem(ViewHolder viewHolder, boolean b) {
        // With b true the row is clickable, its status icon is hidden but keeps its space, ticket
        // and time are green, the price is red and the marking price uses the sub color. With b
        // false all four texts are grey and the status icon shows, using the image the caller set
        // beforehand.
        viewHolder.itemView.setClickable(b);
        viewHolder.queryBusItemIvStatus.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
        viewHolder.queryBusItemTvTicket.setTextColor(ContextCompat.getColor(context, b ? R.color.colorGreen : R.color.colorDesc));
        viewHolder.queryBusItemTvTime.setTextColor(ContextCompat.getColor(context, b ? R.color.colorGreen : R.color.colorDesc));
        viewHolder.queryBusItemTvPrise.setTextColor(ContextCompat.getColor(context, b ? R.color.colorRed : R.color.colorDesc));
        viewHolder.queryBusItemTvMarkPrise.setTextColor(ContextCompat.getColor(context, b ? R.color.colorSub : R.color.colorDesc));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 判断是否把item加载上去
     */
    private boolean isShow(QueryBusListBean listBean) {
        //开车时间（秒）
        long beginTime = listBean.time;
        //把停售的时间转化为秒
        long stopSale = listBean.stopSaleMinute * 60;
        //开车时间减去停售时长是停售的时刻，计算的结果是秒
        long lTimeTicket = beginTime - stopSale;
        //当前时间
        long nowTime = System.currentTimeMillis();
        //等待时间
        long waitTime = listBean.waitTime * 60;
        //停售时刻加等待时间，转化为毫秒
        long sumTime = (lTimeTicket + waitTime) * 1000;
        /**
         *  状态不等于10 且当前时间早于截止时间
         */
        return listBean.status != 10 && nowTime < sumTime;
    }

    /**
     * Holds the row views, looked up once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView queryBusItemIvStatus;
        TextView queryBusItemTvTime;
        TextView queryBusItemTvTicket;
        TextView queryBusItemTvPrise;
        TextView queryBusItemTvMarkPrise;
        FrameLayout queryBusItemFlTop;
        TextView queryBusItemTvTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            queryBusItemTvMarkPrise = itemView.findViewById(R.id.query_bus_item_tv_mark_prise);

            queryBusItemIvStatus = itemView.findViewById(R.id.query_bus_item_iv_status);

            queryBusItemFlTop = itemView.findViewById(R.id.query_bus_item_fl_top);

            queryBusItemTvTitle = itemView.findViewById(R.id.query_bus_item_tv_title);

            queryBusItemTvTime = itemView.findViewById(R.id.query_bus_item_tv_time);

            queryBusItemTvTicket = itemView.findViewById(R.id.query_bus_item_tv_ticket);

            queryBusItemTvPrise = itemView.findViewById(R.id.query_bus_item_tv_prise);

        }
    }
}
