/*
 * Shows an update prompt for versionData, which must be assigned before showUpdateDialog is called
 * or the lateinit read throws. An updateType of "force" gets a plain alert titled with the version
 * name, and any other type uses the wrapper's update dialog. Confirming starts the download from
 * that data's URL, while declining calls the dismiss listener.
 */
package com.rendavel.main.helper

import android.app.Activity

import cn.cydevex.ui.widget.SDAlertDlg

import com.obvalia.baselogic.checkupdate.CheckUpdateManager
import com.obvalia.baselogic.checkupdate.CheckUpdateManagerWrapper
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss

internal class UpdateDialogHandler {
    lateinit var versionData: CheckUpdateManager.VersionData

    fun showUpdateDialog(activity: Activity, listener: OnDialogDismiss) {
        val currentData = versionData
        val clickListener = SDAlertDlg.SDAlertDlgClickListener { isConfirm ->
            if (isConfirm) {
                CheckUpdateManagerWrapper.getInstance().startDownload(activity, currentData.downloadUrl)
            } else {
                listener.onDismiss()
            }
        }
        if (versionData.updateType == "force") {
            SDAlertDlg.showDlg("Version ${versionData.versionName}", versionData.description, activity, clickListener)
        } else {
            CheckUpdateManagerWrapper.getInstance().showUpdateDialog(activity, versionData, clickListener)
        }
    }
}
