/*
 * Shares a classroom page's content through SocialShareManager, either straight to WeChat or after
 * the user picks a channel from a list dialog built from CHANNELS. Each activity has at most one
 * open panel, kept in panels. A new panel first closes the old one, and a dismissed dialog removes
 * its own entry only if it is still the stored one. Both paths end in the private share, which
 * tells the listener of the click and then of the result.
 */
package com.rendavel.classroom.helper

import android.app.Activity
import android.app.AlertDialog
import cn.cydevex.web.IWebBridge
import com.obvalia.baselogic.share.SharePlatform
import com.obvalia.baselogic.share.SocialShareManager
import com.obvalia.baselogic.share.ViewModuleShare
import com.obvalia.data.SocialConfig
import com.obvalia.talk.baselogic.R
import com.obvalia.web.WebViewShareParams
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject

/**
 * Shares what the classroom page asks for: straight to WeChat, or through a panel of channels
 * (WeChat, Moments, QQ, other apps). The panel of an activity can be closed from outside (the back
 * key). The page's listener hears the channel picked and whether the share was done.
 */
class SharePanelHelper private constructor() {

    /**
     * Holds the open panel per activity, and with it a reference to the activity, until the dialog
     * is dismissed or dismissIfShowing runs.
     */
    private val panels = HashMap<Activity, AlertDialog>()

    /**
     * [channelName] "timeline" or "moments" shares to WeChat Moments, anything else to a chat.
     */
    fun shareToWeChat(activity: Activity, link: String?, title: String?, content: String?, des: String?,
                      channelName: String?, mediaType: ViewModuleShare.WXMediaType?,
                      listener: IWebBridge.OnShareReturnListener?) {
        // Only the exact strings "timeline" and "moments" pick Moments; null or any other value,
        // such as "Timeline", goes to a chat.
        val platform = if (channelName == "timeline" || channelName == "moments") {
            SharePlatform.WECHAT_CIRCLE
        } else {
            SharePlatform.WECHAT
        }
        // des stands in for the text only when content is null, so an empty content is still sent
        // as is.
        share(activity, platform, SocialConfig.SocialType.kWeiXin, title, content ?: des, link, listener)
    }

    fun share(activity: Activity, shareParams: WebViewShareParams, wxMiniProgramObject: WXMiniProgramObject?,
              iconPath: String?, listener: IWebBridge.OnShareReturnListener?, mediaType: ViewModuleShare.WXMediaType?) {
        if (activity.isFinishing) {
            return
        }
        // Closes and forgets a panel already open for this activity, so a second call replaces it
        // instead of stacking two dialogs.
        dismissIfShowing(activity)
        // For an image share, the url falls back to iconPath when the params have none; other
        // media types keep the url even if it is null.
        val link = if (mediaType == ViewModuleShare.WXMediaType.kImage) shareParams.url ?: iconPath else shareParams.url
        // Labels follow the order of CHANNELS, so the tapped index maps straight back to its
        // Channel.
        val names = CHANNELS.map { activity.getString(it.name) }.toTypedArray()
        val dialog = AlertDialog.Builder(activity)
            .setItems(names) { _, which ->
                val channel = CHANNELS[which]
                // The "more" channel passes a null platform and a null type on to the manager and
                // the listener.
                share(activity, channel.platform, channel.type, shareParams.title, shareParams.content, link, listener)
            }
            .setNegativeButton(R.string.share_cancel, null)
            .create()
        // The identity check keeps an old dialog whose dismiss fires late from removing a newer
        // panel stored for the same activity.
        dialog.setOnDismissListener { if (panels[activity] === dialog) panels.remove(activity) }
        panels[activity] = dialog
        dialog.show()
    }

    /**
     * Closes the activity's share panel; false when none was showing.
     */
    fun dismissIfShowing(activity: Activity): Boolean {
        // The entry is removed before the dismiss, so the dismiss listener finds nothing to
        // remove; the result tells whether the dialog was visible, not only whether it was stored.
        val dialog = panels.remove(activity) ?: return false
        val showing = dialog.isShowing
        dialog.dismiss()
        return showing
    }

    private fun share(activity: Activity, platform: SharePlatform?, type: SocialConfig.SocialType?, title: String?,
                      text: String?, link: String?, listener: IWebBridge.OnShareReturnListener?) {
        // onShareClick fires before the share starts; onShareReturn comes later from the manager's
        // callback with its done flag, and both carry the same type.
        listener?.onShareClick(type)
        SocialShareManager.getInstance().share(activity, platform, title, text, link) { done ->
            listener?.onShareReturn(done, type)
        }
    }

    private class Channel(val name: Int, val platform: SharePlatform?, val type: SocialConfig.SocialType?)

    companion object {
        /**
         * This order sets the rows of the panel: WeChat, Moments, QQ, then more.
         */
        private val CHANNELS = listOf(
            Channel(R.string.share_channel_wechat, SharePlatform.WECHAT, SocialConfig.SocialType.kWeiXin),
            Channel(R.string.share_channel_moments, SharePlatform.WECHAT_CIRCLE, SocialConfig.SocialType.kWeiXin),
            Channel(R.string.share_channel_qq, SharePlatform.QQ, SocialConfig.SocialType.kQQ),
            Channel(R.string.share_channel_more, null, null)
        )

        private val sInstance: SharePanelHelper by lazy { SharePanelHelper() }

        @JvmStatic
        fun getInstance(): SharePanelHelper = sInstance
    }
}
