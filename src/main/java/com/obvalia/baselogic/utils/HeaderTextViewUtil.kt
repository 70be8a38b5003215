package com.obvalia.baselogic.utils

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView

/**
 * A text row for the top of a list, e.g. an explanation above the items. Links in the text can be
 * tapped.
 */
object HeaderTextViewUtil {

    @JvmStatic
    fun createHeaderView(context: Context, text: CharSequence?): View {
        val density = context.resources.displayMetrics.density
        val padding = (15 * density).toInt()
        val textView = TextView(context)
        textView.layoutParams = AbsListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.setPadding(padding, padding, padding, padding)
        textView.textSize = 13f
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
        return textView
    }
}
