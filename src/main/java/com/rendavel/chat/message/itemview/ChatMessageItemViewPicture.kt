/*
 * Shows a chat message carrying a picture or flash card in a left or right bubble. The bubble is
 * sized from the image's stored dimensions, and a tap opens a full-screen gallery of the
 * conversation's pictures. findViews caches the container, image, in-note badge and mask views for
 * both sides. bindLeftMessage or bindRightMessage then parses the message with
 * PictureMessageContent, loads the thumbnail, picks size bounds and calls resizeView. Long presses
 * on either container reach this view: addMenuItems offers menu ids 6 (add to note) and 7 (share),
 * and handleMenuAction carries them out, updating the message's in-note flag, saving it and
 * refreshing the visible badge.
 */
package com.rendavel.chat.message.itemview

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import cn.cydevex.ui.widget.XCEditSheet
import cn.ipalfish.im.chat.ChatManager
import cn.ipalfish.im.chat.ChatMessageType
import cn.ipalfish.im.chat.ChatType
import cn.ipalfish.im.chat.group.GroupManager
import cn.ipalfish.im.picture.PictureMessageContent

import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.R
import com.rendavel.chat.message.model.ChatMessageItemList
import com.rendavel.chat.message.model.Type
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.share.RendaVelShareContent
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.InnerPhoto
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.utils.AndroidPlatformUtil

import kotlin.math.min

/**
 * 图片消息
 */
