package com.rendavel.chat.model

import org.json.JSONObject
import java.io.Serializable

/**
 * A link card of a chat (kCommonLink): {"title", "content", "avatar", "route"}; a shared web page
 * gives its address as "url" instead of a route.
 */
class CommonLink : Serializable {
    private var title = ""
    private var content = ""
    private var avatar = ""
    private var route = ""

    fun parse(json: JSONObject?): CommonLink {
        title = json?.optString("title") ?: ""
        content = json?.optString("content") ?: ""
        avatar = json?.optString("avatar") ?: ""
        route = json?.optString("route")?.ifEmpty { json.optString("url") } ?: ""
        return this
    }

    fun title(): String = title

    fun content(): String = content

    fun avatar(): String = avatar

    /** Where a tap leads: an app route or a web address; empty for none. */
    fun getRoute(): String? = route
}
