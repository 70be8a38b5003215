/*
 * Keeps at most one distribute dialog alive through an instance held in the companion object,
 * which getOrCreate fills and the dismiss listener clears. Text can be set before or after the
 * views are bound, because updateText writes both to the views and to stored fields that the
 * build-child listener reads. Pressing confirm routes to the distribute center and sets confirmed
 * to true, which the dismiss callback receives.
 */
package com.obvalia.distribute.dialog

import android.content.Context
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.distribute.R
import com.obvalia.utils.dialog.BYDialog

class DistributeDialog private constructor(context: Context, private val onDismissCallback: (Boolean) -> Unit) {
    /**
     * Stays false for cancel, back press, or any dismissal other than confirm.
     */
    private var confirmed: Boolean = false
    private var titleView: TextView? = null
    private var cancelButton: TextView? = null
    private var contentView: TextView? = null
    private var confirmButton: TextView? = null

    private val builder = BYDialog.Builder(context)
        .setDialogView(R.layout.dialog_distribute)
        .setDimAmount(0.6f)
        .setScreenWidthP(1f)
        .setScreenHeightP(1f)
        .setCancelableOutside(false)
        .setCancelable(true)
        .setFocusable(true)
        .setBuildChildListener { dialog, contentView, _ ->
            titleView = contentView.findViewById(R.id.tv_title)
            cancelButton = contentView.findViewById(R.id.tv_cancel)
            this@DistributeDialog.contentView = contentView.findViewById(R.id.tv_content)
            confirmButton = contentView.findViewById(R.id.tv_confirm)
            titleView?.text = titleText
            this@DistributeDialog.contentView?.text = contentText
            cancelButton?.setOnClickListener {
                this.confirmed = false
                dialog.dismiss()
            }
            confirmButton?.setOnClickListener {
                this.confirmed = true
                ARouter.getInstance().build("/distribute/activity/center").navigation()
                dialog.dismiss()
            }
        }.setOnDismissListener {
            // Clearing the instance here lets the next getOrCreate call build a fresh dialog with
            // a new callback.
            instance = null
            onDismissCallback.invoke(confirmed)
        }

    private var contentText: CharSequence = ""
    private var titleText = ""

    /**
     * Null values are stored as empty text, so views bound later still get a non-null string.
     */
    fun updateText(title: String?, content: CharSequence?) {
        titleView?.text = title
        contentView?.text = content
        titleText = title ?: ""
        contentText = content ?: ""
    }

    fun show() {
        builder.show()
    }

    companion object {
        @Volatile
        private var instance: DistributeDialog? = null

        fun getInstance(): DistributeDialog? {
            return instance
        }

        /**
         * If an instance already exists, it is returned as is and onDialogDismiss is ignored, so
         * the first caller's callback stays in effect. The second check inside the lock stops two
         * threads from both creating a dialog.
         */
        fun getOrCreate(context: Context, onDialogDismiss: (Boolean) -> Unit): DistributeDialog? {
            return getInstance() ?: synchronized(DistributeDialog::class.java) {
                if (getInstance() == null) {
                    instance = DistributeDialog(context, onDialogDismiss)
                }
                getInstance()
            }
        }
    }
}
