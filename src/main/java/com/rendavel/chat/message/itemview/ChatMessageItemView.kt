package com.rendavel.chat.message.itemview

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ui.widget.XCEditSheet
import cn.ipalfish.im.chat.ChatManager
import cn.ipalfish.im.chat.ChatMessage
import cn.ipalfish.im.chat.ChatType
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.utils.TimeUtil
import com.rendavel.chat.R
import com.rendavel.chat.message.model.ChatMessageItemList
import com.rendavel.chat.message.model.Type

/**
 * One row of a message list. The row's layout holds the message twice, as received (left, with the
 * sender's avatar) and as sent (right, with the send state); the side that fits the message is
 * shown. Subclasses look up and fill their bubbles; a long press on a bubble offers the actions
 * of [addMenuItems].
 */
abstract class ChatMessageItemView(
    val context: Context,
    val type: Type,
    var messageItem: ChatMessageItemList.MessageItem
) : View.OnLongClickListener {

    /** The message shown is one this account sent. */
    var isRightSide = false
        private set

    /** Whether the row shows the time above the message. */
    var showTime = true

    lateinit var rootView: View
        private set

    private var tvTime: TextView? = null
    private var vgLeft: View? = null
    private var vgRight: View? = null
    private var ivLeftAvatar: ImageView? = null
    private var tvLeftName: TextView? = null
    private var ivRightAvatar: ImageView? = null
    private var pbRightSending: View? = null
    private var ivRightSendFailed: View? = null

    abstract fun getLayoutId(): Int

    /** Inflates the row, looks up its views and sets the long-press listeners. */
    fun createView(parent: ViewGroup?): View {
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false)
        rootView.tag = this
        findViews(rootView)
        setLongClickListeners()
        return rootView
    }

    open fun findViews(rootView: View) {
        tvTime = rootView.findViewById(R.id.tvMessageTime)
        vgLeft = rootView.findViewById(R.id.vgLeftMessage)
        vgRight = rootView.findViewById(R.id.vgRightMessage)
        ivLeftAvatar = rootView.findViewById(R.id.ivLeftAvatar)
        tvLeftName = rootView.findViewById(R.id.tvLeftName)
        ivRightAvatar = rootView.findViewById(R.id.ivRightAvatar)
        pbRightSending = rootView.findViewById(R.id.pbRightSending)
        ivRightSendFailed = rootView.findViewById(R.id.ivRightSendFailed)
    }

    open fun setLongClickListeners() {}

    /** Shows the item on the side it belongs to. */
    fun bind(item: ChatMessageItemList.MessageItem) {
        messageItem = item
        isRightSide = item.message.isSelf()
        tvTime?.visibility = if (showTime) View.VISIBLE else View.GONE
        tvTime?.text = TimeUtil.formatTime(item.message.getTime())
        vgLeft?.visibility = if (isRightSide) View.GONE else View.VISIBLE
        vgRight?.visibility = if (isRightSide) View.VISIBLE else View.GONE
        if (isRightSide) {
            bindRightMessage(item)
        } else {
            bindLeftMessage(item)
        }
    }

    /** The sender's avatar (a tap opens the profile) and, in groups, name. */
    open fun bindLeftMessage(messageItem: ChatMessageItemList.MessageItem) {
        val sender = messageItem.message.getSender()
        ivLeftAvatar?.let { avatar ->
            ImageLoadUtil.getImageLoader().displayCircleImage(sender.avatarUrl, avatar, R.drawable.default_avatar)
            avatar.setOnClickListener {
                (ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService)
                    ?.openProfile(context, sender)
            }
        }
        tvLeftName?.visibility = if (messageItem.message.chatType() == ChatType.kSingleChat) View.GONE else View.VISIBLE
        tvLeftName?.text = sender.displayName
    }

    /** This account's avatar and the send state; a failed message is sent again on a tap. */
    open fun bindRightMessage(messageItem: ChatMessageItemList.MessageItem) {
        ivRightAvatar?.let {
            ImageLoadUtil.getImageLoader()
                .displayCircleImage(AccountImpl.instance().getAvatar(), it, R.drawable.default_avatar)
        }
        val status = messageItem.message.getStatus()
        pbRightSending?.visibility = if (status == ChatMessage.Status.kSending) View.VISIBLE else View.GONE
        ivRightSendFailed?.visibility = if (status == ChatMessage.Status.kSendFail) View.VISIBLE else View.GONE
        ivRightSendFailed?.setOnClickListener {
            ChatManager.getInstance().getChat(messageItem.message)?.resend(messageItem.message)
        }
    }

    /** The actions a long press offers: items with an id for [handleMenuAction] and a text. */
    open fun addMenuItems(items: ArrayList<XCEditSheet.Item>) {}

    open fun handleMenuAction(menuId: Int) {}

    override fun onLongClick(v: View?): Boolean {
        val items = ArrayList<XCEditSheet.Item>()
        addMenuItems(items)
        val activity = context as? Activity
        if (items.isEmpty() || activity == null) {
            return false
        }
        XCEditSheet.show(activity, null, items) { handleMenuAction(it) }
        return true
    }
}
