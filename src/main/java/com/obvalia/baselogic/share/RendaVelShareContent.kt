package com.obvalia.baselogic.share

import cn.ipalfish.im.chat.ChatMessageType
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

/**
 * Content shared into the app's own chats: the message type it is sent as and the message
 * content (a JSON text, e.g. a link card or a picture). Its "title" and "url" are read from that
 * JSON.
 */
class RendaVelShareContent(private val type: ChatMessageType, private val content: String?) :
    Serializable {

    /** Whether the content's media is already on the server, so it can be sent as it is. */
    private var uploaded = true

    fun getType(): ChatMessageType {
        return type
    }

    fun getContent(): String? {
        return content
    }

    fun getTitle(): String {
        return json()?.optString("title") ?: ""
    }

    fun getUrl(): String {
        return json()?.optString("url") ?: ""
    }

    fun isUploaded(): Boolean {
        return uploaded
    }

    fun setUploaded(uploaded: Boolean) {
        this.uploaded = uploaded
    }

    private fun json(): JSONObject? {
        if (content.isNullOrEmpty()) {
            return null
        }
        return try {
            JSONObject(content)
        } catch (e: JSONException) {
            null
        }
    }
}
