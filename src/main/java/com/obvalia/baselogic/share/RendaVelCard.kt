/*
 * Holds a card message parsed from JSON. parse copies each string field, reading a missing key as
 * empty, and keeps the whole object for action and toJson. That object is transient, so Java
 * serialization writes it as text after the default fields and rebuilds it on read.
 */
package com.obvalia.baselogic.share

import com.obvalia.baselogic.model.Action
import org.json.JSONObject
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * A card message of the app: a title, an avatar and a text, opening a route, an action or a web
 * page, with what to share when the page is shared on.
 */
class RendaVelCard : Serializable {

    private var title: String = ""
    private var avatar: String = ""
    private var content: String = ""
    private var url: String = ""
    private var shareTitle: String = ""
    private var image: String = ""

    var route: String = ""
        private set

    @Transient
    private var json: JSONObject = JSONObject()

    fun parse(json: JSONObject): RendaVelCard {
        this.json = json
        title = json.optString("title")
        avatar = json.optString("avatar")
        content = json.optString("content")
        route = json.optString("route")
        url = json.optString("url")
        shareTitle = json.optString("share_title")
        image = json.optString("image")
        return this
    }

    fun title(): String = title

    fun avatar(): String = avatar

    fun content(): String = content

    fun url(): String = url

    /**
     * Falls back to title when share_title is missing or empty. For example, {"title":"A"} gives
     * "A".
     */
    fun shareTitle(): String = shareTitle.ifEmpty { title }

    fun image(): String = image

    /**
     * Parsed again from the kept JSON on each call. It is null when there is no "action" object.
     */
    fun action(): Action? = json.optJSONObject("action")?.let { Action().parse(it) }

    fun toJson(): JSONObject = json

    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        out.writeObject(json.toString())
    }

    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        // A missing or non-string value leaves an empty object, so action then returns null.
        json = (input.readObject() as? String)?.let { JSONObject(it) } ?: JSONObject()
    }
}
