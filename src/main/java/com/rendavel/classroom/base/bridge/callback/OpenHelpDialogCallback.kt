package com.rendavel.classroom.base.bridge.callback

/**
 * The page opens or closes the help dialog.
 */
interface OpenHelpDialogCallback {
    fun openHelpDialog()

    fun onDismissHelp()
}
