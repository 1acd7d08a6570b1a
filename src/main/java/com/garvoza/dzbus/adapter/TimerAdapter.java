/*
 * Shows the stations of one run as a vertical timeline with a name, an optional address, a clock
 * time, dots, connecting lines, a boarding or alighting marker and a bus marker. Callers set the
 * boarding and alighting ids with bindId and the run's start with bindTime before setData. setData
 * then turns each station's minute offset into an HH:mm label. setCurrentId picks the row that
 * shows the bus but does not redraw, so it takes effect on the next bind or data change.
 */
package com.garvoza.dzbus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterel.component.utils.TimeUtil;
import com.garvoza.dzbus.R;
import com.garvoza.dzbus.entity.LineDetailListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点数据适配器
 */
public class TimerAdapter extends RecyclerView.Adapter<TimerAdapter.MyViewHolder>{
    private Context mContext;
    private ArrayList<LineDetailListBean> mDataList;
    private long startId;
    private long endId;
    /**
     * Seconds, since setData multiplies by 1000 for TimeUtil.getTime. setData advances it as a
     * running total.
     */
    private long startTime;
    /**
     * -1 hides the bus on every row, 0 puts it on the first row, and any other value puts it on
     * the row with that station id.
     */
    private long currentId = -1;

    public TimerAdapter(Context mContext) {
        this.mContext = mContext;
        this.mDataList = new ArrayList<>();
    }

    public void setCurrentId(long currentId) {
        this.currentId = currentId;
    }

    public void bindId(long startId , long endId){
        this.startId = startId;
        this.endId = endId;
    }

    public void bindTime(long startTime){
        this.startTime = startTime;
    }

    public void setData(List<LineDetailListBean> detailListBeans){
        mDataList.clear();
        mDataList.addAll(detailListBeans);
        for (LineDetailListBean it : mDataList){
            // Each station adds its own minutes, truncated to whole seconds, before it is
            // formatted, so the first station is offset too: times 0, 5 and 2.5 label the start,
            // start + 300 s and start + 450 s. The field keeps the last total, so a second setData
            // without a new bindTime continues from the last station.
            startTime += (long) (it.getTime() * 60);
            String format = "HH:mm";
            it.setTimeDesc(TimeUtil.getTime(format, startTime * 1000));
        }
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_aline_detail_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        LineDetailListBean bean = mDataList.get(position);

        if (bean == null) return;
        holder.addressDetail.setText(bean.getName());

        if (!TextUtils.isEmpty(bean.getAddress())) {
            holder.address.setText(bean.getAddress());
            holder.address.setVisibility(View.VISIBLE);
        } else {
            holder.address.setVisibility(View.GONE);
        }

        // Grey is the default. The first and last rows turn green below, and a single row is both,
        // which hides both of its lines.
        holder.tv_dot.setBackgroundResource(R.mipmap.c_quanquan_grey);
        holder.tv_time.setText(bean.getTimeDesc());

        if (position == 0) {
            holder.tv_line_top.setVisibility(View.INVISIBLE);
            holder.tv_dot.setBackgroundResource(R.mipmap.c_quanquan_green);
        } else {
            holder.tv_line_top.setVisibility(View.VISIBLE);
        }

        if (position == mDataList.size() - 1) {
            holder.tv_line_bottom.setVisibility(View.INVISIBLE);

            holder.tv_dot.setBackgroundResource(R.mipmap.c_quanquan_green);
        } else {
            holder.tv_line_bottom.setVisibility(View.VISIBLE);
        }

        // startId is checked first, so a station that is both shows the boarding marker. Without
        // bindId both ids are 0.
        if (startId == bean.getId()){
            holder.iv_station.setVisibility(View.VISIBLE);
            holder.iv_station.setImageResource(R.mipmap.c_up_station);
        }else if (endId == bean.getId()){
            holder.iv_station.setVisibility(View.VISIBLE);
            holder.iv_station.setImageResource(R.mipmap.c_down_station);
        }else{
            holder.iv_station.setVisibility(View.GONE);
        }

        if (currentId == -1){
            holder.iv_car.setVisibility(View.GONE);
        }else{
            if ((currentId != 0 && currentId == bean.getId()) || (currentId == 0 &&  position == 0)){
                holder.iv_car.setVisibility(View.VISIBLE);
            }else{
                holder.iv_car.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView addressDetail;
        private TextView address;
        private TextView tv_line_top;
        private TextView tv_dot;
        private TextView tv_line_bottom;
        private ImageView iv_station;
        private TextView tv_time;
        private final ImageView iv_car;

        public MyViewHolder(View itemView) {
            super(itemView);

            addressDetail = (TextView) itemView.findViewById(R.id.tv_address_detail);
            address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_line_top = (TextView) itemView.findViewById(R.id.tv_line_top);
            tv_dot = (TextView) itemView.findViewById(R.id.tv_dot);
            tv_line_bottom = (TextView) itemView.findViewById(R.id.tv_line_bottom);
            iv_station = itemView.findViewById(R.id.iv_station);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_car = itemView.findViewById(R.id.iv_car);
        }
    }
}
