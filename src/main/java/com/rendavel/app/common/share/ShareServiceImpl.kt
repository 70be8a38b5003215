/*
 * Serves the share service through ARouter with two entry points: one shows the share panel, the
 * other shares straight to a given platform. The panel path hands everything, including the in-app
 * content and the result callback, to a ViewModuleShare. The direct path splits on the platform:
 * the in-app one navigates to the message module's share page, and any other goes to
 * SocialShareManager with a single link.
 */
package com.rendavel.app.common.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.service.ShareService
import com.obvalia.baselogic.share.RendaVelShareContent
import com.obvalia.baselogic.share.SharePlatform
import com.obvalia.baselogic.share.SocialShareManager
import com.obvalia.baselogic.share.ViewModuleShare

/**
 * Sharing a page's content: through the share panel, or straight to one platform. The app's own
 * chats take the RendaVelShareContent; other apps the title, text and link.
 */
@Route(path = "/app_common/service/share")
class ShareServiceImpl : ShareService {

    override fun init(context: Context?) {
    }

    override fun share(
        activity: Activity,
        mediaType: ViewModuleShare.WXMediaType,
        dialogTitle: String?,
        title: String?,
        description: String?,
        imageUrl: String?,
        url: String?,
        shareContent: RendaVelShareContent?,
        thumb: Bitmap?,
        onShareResult: ((Boolean) -> Unit)?,
        miniProgramPath: String?,
        inAppEnabled: Boolean
    ) {
        // Both the content for other apps and the in-app content are set before the panel shows,
        // and onShareResult is attached too, so the panel can report the outcome.
        val share = ViewModuleShare(activity, mediaType)
        share.setShareContent(title, description, url, thumb, imageUrl)
        share.setRendavelShareContent(shareContent)
        share.onShareResult = onShareResult
        share.showShareDialog(dialogTitle, inAppEnabled)
    }

    override fun share(
        activity: Activity,
        platform: SharePlatform?,
        mediaType: ViewModuleShare.WXMediaType,
        title: String?,
        description: String?,
        imageUrl: String?,
        url: String?,
        shareContent: RendaVelShareContent?,
        thumb: Bitmap?,
        onShareResult: ((Boolean) -> Unit)?
    ) {
        // The in-app share never reaches SocialShareManager. Without a RendaVelShareContent
        // nothing opens and the callback gets false. With content, the callback gets true as soon
        // as navigation starts, without waiting for the message to be sent.
        if (platform == SharePlatform.RENDAVEL) {
            if (shareContent != null) {
                ARouter.getInstance().build("/message/activity/rendavel/share")
                    .withSerializable("object", shareContent)
                    .navigation(activity)
            }
            onShareResult?.invoke(shareContent != null)
            return
        }
        // For image shares the link falls back to imageUrl when url is null; for example, url null
        // and imageUrl set gives imageUrl. Other media types pass url as it is, even when it is
        // null.
        val link = if (mediaType == ViewModuleShare.WXMediaType.kImage) url ?: imageUrl else url
        SocialShareManager.getInstance().share(activity, platform, title, description, link, onShareResult)
    }
}
