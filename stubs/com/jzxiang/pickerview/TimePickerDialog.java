// Stand-in for jzxiang's TimePickerDialog: a support DialogFragment listing each day from min to max; "sure" reports the picked day's time.
package com.jzxiang.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimePickerDialog extends DialogFragment {
    private Builder config;
    private final List<Long> days = new ArrayList<>();
    private int selected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = inflater.getContext();
        int dp = (int) c.getResources().getDisplayMetrics().density;
        fillDays();

        LinearLayout bar = new LinearLayout(c);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(config.themeColor);
        TextView cancel = barText(c, config.cancelString, 16 * dp);
        TextView title = barText(c, config.titleString, 16 * dp);
        title.setGravity(Gravity.CENTER);
        TextView sure = barText(c, config.sureString, 16 * dp);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);

        // Unlike the library's separate year, month and day wheels, this stub offers one scrolling
        // list with a row per day.
        ListView list = new ListView(c);
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return days.size();
            }

            @Override
            public Object getItem(int position) {
                return days.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, 10 * dp, 0, 10 * dp);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.wheelItemTextSize);
                tv.setTextColor(position == selected ? config.wheelItemTextSelectorColor : config.wheelItemTextNormalColor);
                tv.setText(label(days.get(position)));
                return tv;
            }
        };
        list.setAdapter(adapter);
        list.setSelection(selected);
        // A tap picks a row and only recolours it; the library's wheels pick the item scrolled to
        // their centre.
        list.setOnItemClickListener((parent, view, position, id) -> {
            selected = position;
            adapter.notifyDataSetChanged();
        });

        cancel.setOnClickListener(v -> dismiss());
        sure.setOnClickListener(v -> {
            if (config.callBack != null && !days.isEmpty()) {
                config.callBack.onDateSet(this, days.get(selected));
            }
            dismiss();
        });

        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48 * dp));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 220 * dp));
        return root;
    }

    private static TextView barText(Context c, String text, int pad) {
        TextView tv = new TextView(c);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(pad, 0, pad, 0);
        return tv;
    }

    /** One entry per calendar day from min to max, at min's time of day, kept inside [min, max]. */
    private void fillDays() {
        days.clear();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(config.minMillseconds);
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(config.maxMillseconds);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(config.currentMillseconds);
        selected = 0;
        while (dayKey(cal) <= dayKey(max)) {
            if (dayKey(cal) == dayKey(current)) {
                selected = days.size();
            }
            days.add(Math.min(cal.getTimeInMillis(), config.maxMillseconds));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private static int dayKey(Calendar cal) {
        return cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The library puts each unit text after its own wheel's number; this stub joins year, month
     * and day into one row label.
     */
    private String label(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return String.format(Locale.getDefault(), "%d%s%02d%s%02d%s", cal.get(Calendar.YEAR), config.yearText,
                cal.get(Calendar.MONTH) + 1, config.monthText, cal.get(Calendar.DAY_OF_MONTH), config.dayText);
    }

    public static class Builder {
        private OnDateSetListener callBack;
        private String cancelString = "";
        private String sureString = "";
        private String titleString = "";
        private String yearText = "";
        private String monthText = "";
        private String dayText = "";
        private String hourText = "";
        private String minuteText = "";
        private boolean cyclic;
        private long minMillseconds;
        private long maxMillseconds;
        private long currentMillseconds;
        private int themeColor = Color.DKGRAY;
        private Type type = Type.YEAR_MONTH_DAY;
        private int wheelItemTextNormalColor = Color.GRAY;
        private int wheelItemTextSelectorColor = Color.BLACK;
        private int wheelItemTextSize = 12;

        public Builder setCallBack(OnDateSetListener callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setCancelStringId(String cancelString) {
            this.cancelString = cancelString;
            return this;
        }

        public Builder setSureStringId(String sureString) {
            this.sureString = sureString;
            return this;
        }

        public Builder setTitleStringId(String titleString) {
            this.titleString = titleString;
            return this;
        }

        public Builder setYearText(String yearText) {
            this.yearText = yearText;
            return this;
        }

        public Builder setMonthText(String monthText) {
            this.monthText = monthText;
            return this;
        }

        public Builder setDayText(String dayText) {
            this.dayText = dayText;
            return this;
        }

        /** Kept for types with hours; YEAR_MONTH_DAY shows none. */
        public Builder setHourText(String hourText) {
            this.hourText = hourText;
            return this;
        }

        /** Kept for types with minutes; YEAR_MONTH_DAY shows none. */
        public Builder setMinuteText(String minuteText) {
            this.minuteText = minuteText;
            return this;
        }

        /** The day list here is a plain list, it does not wrap around. */
        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long minMillseconds) {
            this.minMillseconds = minMillseconds;
            return this;
        }

        public Builder setMaxMillseconds(long maxMillseconds) {
            this.maxMillseconds = maxMillseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long currentMillseconds) {
            this.currentMillseconds = currentMillseconds;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        /**
         * The stub ignores the type and always lists whole days; the library shows the wheels of
         * the chosen type.
         */
        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            this.wheelItemTextNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            this.wheelItemTextSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            this.wheelItemTextSize = size;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.config = this;
            return dialog;
        }
    }
}
