package com.rendavel.app.common.push.model

import org.json.JSONObject
import java.io.Serializable

/** The popup offered to a new user (push 30006): {"title", "content", "button", "route"}. */
class PushNewUserShareBean(
    val title: String,
    val content: String,
    val button: String,
    val route: String
) : Serializable {

    companion object {
        fun parse(data: JSONObject): PushNewUserShareBean {
            return PushNewUserShareBean(
                data.optString("title"), data.optString("content"), data.optString("button"),
                data.optString("route")
            )
        }
    }
}
