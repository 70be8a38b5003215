package com.obvalia.baselogic.popup.popuplist

/**
 * Given to a queued popup; the popup calls it once it is closed, so the next one can show.
 */
fun interface OnDialogDismiss {
    fun onDismiss()
}
