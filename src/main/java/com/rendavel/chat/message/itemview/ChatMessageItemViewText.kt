/*
 * Renders a text message in the bubble of either side and offers a copy action. Both text views
 * use the base long-press handler, which builds the menu from addMenuItems and passes the chosen
 * id back to handleMenuAction.
 */
package com.rendavel.chat.message.itemview

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import cn.cydevex.ui.widget.XCEditSheet
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.rendavel.chat.R
import com.rendavel.chat.message.model.ChatMessageItemList
import com.rendavel.chat.message.model.Type
import com.rendavel.chat.widgets.LinkTextView

/** A text message; phone numbers and links in it open on a tap, a long press copies it. */
class ChatMessageItemViewText(
    context: Context,
    type: Type,
    messageItem: ChatMessageItemList.MessageItem
) : ChatMessageItemView(context, type, messageItem) {

    private lateinit var tvLeftText: LinkTextView
    private lateinit var tvRightText: LinkTextView

    override fun getLayoutId(): Int {
        return R.layout.view_item_chat_message_text
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        tvLeftText = rootView.findViewById(R.id.tvLeftText)
        tvRightText = rootView.findViewById(R.id.tvRightText)
    }

    override fun setLongClickListeners() {
        super.setLongClickListeners()
        tvLeftText.setOnLongClickListener(this)
        tvRightText.setOnLongClickListener(this)
    }

    override fun bindLeftMessage(messageItem: ChatMessageItemList.MessageItem) {
        super.bindLeftMessage(messageItem)
        // The second argument differs by side: false for the received bubble, true for the sent
        // one.
        tvLeftText.setTextWithLinks(messageItem.message.getContent(), false)
    }

    override fun bindRightMessage(messageItem: ChatMessageItemList.MessageItem) {
        super.bindRightMessage(messageItem)
        tvRightText.setTextWithLinks(messageItem.message.getContent(), true)
    }

    override fun addMenuItems(items: ArrayList<XCEditSheet.Item>) {
        items.add(XCEditSheet.Item(kCopy, context.getString(R.string.copy)))
    }

    /**
     * Reads messageItem at the time of the tap. bind replaces it each time the row is reused, so
     * the copied text is that of the message now shown.
     */
    override fun handleMenuAction(menuId: Int) {
        if (menuId == kCopy) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // "message" is only the clip's label; the clip holds the raw message content.
            clipboard.setPrimaryClip(ClipData.newPlainText("message", messageItem.message.getContent()))
            RendavelToastUtils.showToast(context.getString(R.string.copied))
        }
    }

    private companion object {
        /**
         * The only menu id this row adds, so handleMenuAction ignores any other value.
         */
        const val kCopy = 1
    }
}
