package com.obvalia.baselogic.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps a number typed into a field to at most [decimalCount] digits after the decimal point;
 * an edit that would go beyond is refused.
 */
class DecimalCountInputFilter(private val decimalCount: Int) : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        val point = result.indexOf(".")
        if (point >= 0 && (decimalCount <= 0 || result.length - point - 1 > decimalCount)) {
            return ""
        }
        return null
    }
}
