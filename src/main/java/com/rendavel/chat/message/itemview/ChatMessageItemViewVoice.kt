/*
 * Shows a voice message's length in the bubble of its side and plays the message on a tap. Both
 * sides go through bindVoice, which reads the content twice: once as VoiceMessageContent for where
 * to play from, and once as raw JSON for the duration. Only received messages set the unread dot.
 */
package com.rendavel.chat.message.itemview

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.cydevex.web.VoiceMessageContent
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.rendavel.chat.R
import com.rendavel.chat.message.model.ChatMessageItemList
import com.rendavel.chat.message.model.Type
import org.json.JSONException
import org.json.JSONObject

/** A voice message: its length; a tap plays it (a voice not heard yet shows a dot). */
class ChatMessageItemViewVoice(
    context: Context,
    type: Type,
    messageItem: ChatMessageItemList.MessageItem
) : ChatMessageItemView(context, type, messageItem) {

    private lateinit var tvLeftVoice: TextView
    private lateinit var tvRightVoice: TextView
    private lateinit var vLeftVoiceUnread: View

    override fun getLayoutId(): Int {
        return R.layout.view_item_chat_message_voice
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        tvLeftVoice = rootView.findViewById(R.id.tvLeftVoice)
        tvRightVoice = rootView.findViewById(R.id.tvRightVoice)
        vLeftVoiceUnread = rootView.findViewById(R.id.vLeftVoiceUnread)
    }

    override fun bindLeftMessage(messageItem: ChatMessageItemList.MessageItem) {
        super.bindLeftMessage(messageItem)
        bindVoice(messageItem, tvLeftVoice)
        vLeftVoiceUnread.visibility = if (messageItem.message.isVoicePlayed()) View.GONE else View.VISIBLE
    }

    override fun bindRightMessage(messageItem: ChatMessageItemList.MessageItem) {
        super.bindRightMessage(messageItem)
        bindVoice(messageItem, tvRightVoice)
    }

    private fun bindVoice(item: ChatMessageItemList.MessageItem, view: TextView) {
        val voice = VoiceMessageContent().parse(item.message.getContent())
        val duration = try {
            // Content that is not JSON, or JSON without "duration", shows 0.
            JSONObject(item.message.getContent()).optInt("duration")
        } catch (e: JSONException) {
            0
        }
        view.text = context.getString(R.string.voice_duration, duration)
        // The listener is set again on every bind and holds that bind's item, so a reused row
        // plays the message it now shows.
        view.setOnClickListener {
            // The remote URL comes first, and the local path is used only when it is empty. With
            // both empty, the tap does nothing.
            val url = voice.remoteUrl.ifEmpty { voice.localPath }
            if (url.isNotEmpty()) {
                VoicePlayer.getInstance().play(context, url)
                // Marked before saving, so the saved message carries the played state; the next
                // bind of this item reads it and keeps the dot hidden.
                item.message.markVoicePlayed()
                item.message.save(context)
                vLeftVoiceUnread.visibility = View.GONE
            }
        }
    }
}
