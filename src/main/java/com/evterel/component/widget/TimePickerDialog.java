/*
 * Wraps an AlertDialog builder around an inflated date picker and time picker. The Builder keeps
 * both pickers so getTime can read them while the dialog is showing.
 */
package com.evterel.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.evterel.component.R;

import java.util.Calendar;

/**
 * Dialog picking a day and a time of day, starting from now. {@link Builder#getTime()} gives the
 * picked moment in epoch milliseconds.
 */
public class TimePickerDialog {

    public static class Builder {

        private final AlertDialog.Builder builder;
        private final DatePicker datePicker;
        private final TimePicker timePicker;

        public Builder(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.component_time_picker, null);
            datePicker = view.findViewById(R.id.time_picker_date);
            timePicker = view.findViewById(R.id.time_picker_time);
            // Changes only how hours are shown; getCurrentHour always reads 0 to 23.
            timePicker.setIs24HourView(true);
            // Days before today cannot be picked.
            datePicker.setMinDate(System.currentTimeMillis() - 1000);
            builder = new AlertDialog.Builder(context).setView(view);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /**
         * Reads the pickers at call time, so call it from the positive button. DatePicker and
         * Calendar both count months from 0, so the month passes straight through. Picking 14:30
         * gives that day's 14:30:00.000 in the local time zone.
         */
        public long getTime() {
            Calendar calendar = Calendar.getInstance();
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
            // set(...) leaves the milliseconds taken from getInstance(), so they are zeroed here.
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }

        public Dialog create() {
            return builder.create();
        }
    }
}
