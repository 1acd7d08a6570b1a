/*
 * Drives a RecyclerView whose rows come from a list of AirportLineBean: a bean with item type 0
 * becomes the search header, and every other bean becomes a route row. The header keeps its search
 * state in adapter fields: a day offset from today, the formatted day string, and the chosen start
 * and end stations. Tapping a station box opens SelectStationActivity for a result and records in
 * index which box was tapped, so a later setStation call knows where to put the returned station.
 * The query button and each route row open QueryStationActivity with two stations and a day, using
 * type 2 for the header search and 1 for a route row.
 */
package com.garvoza.dzbus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterel.common.entity.StationAirLine;
import com.evterel.component.utils.TimeUtil;
import com.evterel.component.utils.ToastUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.garvoza.dzbus.R;
import com.garvoza.dzbus.activity.AllLineActivity;
import com.garvoza.dzbus.activity.QueryStationActivity;
import com.garvoza.dzbus.activity.SelectStationActivity;
import com.garvoza.dzbus.entity.AirportLineBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AirportLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Offset in days from today. The arrow buttons and the date picker both keep it within 0 to 6.
     */
    private int current;//当前选定的时间
    private String day;//查询的时间
    private StationAirLine start;//出发站
    private StationAirLine end;//目的站
    private List<AirportLineBean> list;
    private final int BANCHE_CHUFA = 1;//班车出发标识
    private final int BANCHE_DAODA = 2;//班车到达标识
    /**
     * View id of the station box last tapped, or -1 before any tap; setStation reads it to decide
     * which field to fill.
     */
    private int index = -1;//点击了哪个地址


    public AirportLineAdapter(Context context) {
        this.context = context;
        current = 0;
        list = new ArrayList<>();
    }

    /**
     * Puts a returned station into start or end according to index. A new start also clears end,
     * so the destination shows empty and the button turns grey until an end is chosen again. With
     * index still -1, nothing is stored. Only position 0 is rebound, where the header row is
     * expected.
     */
    public void setStation(StationAirLine station) {
        /**
         * 根据点击的事件，来判断将获取的地址分别放到各自的对象上
         */
        if (index == R.id.ly_start) {
            start = station;
            end = null;
        } else if (index == R.id.ly_end) {
            end = station;
        }
        notifyItemChanged(0);
    }

    /**
     * Replaces the list reference and redraws every row; a header appears only if the list holds a
     * bean with item type 0.
     */
    public void setList(List<AirportLineBean> airportLineBeans) {
        list = airportLineBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Type 0 inflates the header layout; any other type inflates the route row layout.
        if (viewType == 0) {
            View itemView = layoutInflater.inflate(R.layout.activity_dz_bus_header, parent, false);
            HeaderViewHolder headerViewHolder = new HeaderViewHolder(itemView);
            return headerViewHolder;
        } else {
            View itemView = layoutInflater.inflate(R.layout.airport_line_item, parent, false);
            ContentViewHolder contentViewHolder = new ContentViewHolder(itemView);
            return contentViewHolder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the bean's own item type, so the cast in onBindViewHolder matches the
        // holder built in onCreateViewHolder.
        return list.get(position).getItemType();
    }

    /**
     * 日期切换
     * 返回的current是距离当前天数的值，calendar.add每次调用都会对时间做加减操作，所以需要一直获取实例
     */
    private String getDate(View v1, View v2) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, current);
        // Also updates the day field, so day always matches the date the header last showed; the
        // query button sends this value.
        day = TimeUtil.getTime("yyyy-MM-dd", calendar.getTimeInMillis());
        // The back arrow is enabled only past today and the forward arrow only before the sixth
        // day ahead. A disabled arrow takes no taps, so stepping never moves current outside 0 to
        // 6.
        v1.setEnabled(current > 0);
        v2.setEnabled(current < 6);
        // Example: yyyy-MM-dd becomes yyyy月MM月dd. substring(5) drops the four-digit year and its
        // 月, leaving MM月dd, and then 日 and the weekday are appended.
        String time = day.replace("-", "月");
        return time.substring(5) + "日 " + TimeUtil.getWeekDayXingqi(calendar);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final AirportLineBean bean = list.get(position);
        // Header row: redraws the date and the station names. A null start leaves the start text
        // as it was, while a null end clears the end text.
        if (bean.getItemType() == 0) {
            HeaderViewHolder holder1 = (HeaderViewHolder) holder;
            holder1.tvStartDate.setText(getDate(holder1.tvBeforeDay, holder1.tvAfterDay));
            if (start != null) {
                holder1.tvStartPlace.setText(start.stationName);
            }
            if (end != null) {
                holder1.tvEndPlace.setText(end.stationName);
            } else {
                holder1.tvEndPlace.setText("");
            }
            /**
             * 当两个地址都选的时候，change查询按钮状态
             */
            if (start != null && end != null) {
                holder1.btnQueryBus.setClickable(true);
                holder1.btnQueryBus.setBackgroundResource(R.drawable.shape_green_btn);
            } else {
                holder1.btnQueryBus.setClickable(false);
                holder1.btnQueryBus.setBackgroundResource(R.drawable.shape_gray_btn);
            }

        } else {
            ContentViewHolder holder1 = (ContentViewHolder) holder;
            if (bean.startStation != null) {
                holder1.tv_start_place.setText(bean.startStation);
            }
            if (bean.endStation != null) {
                holder1.tv_end_place.setText(bean.endStation);
            }

            holder1.itemView.setOnClickListener(v -> {
                //点击了内容后跳转到查询班次页面
                Intent intent = new Intent(context, QueryStationActivity.class);
                // The row's names and city codes are wrapped in StationAirLine objects, so these
                // extras have the same type the header query sends.
                intent.putExtra("startStation", createStation(bean.startStation, bean.startCityCode));
                intent.putExtra("endStation", createStation(bean.endStation, bean.endCityCode));
                intent.putExtra("id", bean.id);
                // The day is taken from the current time, independent of the header's offset.
                intent.putExtra("day", TimeUtil.getTime("yyyy-MM-dd", Calendar.getInstance().getTimeInMillis()));
                intent.putExtra("type", 1);//班车的type是1
                context.startActivity(intent);
            });
        }


    }

    @NonNull
    private StationAirLine createStation(String startStation, String startCityCode) {
        StationAirLine stationAirLine = new StationAirLine();
        stationAirLine.stationName = startStation;
        stationAirLine.cityCode = startCityCode;
        return stationAirLine;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Binds the header views and handles all of their taps in one onClick that branches on the
     * view id.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvBeforeDay;
        TextView tvStartDay;
        TextView tvStartDate;
        TextView tvAfterDay;
        TextView tvStartPlace;
        ImageView imgEnd;
        TextView tvEndPlace;
        Button btnQueryBus;
        ImageView imgToAllLine;
        LinearLayout LyStart;
        LinearLayout LyEnd;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvStartPlace = itemView.findViewById(R.id.tv_start_place);
            imgEnd = itemView.findViewById(R.id.img_end);
            tvEndPlace = itemView.findViewById(R.id.tv_end_place);
            tvBeforeDay = itemView.findViewById(R.id.tv_before_day);
            tvStartDay = itemView.findViewById(R.id.tv_start_day);
            tvStartDate = itemView.findViewById(R.id.tv_start_date);
            tvAfterDay = itemView.findViewById(R.id.tv_after_day);
            btnQueryBus = itemView.findViewById(R.id.btn_query_bus);
            imgToAllLine = itemView.findViewById(R.id.img_to_all_line);
            LyStart = itemView.findViewById(R.id.ly_start);
            LyEnd = itemView.findViewById(R.id.ly_end);

            LyStart.setOnClickListener(this);
            LyEnd.setOnClickListener(this);
            imgToAllLine.setOnClickListener(this);
            btnQueryBus.setOnClickListener(this);
            tvBeforeDay.setOnClickListener(this);
            tvAfterDay.setOnClickListener(this);
            tvStartDate.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            int v = view.getId();
            if (v == R.id.tv_after_day) {
                // Redraws the date right away through getDate, which also refreshes day and the
                // arrows' enabled state.
                current++;
                tvStartDate.setText(getDate(tvBeforeDay, tvAfterDay));
            }
            if (v == R.id.tv_before_day) {
                current--;
                tvStartDate.setText(getDate(tvBeforeDay, tvAfterDay));

            }


            if (v == R.id.ly_start || v == R.id.ly_end) {
                if (v == R.id.ly_end) {
                    // An end can be picked only after a start has been chosen; the start's city
                    // code and name are passed to the picker below for both boxes.
                    if (start == null) {
                        ToastUtil.showMessage(context, "请先选择起点");
                        return;
                    }
                }
                //跳转到选择起点页面
                Intent intent = new Intent(context, SelectStationActivity.class);
                // Flag 2 is sent for the start box and 3 for the end box; request code 1 marks the
                // result.
                intent.putExtra("flag", v == R.id.ly_start ? 2 : 3);//flag 为2 代表是出发站
                if (start != null) {
                    intent.putExtra("cityCode", start.cityCode);
                    intent.putExtra("name", start.stationName);
                }
                ((Activity)context).startActivityForResult(intent, 1);
                index = v;
            }

            //跳转到班车总路线
            if (v == R.id.img_to_all_line) {
                Intent intent = new Intent(context, AllLineActivity.class);
                context.startActivity(intent);
            }

            //查询班车
            if (v == R.id.btn_query_bus) {
                // Guard against a missing station: shows a toast and launches nothing.
                if (start == null || end == null) {
                    ToastUtil.showMessage(context, "请选择出发地和目的地");
                    return;
                }
                Intent intent = new Intent(context, QueryStationActivity.class);
                intent.putExtra("startStation", start);
                intent.putExtra("endStation", end);
                // day holds the string last set by getDate for the shown date.
                intent.putExtra("day", day);
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }


            //选择时间
            if (v == R.id.tv_start_date) {
                // The picker allows today through six days ahead, the same range the arrows allow.
                // 1000*60*60*24*6 is 518,400,000, which fits in an int. The show call needs
                // context to be a FragmentActivity.
                new TimePickerDialog.Builder()
                        .setCallBack((timePickerView, millseconds) -> {
                            //按选中日期与今天在年内的天数差计算偏移
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(millseconds);
                            Calendar today = Calendar.getInstance();
                            int dayChoose = calendar.get(Calendar.DAY_OF_YEAR);
                            int daynow = today.get(Calendar.DAY_OF_YEAR);
                            current = dayChoose - daynow;
                            //跨年时加上今年的天数
                            if (calendar.get(Calendar.YEAR) > today.get(Calendar.YEAR)) {
                                // Example: today is day 364 of a 365-day year and the pick is day
                                // 2 of the next year. 2 - 364 = -362, and adding 365 gives an
                                // offset of 3.
                                current += today.getActualMaximum(Calendar.DAY_OF_YEAR);
                            }
                            tvStartDate.setText(getDate(tvBeforeDay, tvAfterDay));
                        })
                        .setCancelStringId("取消")
                        .setSureStringId("确定")
                        .setTitleStringId("出发时间")
                        .setYearText("年")
                        .setMonthText("月")
                        .setDayText("日")
                        .setHourText("时")
                        .setMinuteText("分")
                        .setCyclic(false)
                        .setMinMillseconds(System.currentTimeMillis())
                        .setMaxMillseconds(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 6)
                        .setCurrentMillseconds(System.currentTimeMillis())
                        .setThemeColor(ContextCompat.getColor(context, R.color.colorAccent))
                        .setType(Type.YEAR_MONTH_DAY)
                        .setWheelItemTextNormalColor(ContextCompat.getColor(context, R.color.timetimepicker_default_text_color))
                        .setWheelItemTextSelectorColor(ContextCompat.getColor(context, R.color.timepicker_toolbar_bg))
                        .setWheelItemTextSize(12)
                        .build()
                        .show(((FragmentActivity) context).getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * Holds the two station labels of a route row.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_start_place;
        TextView tv_end_place;

        public ContentViewHolder(View itemView) {
            super(itemView);
            tv_start_place = itemView.findViewById(R.id.tv_start_place);
            tv_end_place = itemView.findViewById(R.id.tv_end_place);
        }
    }
}
