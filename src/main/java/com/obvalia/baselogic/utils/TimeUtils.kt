package com.obvalia.baselogic.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Time texts of the base layer.
 */
object TimeUtils {

    /**
     * The short day of the week of [stamp] in the device language ("周一", "Mon"). The stamp may
     * be in seconds or in milliseconds.
     */
    @JvmStatic
    fun getWeekDay(context: Context?, stamp: Long): String {
        val millis = if (stamp in 1 until 100_000_000_000L) stamp * 1000 else stamp
        val locale = context?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()
        return SimpleDateFormat("EEE", locale).format(Date(millis))
    }
}
