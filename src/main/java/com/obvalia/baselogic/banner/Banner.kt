package com.obvalia.baselogic.banner

import com.obvalia.baselogic.model.Action
import org.json.JSONObject
import java.io.Serializable

/**
 * One banner: its picture and what a tap does. A non-empty [route] is opened; otherwise [type]
 * decides: 1 opens [url], 2 opens the bonus page, 3 runs [action], anything else shows the
 * picture large.
 */
class Banner() : Serializable {

    private var image: String = ""

    var route: String = ""

    var type: Int = 0

    var url: String = ""

    var title: String = ""

    var action: Action? = null

    /** A hidden banner is left out of the picture preview. */
    var isHidden: Boolean = false

    constructor(image: String, route: String) : this() {
        this.image = image
        this.route = route
    }

    fun parse(json: JSONObject): Banner {
        image = json.optString("img")
        route = json.optString("route")
        type = json.optInt("type")
        url = json.optString("url")
        title = json.optString("title")
        action = json.optJSONObject("action")?.let { Action().parse(it) }
        isHidden = json.optBoolean("hidden", false)
        return this
    }

    fun image(): String {
        return image
    }

    /**
     * Whether tapping the banner leads somewhere.
     */
    fun hasAction(): Boolean {
        return route.isNotEmpty() || action != null || (type == 1 && url.isNotEmpty()) || type == 2
    }
}
