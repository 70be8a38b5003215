package com.obvalia.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time formatting in the device time zone. Times are milliseconds since the epoch.
 */
public final class TimeUtil {
    private static final long MINUTE = 60 * 1000L;

    private TimeUtil() {
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * "HH:mm" for today, "MM-dd HH:mm" for another day of this year, else "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(long millis) {
        long now = System.currentTimeMillis();
        if (isSameDay(millis, now)) {
            return formatTime(millis, "HH:mm");
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return formatTime(millis, "MM-dd HH:mm");
        }
        return formatTime(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * The date with the given separator, e.g. "2024-05-01" for "-".
     */
    public static String formatDate(long millis, String separator) {
        return formatTime(millis, "yyyy'" + separator + "'MM'" + separator + "'dd");
    }

    public static String formatDate(long millis) {
        return formatDate(millis, "-");
    }

    public static boolean isSameDay(long millis1, long millis2) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(millis1);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(millis2);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whole minutes from the second time to the first (negative when the first is earlier).
     */
    public static long getTimeInterval(long millis1, long millis2) {
        return (millis1 - millis2) / MINUTE;
    }

    /**
     * Calendar days from the second time's day to the first time's day.
     */
    public static int getDayInterval(long millis1, long millis2) {
        Calendar a = startOfDay(millis1);
        Calendar b = startOfDay(millis2);
        long diff = a.getTimeInMillis() - b.getTimeInMillis();
        // Round to absorb a daylight-saving hour between the two days.
        return (int) Math.round(diff / (24.0 * 60 * MINUTE));
    }

    private static Calendar startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Hour of the day, 0 to 23.
     */
    public static int timeOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Calendar.DAY_OF_WEEK: 1 for Sunday to 7 for Saturday.
     */
    public static int getDayOfWeek(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * The device time zone id, e.g. "Asia/Shanghai".
     */
    public static String getZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * The device's current offset from GMT, e.g. "GMT+08:00".
     */
    public static String currentTimeZone() {
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offset < 0 ? '-' : '+';
        offset = Math.abs(offset);
        return String.format(Locale.ENGLISH, "GMT%c%02d:%02d", sign, offset / 60, offset % 60);
    }
}
