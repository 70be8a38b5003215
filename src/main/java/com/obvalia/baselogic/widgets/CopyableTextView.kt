/*
 * Copies the text shown at the moment of the long press through ClipboardUtil. Returning true from
 * the listener marks the press as handled.
 */
package com.obvalia.baselogic.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.obvalia.baselogic.utils.ClipboardUtil

/**
 * A text that the user copies with a long press.
 */
class CopyableTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        setOnLongClickListener {
            ClipboardUtil.copy(context, text)
            true
        }
    }
}
