/*
 * Tints an activity by adding one tagged, full-size view on top of its window's decor view; show
 * adds it and dismiss removes it by the same tag. Both do nothing for a null or finishing
 * activity.
 */
package com.obvalia.talk.baseui.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Eye protection: a warm, see-through layer over the whole activity window that lets every touch
 * through. Each activity gets its own layer.
 */
object EyeProtectionDlg {

    private const val TAG = "eye_protection_layer"
    private const val WARM_FILTER = 0x33FF9800

    fun show(activity: Activity?) {
        val decor = decorOf(activity) ?: return
        // The tag check keeps repeated show calls from adding a second layer.
        if (decor.findViewWithTag<View>(TAG) != null) {
            return
        }
        val layer = View(activity)
        layer.tag = TAG
        layer.setBackgroundColor(WARM_FILTER)
        // A view that is neither clickable nor focusable does not consume touches, so taps reach
        // the content beneath.
        layer.isClickable = false
        layer.isFocusable = false
        decor.addView(layer, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun dismiss(activity: Activity?) {
        val decor = decorOf(activity) ?: return
        decor.findViewWithTag<View>(TAG)?.let { decor.removeView(it) }
    }

    private fun decorOf(activity: Activity?): ViewGroup? {
        if (activity == null || activity.isFinishing) {
            return null
        }
        return activity.window?.decorView as? ViewGroup
    }
}
