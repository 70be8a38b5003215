package cn.cydevex.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.obvalia.utils.TimeUtil;

import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts for lists and cards. Times are milliseconds since the epoch.
 */
public final class GeneralTimeUtil {

    private GeneralTimeUtil() {
    }

    private static boolean chinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /**
     * "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(long millis) {
        return TimeUtil.formatTime(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * The date in the device's date format.
     */
    public static String formatDate(Context context, long millis) {
        return DateFormat.getDateFormat(context).format(new Date(millis));
    }

    /**
     * Whole calendar days from the time's day until today.
     */
    public static int getDaysFromNow(long millis) {
        return TimeUtil.getDayInterval(System.currentTimeMillis(), millis);
    }

    /**
     * A short text for a past time: "HH:mm" today, "Yesterday HH:mm", "MM-dd" this year, else
     * "yyyy-MM-dd".
     */
    public static String generalTime(long millis) {
        int days = getDaysFromNow(millis);
        if (days == 0) {
            return TimeUtil.formatTime(millis, "HH:mm");
        }
        if (days == 1) {
            return (chinese() ? "昨天 " : "Yesterday ") + TimeUtil.formatTime(millis, "HH:mm");
        }
        if (TimeUtil.formatTime(millis, "yyyy").equals(TimeUtil.formatTime(System.currentTimeMillis(), "yyyy"))) {
            return TimeUtil.formatTime(millis, "MM-dd");
        }
        return TimeUtil.formatTime(millis, "yyyy-MM-dd");
    }

    /**
     * The part of the day an hour (0-23) falls in: morning before 12, afternoon before 18, else
     * evening.
     */
    public static String formatTimeOfDay(Context context, int hourOfDay) {
        boolean zh = chinese();
        if (hourOfDay < 12) {
            return zh ? "上午" : "Morning";
        } else if (hourOfDay < 18) {
            return zh ? "下午" : "Afternoon";
        }
        return zh ? "晚上" : "Evening";
    }
}
