package com.obvalia.baselogic.service

import android.app.Activity
import android.graphics.Bitmap
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.baselogic.share.RendaVelShareContent
import com.obvalia.baselogic.share.SharePlatform
import com.obvalia.baselogic.share.ViewModuleShare

/**
 * Sharing of the app's content, served at route "/app_common/service/share".
 */
interface ShareService : IProvider {

    /**
     * Shows the share panel titled [dialogTitle] for a page: [title], [description], picture
     * [imageUrl] and link [url]; [shareContent] is what goes into the app's chats, offered only
     * when [inAppEnabled]. [thumb] is the picture when already loaded, [onShareResult] hears
     * whether the share was done, [miniProgramPath] opens a WeChat mini program instead of [url].
     */
    fun share(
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
    )

    /**
     * Shares the same content straight to [platform], without the panel.
     */
    fun share(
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
    )
}
