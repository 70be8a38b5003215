package com.obvalia.utils.extension

import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat

private val originalTextSizes = java.util.WeakHashMap<TextView, Float>()

/**
 * Sets the text size in pixels; 0 or less restores the size the view had before the first call.
 */
fun TextView.setTextSizePx(px: Int) {
    val original = originalTextSizes.getOrPut(this) { textSize }
    setTextSize(TypedValue.COMPLEX_UNIT_PX, if (px > 0) px.toFloat() else original)
}

/**
 * Space in pixels between the text and its compound drawables.
 */
fun TextView.setDrawablePadding(px: Int) {
    compoundDrawablePadding = px
}

fun TextView.setTextColorRes(colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}
