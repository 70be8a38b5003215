package com.obvalia.baselogic.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.obvalia.talk.baselogic.R

/**
 * Puts text on the system clipboard.
 */
object ClipboardUtil {

    /**
     * Copies [text]; with [showToast] a short note tells the user it was copied. Empty text is
     * not copied.
     */
    @JvmStatic
    @JvmOverloads
    fun copy(context: Context?, text: CharSequence?, showToast: Boolean = true) {
        if (context == null || text.isNullOrEmpty()) {
            return
        }
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
        if (showToast) {
            Toast.makeText(context, R.string.clipboard_copied, Toast.LENGTH_SHORT).show()
        }
    }
}