class ChatMessageItemViewPicture(
    context: Context,
    type: Type,
    messageItem: ChatMessageItemList.MessageItem
) : ChatMessageItemView(context, type, messageItem) {

    companion object {

        const val STABILITY_PARAMETER = 8

        /**
         * 根据图片宽高适配气泡显示框
         */
        private fun resizeView(
            view: View,
            boundWidth: Int,
            boundHeight: Int,
            imageWidth: Int,
            imageHeight: Int
        ) {
            var pictureWidth = imageWidth
            var pictureHeight = imageHeight
            var layoutParams = view.layoutParams
            // The aspect ratio is clamped to at most 2:1 either way by shortening the longer side,
            // so the bubble never gets more extreme proportions than that; for example 300x900
            // becomes 300x600, while 400x300 is left as is.
            if (pictureHeight > 2 * pictureWidth) {
                pictureHeight = 2 * pictureWidth
            } else if (pictureWidth > 2 * pictureHeight) {
                pictureWidth = 2 * pictureHeight
            }
            // A single uniform scale makes the clamped box touch the bound on its limiting side,
            // and it can exceed 1, so small images are enlarged too. With bounds 480x480 px and a
            // clamped 300x600: min(480/600, 480/300) = 0.8, giving 240x480. Both dimensions must
            // be nonzero; the bind methods pass the bounds themselves when either stored size is
            // 0.
            val zoom = min(
                boundHeight / pictureHeight.toFloat(),
                boundWidth / pictureWidth.toFloat()
            )
            // A view with no params yet gets new MarginLayoutParams; otherwise the existing object
            // is edited in place, so margins and parent-specific fields from the layout are kept.
            if (layoutParams == null) {
                layoutParams =
                    ViewGroup.MarginLayoutParams(
                        (pictureWidth * zoom).toInt(),
                        (pictureHeight * zoom).toInt()
                    )
            } else {
                layoutParams.height = (pictureHeight * zoom).toInt()
                layoutParams.width = (pictureWidth * zoom).toInt()
            }
            // Assigning the params back, even the same mutated object, is what makes the view lay
            // itself out again with the new size.
            view.layoutParams = layoutParams
        }

        /**
         * GONE rather than INVISIBLE, so a hidden badge takes no space in the bubble.
         */
        private fun setViewVisible(view: View, flag: Boolean) {
            if (flag) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
        }

        /**
         * 查看大图(左侧)
         */
        private fun openBigPictureLeft(
            messageItem: ChatMessageItemList.MessageItem,
            chatItemViewPicture: ChatMessageItemViewPicture, v: View
        ) {
            // Collects every picture and flash-card item in the conversation, in chat order, so
            // the viewer can page through them all. curChatItem is the tapped message's position
            // in that filtered list. If getChat returns null, an empty list is sent with index 0.
            val chat = ChatManager.getInstance().getChat(messageItem.message)
            val pictures = ArrayList<Picture>()
            var curChatItem = 0
            if (chat != null) {
                val picCount = chat.itemCount()
                for (i in 0 until picCount) {
                    if (chat.itemAt(i).getType() == ChatMessageType.kPicture
                        || chat.itemAt(i).getType() == ChatMessageType.kFlashCard
                    ) {
                        val pictureMessageContent = PictureMessageContent()
                        pictureMessageContent.parse(chat.itemAt(i).getContent())
                        val url = pictureMessageContent.getUrl()
                        // A non-empty cache path marks the picture as already available locally
                        // when it is handed to the viewer.
                        val fromCache = ImageLoadUtil.getImageLoader().getCachePath(url)
                        pictures.add(
                            Picture(
                                url,
                                !TextUtils.isEmpty(fromCache)
                            )
                        )
                        // The index is read after the add, so size - 1 is this picture's own
                        // position; if the tapped message is the third picture found, the index is
                        // 2. If no item matches its msgId, the index stays 0.
                        if (chat.itemAt(i).getMsgId() == messageItem.message.getMsgId()) {
                            curChatItem = pictures.size - 1
                        }
                    }
                }
            }
            // The picture list and starting index are passed as serializable extras and the route
            // is started with request code 0. The cast requires this view's context to be an
            // Activity.
            ARouter.getInstance().build("/image_select/activity/show/big").withSerializable(
                "options",
                ShowBigPictureOption().setIndex(curChatItem)
            ).withSerializable("pictures", pictures)
                .navigation(chatItemViewPicture.context as Activity, 0)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        /**
         * 查看大图(右侧)
         */
        private fun openBigPictureRight(
            messageItem: ChatMessageItemList.MessageItem,
            chatItemViewPicture: ChatMessageItemViewPicture,
            v: View
        ) {
            // Follows the same steps as openBigPictureLeft: it filters the chat to picture and
            // flash-card items, finds the tapped one's index, then opens the viewer.
            val chat = ChatManager.getInstance().getChat(messageItem.message)
            val pictures = ArrayList<Picture>()
            var curChatItem = 0
            if (chat != null) {
                val picCount = chat.itemCount()
                for (i in 0 until picCount) {
                    if (chat.itemAt(i).getType() == ChatMessageType.kPicture
                        || chat.itemAt(i).getType() == ChatMessageType.kFlashCard
                    ) {
                        val pictureMessageContent = PictureMessageContent()
                        pictureMessageContent.parse(chat.itemAt(i).getContent())
                        val url = pictureMessageContent.getUrl()
                        val fromCache = ImageLoadUtil.getImageLoader().getCachePath(url)
                        pictures.add(
                            Picture(
                                url,
                                !TextUtils.isEmpty(fromCache)
                            )
                        )
                        if (chat.itemAt(i).getMsgId() == messageItem.message.getMsgId()) {
                            curChatItem = pictures.size - 1
                        }
                    }
                }
            }
            ARouter.getInstance().build("/image_select/activity/show/big").withSerializable(
                "options",
                ShowBigPictureOption().setIndex(curChatItem)
            ).withSerializable("pictures", pictures)
                .navigation(chatItemViewPicture.context as Activity, 0)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * All eight views are assigned in findViews; reading any of them before that throws, because
     * they are lateinit.
     */
    private lateinit var flLeftPictureContainer: FrameLayout
    private lateinit var flRightPictureContainer: FrameLayout
    private lateinit var ivLeftPictureMessage: ImageView
    private lateinit var ivLeftPictureInNote: ImageView
    private lateinit var ivLeftPictureMask: ImageView
    private lateinit var ivRightPictureMessage: ImageView
    private lateinit var ivRightPictureInNote: ImageView
    private lateinit var ivRightPictureMask: ImageView

    /**
     * Both containers get this view as their long-click listener whichever side is bound, in
     * addition to what the base class registers.
     */
    override fun setLongClickListeners() {
        super.setLongClickListeners()
        flLeftPictureContainer.setOnLongClickListener(this)
        flRightPictureContainer.setOnLongClickListener(this)
    }

    override fun bindLeftMessage(messageItem: ChatMessageItemList.MessageItem) {
        super.bindLeftMessage(messageItem)
        //设置是否已加入笔记的样式
        setViewVisible(ivLeftPictureInNote, messageItem.message.isInNote())

        // The thumbnail URL and the stored width and height used for sizing all come from this one
        // parse of the message content.
        val pictureMessageContent = PictureMessageContent()
        pictureMessageContent.parse(messageItem.message.getContent())

        //加载图片消息
        ImageLoadUtil.getImageLoader().displayImage(pictureMessageContent.getThumbnailUrl(), ivLeftPictureMessage)

        val maxWidth: Int
        val maxHeight: Int
        // Bounds are chosen by priority. A flash card gets 246x170 dp with the mask shown, and it
        // is checked first, so a flash card in an in-call chat still uses these bounds. Other
        // in-call items get 133x133 dp without the mask, and everything else gets 160x160 dp with
        // the mask.
        when {
            (messageItem.message.getType() == ChatMessageType.kFlashCard) -> {
                ivLeftPictureMask.visibility = View.VISIBLE
                maxHeight =
                    AndroidPlatformUtil.dpToPx(170f, BaseApp.getApplication())
                maxWidth =
                    AndroidPlatformUtil.dpToPx(246f, BaseApp.getApplication())
            }
            (type == Type.kInCall) -> {
                ivLeftPictureMask.visibility = View.GONE
                maxHeight =
                    AndroidPlatformUtil.dpToPx(133f, BaseApp.getApplication())
                maxWidth =
                    AndroidPlatformUtil.dpToPx(133f, BaseApp.getApplication())
            }
            else -> {
                ivLeftPictureMask.visibility = View.VISIBLE
                maxHeight =
                    AndroidPlatformUtil.dpToPx(160f, BaseApp.getApplication())
                maxWidth =
                    AndroidPlatformUtil.dpToPx(160f, BaseApp.getApplication())
            }
        }

        // A zero width or height would divide by zero in resizeView, so the bounds are passed as
        // the image size instead. That gives zoom 1 and a bubble exactly at the bounds, for
        // example 246x170 dp for a flash card.
        if (pictureMessageContent.width() == 0 || pictureMessageContent.height() == 0) {
            resizeView(flLeftPictureContainer, maxWidth, maxHeight, maxWidth, maxHeight)
        } else {
            //调整气泡框的大小
            resizeView(
                flLeftPictureContainer,
                maxWidth,
                maxHeight,
                pictureMessageContent.width(),
                pictureMessageContent.height()
            )
        }

        //查看大图
        flLeftPictureContainer.setOnClickListener { v ->
            openBigPictureLeft(
                messageItem, this@ChatMessageItemViewPicture, v
            )
        }
    }

    /**
     * Mirrors bindLeftMessage using the right-side views: the same badge, thumbnail, bounds
     * priority, zero-size guard and gallery click.
     */
    override fun bindRightMessage(messageItem: ChatMessageItemList.MessageItem) {
        super.bindRightMessage(messageItem)
        //设置是否已加入笔记的样式
        setViewVisible(ivRightPictureInNote, messageItem.message.isInNote())

        val pictureMessageContent = PictureMessageContent()
        pictureMessageContent.parse(messageItem.message.getContent())

        //加载消息
        ImageLoadUtil.getImageLoader().displayImage(pictureMessageContent.getThumbnailUrl(), ivRightPictureMessage)

        //调整气泡框大小
        val maxWidth: Int
        val maxHeight: Int
        when {
            (messageItem.message.getType() == ChatMessageType.kFlashCard) -> {
                ivRightPictureMask.visibility = View.VISIBLE
                maxHeight =
                    AndroidPlatformUtil.dpToPx(170f, BaseApp.getApplication())
                maxWidth =
                    AndroidPlatformUtil.dpToPx(246f, BaseApp.getApplication())
            }
            (type == Type.kInCall) -> {
                ivRightPictureMask.visibility = View.GONE
                maxHeight =
                    AndroidPlatformUtil.dpToPx(133f, BaseApp.getApplication())
                maxWidth =
                    AndroidPlatformUtil.dpToPx(133f, BaseApp.getApplication())
            }
            else -> {
                ivRightPictureMask.visibility = View.VISIBLE
                maxHeight =
                    AndroidPlatformUtil.dpToPx(160f, BaseApp.getApplication())
                maxWidth =
                    AndroidPlatformUtil.dpToPx(160f, BaseApp.getApplication())
            }
        }

        // The same zero-size guard as on the left side, so the bubble falls back to exactly the
        // chosen bounds.
        if (pictureMessageContent.width() == 0 || pictureMessageContent.height() == 0) {
            resizeView(flRightPictureContainer, maxWidth, maxHeight, maxWidth, maxHeight)
        } else {
            //调整气泡框的大小
            resizeView(
                flRightPictureContainer,
                maxWidth,
                maxHeight,
                pictureMessageContent.width(),
                pictureMessageContent.height()
            )
        }

        //查看大图
        flRightPictureContainer.setOnClickListener { v ->
            openBigPictureRight(
                messageItem, this@ChatMessageItemViewPicture, v
            )
        }
    }

    /**
     * Id 6 (add to note) is offered only outside the global build and only when the note service
     * route resolves to an object. Id 7 (share) is always added. The ids must match the checks in
     * handleMenuAction.
     */
    override fun addMenuItems(items: ArrayList<XCEditSheet.Item>) {
        //记笔记
        val noteService = ARouter.getInstance()
            .build("/note/service/data")
            .navigation()
        if (!BaseApp.isGlobalBuild() && noteService != null) {
            items.add(
                XCEditSheet.Item(
                    6,
                    context.getString(R.string.add_to_note)
                )
            )
        }
        //分享
        items.add(
            XCEditSheet.Item(
                7,
                context.getString(R.string.share)
            )
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.view_item_chat_message_picture
    }

    /**
     * These ids must exist in view_item_chat_message_picture, the layout that getLayoutId returns.
     */
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        //左气泡框
        flLeftPictureContainer = rootView.findViewById(R.id.flLeftPictureContainer)
        ivLeftPictureMessage = rootView.findViewById(R.id.ivLeftPictureMessage)
        ivLeftPictureInNote = rootView.findViewById(R.id.ivLeftPictureInNote)
        ivLeftPictureMask = rootView.findViewById(R.id.ivLeftPictureMask)

        //右气泡框
        flRightPictureContainer = rootView.findViewById(R.id.flRightPictureContainer)
        ivRightPictureMessage = rootView.findViewById(R.id.ivRightPictureMessage)
        ivRightPictureInNote = rootView.findViewById(R.id.ivRightPictureInNote)
        ivRightPictureMask = rootView.findViewById(R.id.ivRightPictureMask)
    }

    override fun handleMenuAction(menuId: Int) {
        var succeed = false

        // The note's draft name uses the sender's nickname for a single chat and the group's name
        // for any other chat type.
        if (6 == menuId) {
            UMAnalyticsHelper.onEvent(
                BaseApp.getApplication(), "message_tab", "点击“添加到笔记”"
            )
            //获取添加到笔记弹窗的内容
            val noteName = if (messageItem.message.chatType() == ChatType.kSingleChat) {
                context.getString(
                    R.string.note_name_of_single_chat,
                    messageItem.message.getSender().nickname
                )
            } else {
                context.getString(
                    R.string.note_name_of_group_chat,
                    GroupManager.getInstance().getGroup(messageItem.message.getChatId()).getName()
                )
            }
            val pictureMessageContent = PictureMessageContent()
            pictureMessageContent.parse(messageItem.message.getContent())
            val photo: InnerPhoto
            // When msgId is 0, the photo is built from the local thumbnail and origin paths with
            // the flag true; any other id uses the remote thumbnail and full URLs with the flag
            // false.
            photo = if (messageItem.message.getMsgId() == 0L) {
                InnerPhoto(
                    pictureMessageContent.localThumbnailPath(),
                    pictureMessageContent.localOriginPath(),
                    true
                )
            } else {
                InnerPhoto(
                    pictureMessageContent.getThumbnailUrl(),
                    pictureMessageContent.getUrl(),
                    false
                )
            }

            // If the service is missing or not a RendaVelProvider, succeed stays false and the
            // message is left unmarked.
            val o = ARouter.getInstance()
                .build("/note/service/data")
                .navigation()
            val provider: RendaVelProvider? = o as? RendaVelProvider
            // The bundle carries the chat id under note_id, together with the draft name and the
            // photo; the provider receives it along with the Activity-cast context.
            val params = Bundle()
            params.putLong("note_id", messageItem.message.getChatId())
            params.putString("draft_name", noteName)
            params.putSerializable("note_photo", photo)
            provider?.let { rendaVelProvider ->
                val result = rendaVelProvider.startService(context as Activity, params)
                // Only a non-null result that reports success sets succeed; a null result or a
                // failure leaves the message flag and the badge untouched.
                if (result != null && result.isSuccess()) {
                    succeed = true
                }
            }
            // The badge visibility is re-read from the message after markInNote, and isRightSide
            // picks whichever side's badge is currently shown.
            if (succeed) {
                //将该消息置为已加到笔记中
                messageItem.message.markInNote()
                //保存该消息
                messageItem.message.save(context)

                //重置正文中本气泡的“已加入笔记”状态
                val handleView = if (isRightSide) {
                    ivRightPictureInNote
                } else {
                    ivLeftPictureInNote
                }
                setViewVisible(handleView, messageItem.message.isInNote())
            }
        } else {
            if (7 == menuId) {
                // The share content always uses the picture type with the raw message content,
                // even when the message itself is a flash card.
                val rendaVelShareContent =
                    RendaVelShareContent(
                        ChatMessageType.kPicture,
                        messageItem.message.getContent()
                    )
                // The content counts as uploaded if the message came from someone else, is already
                // uploaded, or has a nonzero msgId; only an own, unuploaded message with msgId 0
                // is shared as not uploaded.
                rendaVelShareContent.setUploaded(
                    !messageItem.message.isSelf() || messageItem.message.isUploaded() || messageItem.message.getMsgId() != 0L
                )
                ARouter.getInstance().build("/message/activity/rendavel/share")
                    .withBoolean("transmit", true)
                    .withSerializable("object", rendaVelShareContent)
                    .navigation()
            }
        }
    }
}
