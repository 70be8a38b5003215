/*
 * Shows a one-off dialog with a title, body text and a single tappable area. Tapping the area
 * dismisses the dialog and then calls the optional callback. Each view holder binds one view id
 * when the dialog builds its views.
 */
package com.rendavel.teacher.dialog

import android.app.Activity
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class PrepareLessonDlg {
    companion object {
        /**
         * function defaults to null, so callers may omit it, and a tap then only closes the
         * dialog.
         */
        fun show(activity: Activity, title:String, content:String,
                  function: ((Boolean)->Unit)? = null){
            object : RendaVelDialog(activity, com.rendavel.teacher.R.layout.d) {}
                .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(com.rendavel.teacher.R.id.Q0) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        view.setText(title)
                    }
                })
                .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(com.rendavel.teacher.R.id.o0) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        view.setText(content)
                    }
                })
                .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ConstraintLayout>(com.rendavel.teacher.R.id.d) {
                    override fun onGetView(
                        dialog: RendaVelDialog?,
                        view: ConstraintLayout
                    ) {
                        // Dismiss comes before the callback. The callback only ever receives true,
                        // because this code never passes false.
                        view.setOnClickListener {
                            dialog?.dismiss(true)
                            function?.invoke(true)
                        }
                    }
                })
                .show()
        }
    }
}
