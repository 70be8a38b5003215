package com.obvalia.baselogic.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils

/**
 * Hands shares to other apps through the system share intent: to the platform's app when one is
 * given (it must be installed), else to the system chooser. The result comes back through the
 * page's onActivityResult (RendaVelBaseActivity passes it on) to the listener of the share.
 */
class SocialShareManager private constructor() {

    private var pendingListener: ((Boolean) -> Unit)? = null

    /**
     * Whether [platform]'s app is installed; the app's own chats always are.
     */
    fun isInstalled(activity: Activity, platform: SharePlatform): Boolean {
        val pkg = platform.packageName ?: return true
        return try {
            activity.packageManager.getPackageInfo(pkg, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Shares [title], [text] and [url] as text, to [platform]'s app or, when [platform] is null,
     * through the chooser. [listener] hears false at once when the app is missing, else whether
     * the share was completed.
     */
    fun share(
        activity: Activity,
        platform: SharePlatform?,
        title: String?,
        text: String?,
        url: String?,
        listener: ((Boolean) -> Unit)?
    ) {
        val body = listOf(title, text, url).filter { !TextUtils.isEmpty(it) }.joinToString("\n")
        val send = Intent(Intent.ACTION_SEND)
        send.type = "text/plain"
        send.putExtra(Intent.EXTRA_SUBJECT, title ?: "")
        send.putExtra(Intent.EXTRA_TEXT, body)
        val intent = if (platform?.packageName != null) {
            if (!isInstalled(activity, platform)) {
                listener?.invoke(false)
                return
            }
            send.setPackage(platform.packageName)
        } else {
            Intent.createChooser(send, title)
        }
        pendingListener = listener
        try {
            activity.startActivityForResult(intent, REQUEST_SHARE)
        } catch (e: ActivityNotFoundException) {
            pendingListener = null
            listener?.invoke(false)
        }
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_SHARE) {
            return
        }
        val listener = pendingListener
        pendingListener = null
        listener?.invoke(resultCode == Activity.RESULT_OK)
    }

    companion object {

        const val REQUEST_SHARE = 0x5202

        private val manager: SocialShareManager by lazy { SocialShareManager() }

        @JvmStatic
        fun getInstance(): SocialShareManager {
            return manager
        }
    }
}
