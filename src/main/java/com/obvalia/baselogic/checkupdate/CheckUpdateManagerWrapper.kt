package com.obvalia.baselogic.checkupdate

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import cn.cydevex.ui.widget.SDAlertDlg
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.talk.baselogic.R

/**
 * The app's update flow on top of [CheckUpdateManager]: checks, the update alert, and the download
 * of the new package through the system's download manager.
 */
class CheckUpdateManagerWrapper private constructor() : CheckUpdateManager.OnCheckUpdateListener {

    private var downloadId = -1L

    /**
     * Checks for a new version in the background; the result is kept by CheckUpdateManager.
     */
    fun checkUpdate() {
        CheckUpdateManager.getInstance().checkUpdate(null, this)
    }

    /**
     * Checks for a new version and tells [callback] (success, new version found, its data, error
     * text).
     */
    fun checkUpdate(
        owner: LifecycleOwner?,
        callback: (Boolean, Boolean, CheckUpdateManager.VersionData?, String?) -> Unit
    ) {
        CheckUpdateManager.getInstance().checkUpdate(owner, object : CheckUpdateManager.OnCheckUpdateListener {
            override fun onCheckUpdateResult(
                success: Boolean,
                isNewVersion: Boolean,
                versionData: CheckUpdateManager.VersionData?,
                errMsg: String?
            ) {
                callback(success, isNewVersion, versionData, errMsg)
            }
        })
    }

    override fun onCheckUpdateResult(
        success: Boolean,
        isNewVersion: Boolean,
        versionData: CheckUpdateManager.VersionData?,
        errMsg: String?
    ) {
        // The result itself is kept by CheckUpdateManager; pages read it from there.
    }

    /**
     * Asks whether to update to [data]: confirming tells [listener] true, anything else false.
     */
    fun showUpdateDialog(
        activity: Activity,
        data: CheckUpdateManager.VersionData?,
        listener: SDAlertDlg.SDAlertDlgClickListener?
    ) {
        SimpleAlert.Builder(activity)
            .setTitle(activity.getString(R.string.update_dialog_title, data?.versionName ?: ""))
            .setMessage(data?.description)
            .setConfirmText(activity.getString(R.string.update_dialog_confirm))
            .setCancelText(activity.getString(R.string.update_dialog_cancel))
            .setShowCloseIcon(false)
            .setListener { status ->
                listener?.onConfirm(status == SimpleAlert.SimpleAlertStatus.kConfirm)
            }
            .show()
    }

    /**
     * Downloads the package at [url] with the system's download manager, which shows the progress
     * and offers the package when done. A download already running is not started twice.
     */
    fun startDownload(activity: Activity, url: String?) {
        if (TextUtils.isEmpty(url) || isDownloading()) {
            return
        }
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(activity.applicationInfo.loadLabel(activity.packageManager))
            .setMimeType("application/vnd.android.package-archive")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        downloadId = manager.enqueue(request)
    }

    /**
     * Whether the package download started here is still pending or running.
     */
    fun isDownloading(): Boolean {
        if (downloadId < 0) {
            return false
        }
        val manager = BaseApp.getApplication().getSystemService(Context.DOWNLOAD_SERVICE)
            as DownloadManager
        manager.query(DownloadManager.Query().setFilterById(downloadId))?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                val status = if (index >= 0) cursor.getInt(index) else DownloadManager.STATUS_FAILED
                return status == DownloadManager.STATUS_PENDING ||
                    status == DownloadManager.STATUS_RUNNING ||
                    status == DownloadManager.STATUS_PAUSED
            }
        }
        return false
    }

    companion object {

        private val wrapper: CheckUpdateManagerWrapper by lazy { CheckUpdateManagerWrapper() }

        @JvmStatic
        fun getInstance(): CheckUpdateManagerWrapper {
            return wrapper
        }
    }
}
