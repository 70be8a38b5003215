/*
 * Builds a list of account strings in code and shows it in a dialog with a transparent, undimmed
 * window at the top, centred horizontally. The Builder gathers sizes, colours, the callback and a
 * copy of the accounts, and each show rebuilds the rows from it. A tap on a row or on its close
 * icon first reports the account to onAccountClick, with delete false or true. It then closes the
 * dialog, which in turn calls onDismiss.
 */
package com.obvalia.teacher.login.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The saved accounts of the login page, dropped down under the phone field: a tap on an account
 * picks it, a tap on its cross deletes it. Either way the list closes.
 */
class LoginAccountListDlg private constructor(private val builder: Builder) {

    interface OnAccountClick {
        fun onAccountClick(accountKey: String, delete: Boolean)

        fun onDismiss()
    }

    private var dialog: Dialog? = null

    fun show(activity: Activity) {
        // Closes any dialog still open from an earlier show, so one instance keeps at most one
        // dialog; that close also calls onDismiss.
        dismiss()
        val dialog = Dialog(activity)
        // FEATURE_NO_TITLE must be requested before setContentView, or the window throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(buildList(activity))
        dialog.setOnDismissListener { builder.onAccountClick?.onDismiss() }
        dialog.window?.run {
            // The transparent background lets the decor padding show through, so the white list
            // appears inset by the builder's padding.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(builder.paddingLeft, builder.paddingTop, builder.paddingRight, builder.paddingBottom)
            setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            setDimAmount(0f)
            // A width of 0 or less means MATCH_PARENT; the height wraps the rows.
            setLayout(if (builder.width > 0) builder.width else ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        this.dialog = dialog
        dialog.show()
    }

    fun dismiss() {
        // With no dialog, or with one already closed, only the field is cleared, so dismiss may be
        // called again without effect.
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }

    private fun buildList(activity: Activity): View {
        val list = LinearLayout(activity)
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(Color.WHITE)
        // A divider goes before each row except the first, so 3 accounts give 3 rows and 2
        // dividers. An empty list gives an empty white layout.
        builder.accounts.forEachIndexed { index, account ->
            if (index > 0) {
                val divider = View(activity)
                divider.setBackgroundColor(builder.dividerColor)
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, builder.dividerHeight)
                params.leftMargin = builder.dividerMargin
                params.rightMargin = builder.dividerMargin
                list.addView(divider, params)
            }
            // An itemHeight of 0 or less lets each row wrap its text.
            list.addView(buildItem(activity, account), LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                if (builder.itemHeight > 0) builder.itemHeight else ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return list
    }

    private fun buildItem(activity: Activity, account: String): View {
        val item = LinearLayout(activity)
        item.orientation = LinearLayout.HORIZONTAL
        item.gravity = Gravity.CENTER_VERTICAL
        val text = TextView(activity)
        text.text = account
        text.setTextColor(builder.textColor)
        // A textSize of 0 or less keeps the TextView's default size; otherwise the value is taken
        // as pixels.
        if (builder.textSize > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textSize.toFloat())
        }
        text.gravity = Gravity.CENTER_VERTICAL
        item.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        val delete = ImageView(activity)
        delete.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        delete.contentDescription = "delete"
        item.addView(delete, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT))
        // The close icon's own listener takes its taps, so the row listener only sees taps outside
        // the icon.
        item.setOnClickListener { onItem(account, false) }
        delete.setOnClickListener { onItem(account, true) }
        return item
    }

    private fun onItem(account: String, delete: Boolean) {
        // The callback runs before dismiss, so onAccountClick comes before onDismiss for the same
        // tap.
        builder.onAccountClick?.onAccountClick(account, delete)
        dismiss()
    }

    class Builder {
        /**
         * A value of 0 in width, itemHeight or textSize means no explicit size. The four padding
         * fields are applied to the dialog's decor view.
         */
        internal var width = 0
        internal var paddingLeft = 0
        internal var paddingTop = 0
        internal var paddingRight = 0
        internal var paddingBottom = 0
        internal var itemHeight = 0
        internal var textSize = 0
        internal var textColor = Color.BLACK
        internal var dividerColor = Color.LTGRAY
        internal var dividerMargin = 0
        internal var dividerHeight = 1
        internal var onAccountClick: OnAccountClick? = null
        internal var accounts: List<String> = emptyList()

        fun setWidth(width: Int): Builder {
            this.width = width
            return this
        }

        fun setPadding(left: Int, top: Int, right: Int, bottom: Int): Builder {
            paddingLeft = left
            paddingTop = top
            paddingRight = right
            paddingBottom = bottom
            return this
        }

        /** Sizes in pixels; dividerMargin insets the dividers on both sides. */
        fun setItemStyle(itemHeight: Int, textSize: Int, textColor: Int, dividerColor: Int,
                         dividerMargin: Int, dividerHeight: Int): Builder {
            this.itemHeight = itemHeight
            this.textSize = textSize
            this.textColor = textColor
            this.dividerColor = dividerColor
            this.dividerMargin = dividerMargin
            this.dividerHeight = dividerHeight
            return this
        }

        fun setOnAccountClick(onAccountClick: OnAccountClick): Builder {
            this.onAccountClick = onAccountClick
            return this
        }

        fun setAccounts(accounts: List<String>): Builder {
            // Copying means later changes to the caller's list do not reach the rows built by
            // show.
            this.accounts = ArrayList(accounts)
            return this
        }

        fun build(): LoginAccountListDlg {
            // The dialog keeps this Builder, not a snapshot, so setters called after build still
            // affect the next show.
            return LoginAccountListDlg(this)
        }
    }
}
