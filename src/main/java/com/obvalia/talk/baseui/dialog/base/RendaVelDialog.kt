package com.obvalia.talk.baseui.dialog.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.obvalia.utils.dialog.IDialog

/**
 * A dialog showing one layout over a dimmed screen. Subclasses (often anonymous) add view
 * holders, each of which gets the view with its id once the layout is inflated at show().
 * Back closes it when cancelAble; a tap beside the layout when cancelableOutSide.
 */
abstract class RendaVelDialog(private val context: Context?, @LayoutRes private val layoutRes: Int) : IDialog {

    companion object {
        /** Handles the view with viewId in the dialog's layout. */
        abstract class ViewHolder<V : View>(val viewId: Int) {

            abstract fun onGetView(dialog: RendaVelDialog?, view: V)

            /** Finds the view in the inflated layout (root) and passes it to onGetView. */
            open fun getView(dialog: RendaVelDialog?, root: View) {
                @Suppress("UNCHECKED_CAST")
                val view = (if (viewId == 0) root else root.findViewById<View>(viewId)) as? V ?: return
                onGetView(dialog, view)
            }
        }
    }

    /** How dark the screen behind the layout gets, from 0 (not at all) to 1. */
    var windowBackgroundP: Float = 0.5f

    private val holders = ArrayList<ViewHolder<*>>()
    private var cancelAble = true
    private var cancelableOutSide = false
    private var dismissListener: IDialog.OnDismissListener? = null
    private var dialog: Dialog? = null
    private var contentView: View? = null

    fun addViewHolder(holder: ViewHolder<*>): RendaVelDialog {
        holders.add(holder)
        contentView?.let { holder.getView(this, it) }
        return this
    }

    fun setCancelAble(cancelAble: Boolean): RendaVelDialog {
        this.cancelAble = cancelAble
        dialog?.setCancelable(cancelAble)
        return this
    }

    fun setCancelableOutSide(cancelableOutSide: Boolean): RendaVelDialog {
        this.cancelableOutSide = cancelableOutSide
        return this
    }

    /** Told once the dialog has closed, however it closed. */
    fun setOnByDialogDismissListener(listener: IDialog.OnDismissListener?) {
        dismissListener = listener
    }

    fun <T : View> findViewById(id: Int): T? = contentView?.findViewById(id)

    fun show() {
        val context = context ?: return
        if (dialog != null) {
            return
        }
        val frame = FrameLayout(context)
        frame.setBackgroundColor(Color.argb((windowBackgroundP.coerceIn(0f, 1f) * 255).toInt(), 0, 0, 0))
        val content = LayoutInflater.from(context).inflate(layoutRes, frame, false)
        val lp = content.layoutParams as? FrameLayout.LayoutParams
            ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (lp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            lp.gravity = Gravity.CENTER
        }
        frame.addView(content, lp)
        // Compose content finds the activity's lifecycle and saved state through the views
        (context as? LifecycleOwner)?.let { frame.setViewTreeLifecycleOwner(it) }
        (context as? SavedStateRegistryOwner)?.let { frame.setViewTreeSavedStateRegistryOwner(it) }
        content.isClickable = true
        frame.setOnClickListener {
            if (cancelAble && cancelableOutSide) {
                dismiss(true)
            }
        }
        contentView = content
        val d = Dialog(context)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.setContentView(frame)
        d.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setDimAmount(0f)
        }
        d.setCancelable(cancelAble)
        d.setOnDismissListener {
            dialog = null
            contentView = null
            dismissListener?.onDismiss(this)
        }
        dialog = d
        for (holder in ArrayList(holders)) {
            holder.getView(this, content)
        }
        d.show()
    }

    /** With animation the layout fades out first. */
    fun dismiss(animation: Boolean) {
        val d = dialog ?: return
        val content = contentView
        if (animation && content != null) {
            content.animate().alpha(0f).setDuration(150).withEndAction { d.dismiss() }.start()
        } else {
            d.dismiss()
        }
    }

    override fun dismiss() {
        dismiss(true)
    }
}
