/*
 * Keeps one bar view, held weakly so the bar does not keep a closed page alive. show attaches the
 * bar to the content frame of the page in front and builds it anew when needed. It reuses the bar
 * when it is still attached to that page and then only changes its texts. dismiss, which a tap on
 * the bar also calls, detaches the bar and clears uriTag.
 */
package com.obvalia.baselogic.voice

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import java.lang.ref.WeakReference

/**
 * The bar at the top of the page that names the voice being played (its title and, below, who or
 * when), while a voice plays. Tapping it closes it.
 */
class VoiceNotifyViewController private constructor() {

    private var barRef = WeakReference<LinearLayout?>(null)

    /** The tag of the voice the bar stands for. */
    var uriTag: String? = null
        private set

    /**
     * Shows the bar on the page in front, or updates it when it is already shown there.
     */
    fun show(title: String?, subtitle: String?, uriTag: String?) {
        val activity = RendaVelBaseActivity.getFrontActivity() ?: return
        this.uriTag = uriTag
        var bar = barRef.get()
        // Builds a new bar when the old one was collected, belongs to another page, or was removed
        // from its parent.
        if (bar == null || bar.context !== activity || bar.parent == null) {
            dismiss()
            // Set again because dismiss() just cleared it.
            this.uriTag = uriTag
            bar = createBar(activity)
            // Without a content frame the new bar is never attached, and nothing is shown.
            val content = activity.window.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT) ?: return
            content.addView(
                bar,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP
                )
            )
            barRef = WeakReference(bar)
        }
        (bar.getChildAt(0) as TextView).text = title
        val second = bar.getChildAt(1) as TextView
        second.text = subtitle
        // An empty or null subtitle is hidden, so the bar shrinks to the title line.
        second.visibility = if (TextUtils.isEmpty(subtitle)) TextView.GONE else TextView.VISIBLE
    }

    /**
     * Removes the bar.
     */
    fun dismiss() {
        val bar = barRef.get()
        (bar?.parent as? ViewGroup)?.removeView(bar)
        // Forgets the bar even when it was already gone, so the next show builds a new one.
        barRef = WeakReference(null)
        uriTag = null
    }

    private fun createBar(activity: Activity): LinearLayout {
        val padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f, activity.resources.displayMetrics
        ).toInt()
        val bar = LinearLayout(activity)
        bar.orientation = LinearLayout.VERTICAL
        bar.setBackgroundColor(Color.parseColor("#E6333333"))
        bar.setPadding(padding, padding, padding, padding)
        val title = TextView(activity)
        title.setTextColor(Color.WHITE)
        title.textSize = 14f
        title.maxLines = 1
        val subtitle = TextView(activity)
        subtitle.setTextColor(Color.parseColor("#CCCCCC"))
        subtitle.textSize = 12f
        subtitle.maxLines = 1
        bar.addView(title)
        bar.addView(subtitle)
        // A tap removes the bar and clears uriTag, just as a dismiss() call does.
        bar.setOnClickListener { dismiss() }
        return bar
    }

    companion object {

        private val controller: VoiceNotifyViewController by lazy { VoiceNotifyViewController() }

        @JvmStatic
        fun getInstance(): VoiceNotifyViewController {
            return controller
        }
    }
}
