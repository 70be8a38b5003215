package com.rendavel.onlineclass.dialog

import android.app.Activity
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import java.util.WeakHashMap

/**
 * The level dialog shown over a classroom (such as the course-level picker), kept per activity
 * from showing() until it closes, so that back can close it.
 */
object SetLevelDialog {
    private val shown = WeakHashMap<Activity, RendaVelDialog>()

    @JvmStatic
    fun showing(activity: Activity, dialog: RendaVelDialog) {
        shown[activity] = dialog
        dialog.setOnByDialogDismissListener { shown.remove(activity) }
    }

    /** Closes the activity's level dialog; true when one was showing. */
    @JvmStatic
    fun dismissIfShowing(activity: Activity): Boolean {
        val dialog = shown.remove(activity) ?: return false
        dialog.dismiss(false)
        return true
    }
}
