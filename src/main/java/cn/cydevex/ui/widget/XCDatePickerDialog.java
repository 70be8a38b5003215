package cn.cydevex.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/** A date picker that reports the picked day also as the time of its start (local time, ms). */
public class XCDatePickerDialog extends DatePickerDialog {

    public interface OnDatePickedListener {
        void onDatePicked(int year, int month, int dayOfMonth, long timeMillis);
    }

    /** month counts from 0 (January). */
    public XCDatePickerDialog(Context context, int year, int month, int dayOfMonth, OnDatePickedListener listener) {
        super(context, (view, y, m, d) -> {
            if (listener != null) {
                Calendar day = Calendar.getInstance();
                day.clear();
                day.set(y, m, d);
                listener.onDatePicked(y, m, d, day.getTimeInMillis());
            }
        }, year, month, dayOfMonth);
    }
}
