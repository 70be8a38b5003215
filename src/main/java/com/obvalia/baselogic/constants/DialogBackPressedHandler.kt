package com.obvalia.baselogic.constants

import android.app.Activity

/**
 * Lets the app tell the base pages whether one of its in-page dialogs is open, so that the back
 * key is kept from closing the page while a dialog is shown.
 */
object DialogBackPressedHandler {

    @JvmField
    val instance = this

    private var dialogChecker: ((Activity?) -> Boolean)? = null

    fun setDialogChecker(checker: ((Activity?) -> Boolean)?) {
        dialogChecker = checker
    }

    /**
     * True when a dialog is open on [activity]; the back press is then consumed.
     */
    @JvmStatic
    fun handleBackPressed(activity: Activity): Boolean {
        return dialogChecker?.invoke(activity) == true
    }
}
