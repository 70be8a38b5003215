package com.rendavel.onlineclass.helper

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Tells a classroom screen when the soft keyboard opens or closes: after each layout it compares
 * the window's visible bottom with the screen's height; more than a quarter of the screen hidden
 * means the keyboard is up. Only changes are reported.
 */
class KeyboardObserver(private val activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {

    interface OnKeyboardStateChangedListener {
        fun onKeyboardStateChange(show: Boolean)
    }

    private var listener: OnKeyboardStateChangedListener? = null
    private var landscape = false
    private var showing = false

    /**
     * landscape: the screen is held in landscape, so its height is the display's shorter side
     * even while the display metrics still report the portrait size.
     */
    fun start(listener: OnKeyboardStateChangedListener?, landscape: Boolean) {
        this.listener = listener
        this.landscape = landscape
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun stop() {
        activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        listener = null
    }

    override fun onGlobalLayout() {
        val frame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(frame)
        val metrics = activity.resources.displayMetrics
        val screenHeight = if (landscape) {
            minOf(metrics.widthPixels, metrics.heightPixels)
        } else {
            metrics.heightPixels
        }
        val show = screenHeight - frame.bottom > screenHeight / 4
        if (show != showing) {
            showing = show
            listener?.onKeyboardStateChange(show)
        }
    }
}
