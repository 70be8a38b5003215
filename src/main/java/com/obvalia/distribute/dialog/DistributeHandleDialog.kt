/*
 * Builds a confirm/cancel dialog whose settings are chained through setters and applied only when
 * show builds the view. The listener receives whether confirm was pressed and whether the option
 * was ticked, and cancel always reports false for both. The option is hidden unless count is
 * positive. Its label uses the plural string when count is above one; for example, count 3 gives
 * the plural text formatted with 3.
 */
package com.obvalia.distribute.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.obvalia.distribute.R
import com.obvalia.utils.dialog.BYDialog

class DistributeHandleDialog(private val mContext: Context) {
    private var count: Int = 0
    private var listener: OnClickListener? = null
    /**
     * Mirrors the option's state so that a click can toggle it.
     */
    private var checked = false
    private var title: String = ""

    @SuppressLint("SetTextI18n")
    fun setCount(count: Int): DistributeHandleDialog {
        this.count = count
        return this
    }

    fun setListener(listener: OnClickListener): DistributeHandleDialog {
        this.listener = listener
        return this
    }

    fun setTitle(title: String): DistributeHandleDialog {
        this.title = title
        return this
    }

    fun show() {
        BYDialog.Builder(mContext)
            .setDialogView(R.layout.dialog_distribute_handle)
            .setDimAmount(0.6f)
            .setScreenWidthP(1f)
            .setScreenHeightP(1f)
            .setCancelableOutside(false)
            .setCancelable(true)
            .setFocusable(true)
            .setBuildChildListener { dialog, view, _ ->
                val title = view.findViewById<TextView>(R.id.tv_title)
                val checkBox = view.findViewById<RadioButton>(R.id.rb_check)
                val cancel = view.findViewById<TextView>(R.id.tv_cancel)
                val confirm = view.findViewById<TextView>(R.id.tv_confirm)

                cancel.setOnClickListener {
                    this.listener?.onClick(false, false)
                    dialog.dismiss()
                }
                confirm.setOnClickListener {
                    this.listener?.onClick(true, checkBox.isChecked)
                    dialog.dismiss()
                }

                checkBox.setOnClickListener {
                    // A RadioButton does not uncheck itself on click, so the state is flipped from
                    // the stored flag instead.
                    checkBox.isChecked = !checked
                    checked = checkBox.isChecked
                }
                // Reset on every build so each show starts unticked, and a hidden option reports
                // false on confirm.
                checked = false
                checkBox.isChecked = false
                checkBox.visibility = if (count > 0) View.VISIBLE else View.GONE
                checkBox.text = if (count > 1) mContext.getString(R.string.distribute_handle_count_plural, count) else mContext.getString(R.string.distribute_handle_count_single, count)
                title.text = this.title
            }
            .show()
    }

    companion object {
        interface OnClickListener {
            fun onClick(confirm: Boolean, checked: Boolean)
        }
    }
}
