/*
 * setData picks a colour and a string for the status. It then builds an 8 dp round dot of that
 * colour and sets it as the left compound drawable, with half the dot's size as the gap before the
 * text.
 */
package com.obvalia.baselogic.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.profile.profile.ServicerStatus

/**
 * A teacher's status: a coloured dot and its name (online, busy, offline).
 */
class StatusView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setData(status: ServicerStatus?) {
        val (color, text) = when (status) {
            ServicerStatus.kOnline -> Pair(0xFF4CD964.toInt(), R.string.status_view_online)
            ServicerStatus.kBusy -> Pair(0xFFFF9500.toInt(), R.string.status_view_busy)
            else -> Pair(0xFFB2B2B2.toInt(), R.string.status_view_offline)
        }
        val size = (8 * resources.displayMetrics.density).toInt()
        val dot = GradientDrawable()
        dot.shape = GradientDrawable.OVAL
        dot.setColor(color)
        dot.setSize(size, size)
        // setCompoundDrawables uses the bounds as given, so they are set here.
        dot.setBounds(0, 0, size, size)
        setCompoundDrawables(dot, null, null, null)
        compoundDrawablePadding = size / 2
        setText(text)
    }
}
