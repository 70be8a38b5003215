/*
 * Chains platform dialogs to pick a moment. show opens a DatePickerDialog limited by the options'
 * start and end dates, and type 2 then opens a TimePickerDialog. deliver zeroes the seconds and
 * hands the result on, or first opens a text input when showInput is set. One Calendar, seeded
 * from selectedDate or the current time, is shared by every step and changed in place. Cancelling
 * any of these dialogs calls onDateTimeCancel. The Builder collects the settings, and each show
 * creates a fresh dialog.
 */
package com.obvalia.picker.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.EditText;

import com.obvalia.picker.configure.PickerOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picks a date (type 1) or a date and then a time of day (type 2) within the options' limits and
 * tells the listener the moment picked and its text ("yyyy-MM-dd", "yyyy-MM-dd HH:mm"), or the
 * text typed afterwards when an input is shown.
 */
public class DateTimeDialog {

    public interface DateTimeListener {
        void onDateTimeSelected(Date date, String formatTime);

        /** The dialog was closed without a pick. */
        default void onDateTimeCancel() {
        }
    }

    private final Context context;
    private final int type;
    private final PickerOptions options;
    private final DateTimeListener listener;
    private final boolean showInput;
    private final String title;
    private final String inputText;

    private DateTimeDialog(Builder builder) {
        context = builder.context;
        showInput = builder.showInput;
        title = builder.title;
        inputText = builder.inputText;
        type = builder.type;
        // Without options, the defaults apply: no selected date and no limits, so the pickers
        // start at the current time.
        options = builder.options != null ? builder.options : new PickerOptions.Builder().build();
        listener = builder.listener;
    }

    private void show() {
        Calendar calendar = Calendar.getInstance();
        if (options.selectedDate != null) {
            calendar.setTime(options.selectedDate);
        }
        // The month is zero-based, as Calendar uses it. set leaves the hour and minute already in
        // the calendar, so for type 1 the result keeps those of selectedDate or of now.
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            calendar.set(year, month, dayOfMonth);
            // Any type other than 2 is treated as a date alone.
            if (type == 2) {
                showTime(calendar);
            } else {
                deliver(calendar, "yyyy-MM-dd");
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (options.startDate != null) {
            dialog.getDatePicker().setMinDate(options.startDate.getTime());
        }
        if (options.endDate != null) {
            dialog.getDatePicker().setMaxDate(options.endDate.getTime());
        }
        // Only a cancel, such as back or a tap outside, is reported. A pick closes the dialog
        // without calling it.
        dialog.setOnCancelListener(d -> cancelled());
        dialog.show();
    }

    private void showTime(Calendar calendar) {
        // The final true puts the time picker in 24-hour mode, which matches HH:mm.
        TimePickerDialog dialog = new TimePickerDialog(context, (view, hourOfDay, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            deliver(calendar, "yyyy-MM-dd HH:mm");
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.setOnCancelListener(d -> cancelled());
        dialog.show();
    }

    private void deliver(Calendar calendar, String format) {
        // Picking 9:05 while the calendar holds 47 seconds gives 09:05:00.000, so two picks of the
        // same minute give equal dates.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date date = calendar.getTime();
        // Nothing is delivered yet; the date waits for the input dialog's OK handler.
        if (showInput) {
            showInput(date);
            return;
        }
        if (listener != null) {
            // Each call makes a new formatter in the default locale. For example, "yyyy-MM-dd
            // HH:mm" writes 9:05 as "09:05" after the date.
            listener.onDateTimeSelected(date, new SimpleDateFormat(format, Locale.getDefault()).format(date));
        }
    }

    /**
     * With an input shown, the typed text is handed on in place of the formatted time.
     */
    private void showInput(Date date) {
        EditText input = new EditText(context);
        // The input starts with inputText and the dialog is titled with title. Closing the dialog
        // without pressing OK counts as a cancel.
        input.setText(inputText);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        listener.onDateTimeSelected(date, input.getText().toString());
                    }
                })
                .setOnCancelListener(d -> cancelled())
                .show();
    }

    private void cancelled() {
        if (listener != null) {
            listener.onDateTimeCancel();
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * type defaults to 1, a date alone.
         */
        private int type = 1;
        private PickerOptions options;
        private DateTimeListener listener;
        private boolean showInput;
        private String title;
        private String inputText;

        public Builder(Context context) {
            this.context = context;
        }

        /** 1: a date; 2: a date and a time of day. */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /** Asks for a text (a title) after the time is picked. */
        public Builder setShowInput(boolean showInput) {
            this.showInput = showInput;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setInputText(String inputText) {
            this.inputText = inputText;
            return this;
        }

        public Builder setPickerOptions(PickerOptions options) {
            this.options = options;
            return this;
        }

        public Builder setListener(DateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the current settings, so one builder can be shown
         * again.
         */
        public void show() {
            new DateTimeDialog(this).show();
        }
    }
}
