package com.obvalia.baselogic.share

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baselogic.R

/**
 * The share panel of a page. The page sets what to share (setShareContent, and for the app's own
 * chats setRendavelShareContent), then shows the panel or picks a channel itself with
 * [onEditItemSelected]: 1 WeChat, 2 WeChat moments, 3 Weibo, 4 QQ, 5 QZone, 6 other apps, 7 the
 * app's own chats. Other apps get the title, the text and the link.
 */
class ViewModuleShare @JvmOverloads constructor(
    private val activity: Activity,
    private val mediaType: WXMediaType = WXMediaType.kWebPage
) {

    /**
     * What kind of content a share is.
     */
    enum class WXMediaType {
        kWebPage,
        kImage,
        kMusic,
        kText
    }

    private var title: String? = null
    private var description: String? = null
    private var url: String? = null
    private var mediaUrl: String? = null
    private var thumb: Bitmap? = null
    private var imageUrl: String? = null
    private var rendavelShareContent: RendaVelShareContent? = null

    /** Hears whether the share picked on the panel was done. */
    var onShareResult: ((Boolean) -> Unit)? = null

    fun setShareContent(
        title: String?,
        description: String?,
        url: String?,
        thumb: Bitmap?,
        imageUrl: String?
    ) {
        setShareContent(title, description, null, url, thumb, imageUrl)
    }

    /**
     * [mediaUrl] is the media (e.g. the audio of a music share) that the page at [url] plays.
     */
    fun setShareContent(
        title: String?,
        description: String?,
        mediaUrl: String?,
        url: String?,
        thumb: Bitmap?,
        imageUrl: String?
    ) {
        this.title = title
        this.description = description
        this.mediaUrl = mediaUrl
        this.url = url
        this.thumb = thumb
        this.imageUrl = imageUrl
    }

    fun setRendavelShareContent(content: RendaVelShareContent?) {
        rendavelShareContent = content
    }

    /**
     * Shows the channels to pick from; the app's own chats only when [inAppEnabled] and there is
     * content for them.
     */
    fun showShareDialog(dialogTitle: String?, inAppEnabled: Boolean) {
        if (activity.isFinishing) {
            return
        }
        val codes = ArrayList<Int>()
        val names = ArrayList<String>()
        if (inAppEnabled && rendavelShareContent != null) {
            codes.add(CODE_IN_APP)
            names.add(activity.getString(R.string.share_channel_in_app))
        }
        CHANNELS.forEach { (code, name) ->
            codes.add(code)
            names.add(activity.getString(name))
        }
        AlertDialog.Builder(activity)
            .setTitle(dialogTitle)
            .setItems(names.toTypedArray()) { _, which -> onEditItemSelected(codes[which]) }
            .setNegativeButton(R.string.share_cancel, null)
            .show()
    }

    /**
     * Shares through the channel with this code (see the class comment).
     */
    fun onEditItemSelected(code: Int) {
        if (code == CODE_IN_APP) {
            val content = rendavelShareContent ?: return
            ARouter.getInstance().build("/message/activity/rendavel/share")
                .withSerializable("object", content)
                .navigation(activity)
            onShareResult?.invoke(true)
            return
        }
        val platform = when (code) {
            1 -> SharePlatform.WECHAT
            2 -> SharePlatform.WECHAT_CIRCLE
            3 -> SharePlatform.SINA
            4, 5 -> SharePlatform.QQ
            else -> null
        }
        val link = if (mediaType == WXMediaType.kImage) url ?: imageUrl else url ?: mediaUrl
        SocialShareManager.getInstance().share(activity, platform, title, description, link) { done ->
            onShareResult?.invoke(done)
            if (!done && platform != null &&
                !SocialShareManager.getInstance().isInstalled(activity, platform)
            ) {
                Toast.makeText(activity, R.string.share_app_not_installed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private companion object {
        const val CODE_IN_APP = 7

        val CHANNELS = listOf(
            1 to R.string.share_channel_wechat,
            2 to R.string.share_channel_moments,
            3 to R.string.share_channel_weibo,
            4 to R.string.share_channel_qq,
            5 to R.string.share_channel_qzone,
            6 to R.string.share_channel_more
        )
    }
}
