// Stand-in for cn.addapp pickers' DatePicker: year / month / day wheels kept inside the range; submit reports the date.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Each column is a WheelColumn list, so a date part changes only when its row is tapped, not by
 * scrolling a wheel as in the library's picker; tapping a year or month also re-lists the months
 * and days.
 */
public class DatePicker extends WheelPicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private int startYear = 2000, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;
    private int selectedYear, selectedMonth, selectedDay;
    private boolean weightEnable;
    private OnYearMonthDayPickListener onDatePickListener;
    private WheelColumn yearColumn, monthColumn, dayColumn;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar now = Calendar.getInstance();
        selectedYear = now.get(Calendar.YEAR);
        selectedMonth = now.get(Calendar.MONTH) + 1;
        selectedDay = now.get(Calendar.DAY_OF_MONTH);
    }

    public void setTopPadding(int topPaddingDp) {
        topPadding = topPaddingDp;
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    /** true: the three wheels share the width equally; false: each is as wide as its items. */
    public void setWeightEnable(boolean weightEnable) {
        this.weightEnable = weightEnable;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        yearColumn = new WheelColumn(activity, selectedTextColor, unSelectedTextColor, lineColor);
        monthColumn = new WheelColumn(activity, selectedTextColor, unSelectedTextColor, lineColor);
        dayColumn = new WheelColumn(activity, selectedTextColor, unSelectedTextColor, lineColor);
        yearColumn.setOnPick((index, item) -> {
            selectedYear = Integer.parseInt(item);
            refresh();
        });
        monthColumn.setOnPick((index, item) -> {
            selectedMonth = Integer.parseInt(item);
            refresh();
        });
        dayColumn.setOnPick((index, item) -> selectedDay = Integer.parseInt(item));
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        for (WheelColumn column : new WheelColumn[]{yearColumn, monthColumn, dayColumn}) {
            layout.addView(column, weightEnable
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        refresh();
        return layout;
    }

    /** Keeps the selected date inside the range and lists the months and days the selected year and month allow. */
    private void refresh() {
        selectedYear = clamp(selectedYear, startYear, endYear);
        int monthFrom = selectedYear == startYear ? startMonth : 1;
        int monthTo = selectedYear == endYear ? endMonth : 12;
        selectedMonth = clamp(selectedMonth, monthFrom, monthTo);
        Calendar cal = Calendar.getInstance();
        cal.set(selectedYear, selectedMonth - 1, 1);
        int monthDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int dayFrom = selectedYear == startYear && selectedMonth == startMonth ? startDay : 1;
        int dayTo = selectedYear == endYear && selectedMonth == endMonth ? Math.min(endDay, monthDays) : monthDays;
        selectedDay = clamp(selectedDay, dayFrom, dayTo);
        yearColumn.setItems(numbers(startYear, endYear, "%d"), selectedYear - startYear);
        monthColumn.setItems(numbers(monthFrom, monthTo, "%02d"), selectedMonth - monthFrom);
        dayColumn.setItems(numbers(dayFrom, dayTo, "%02d"), selectedDay - dayFrom);
    }

    private static int clamp(int value, int from, int to) {
        return Math.max(from, Math.min(to, value));
    }

    private static List<String> numbers(int from, int to, String format) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.format(Locale.US, format, i));
        }
        return list;
    }

    @Override
    protected void onSubmit() {
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(String.valueOf(selectedYear),
                    String.format(Locale.US, "%02d", selectedMonth), String.format(Locale.US, "%02d", selectedDay));
        }
    }
}
