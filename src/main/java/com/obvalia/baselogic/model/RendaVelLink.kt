package com.obvalia.baselogic.model

import org.json.JSONObject
import java.io.Serializable

/**
 * A link card of the app's own content (a note, a live room, a podcast...) as it is shared into
 * chats: titles and descriptions in Chinese and English, an avatar, and a route or an action.
 */
class RendaVelLink : Serializable {

    private var title: String = ""
    private var titleEn: String = ""
    private var avatar: String = ""
    private var description: String = ""
    private var descriptionEn: String = ""
    private var route: String? = null

    @Transient
    private var actionJson: JSONObject? = null

    fun parse(json: JSONObject): RendaVelLink {
        title = json.optString("title")
        titleEn = json.optString("title_en")
        avatar = json.optString("avatar")
        description = json.optString("desc")
        descriptionEn = json.optString("desc_en")
        route = json.optString("route")
        actionJson = json.optJSONObject("action")
        return this
    }

    fun title(): String = title

    /** The English title, or the title when there is none. */
    fun titleEn(): String = titleEn.ifEmpty { title }

    fun avatar(): String = avatar

    fun description(): String = description

    /** The English description, or the description when there is none. */
    fun descriptionEn(): String = descriptionEn.ifEmpty { description }

    fun getRoute(): String? = route

    fun action(): Action? = actionJson?.let { Action().parse(it) }

    /**
     * The card as the content of a chat share message; parse reads it back.
     */
    fun toJsonShare(): JSONObject {
        val json = JSONObject()
        json.put("title", title)
        json.put("title_en", titleEn)
        json.put("avatar", avatar)
        json.put("desc", description)
        json.put("desc_en", descriptionEn)
        json.put("route", route ?: "")
        actionJson?.let { json.put("action", it) }
        return json
    }
}
