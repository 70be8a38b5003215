/*
 * Shows a tip message as one text, whichever side bind picks. Both bind methods skip the base
 * class, so no avatar, name or send state is set, and both write the same content to the same
 * view.
 */
package com.rendavel.chat.message.itemview

import android.content.Context
import android.view.View
import android.widget.TextView
import com.rendavel.chat.R
import com.rendavel.chat.message.model.ChatMessageItemList
import com.rendavel.chat.message.model.Type

/** A tip in the middle of the list, from neither side. */
class ChatMessageItemViewTip(
    context: Context,
    type: Type,
    messageItem: ChatMessageItemList.MessageItem
) : ChatMessageItemView(context, type, messageItem) {

    private lateinit var tvTip: TextView

    override fun getLayoutId(): Int {
        return R.layout.view_item_chat_message_tip
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        tvTip = rootView.findViewById(R.id.tvTip)
    }

    override fun bindLeftMessage(messageItem: ChatMessageItemList.MessageItem) {
        tvTip.text = messageItem.message.getContent()
    }

    override fun bindRightMessage(messageItem: ChatMessageItemList.MessageItem) {
        tvTip.text = messageItem.message.getContent()
    }
}
