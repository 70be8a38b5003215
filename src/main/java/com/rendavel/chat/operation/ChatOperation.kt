/*
 * Wraps three IM HTTP requests in one stateless singleton. Each public method builds a one-field
 * JSON body and hands it to HttpTaskBuilder with a lifecycle owner before executing it. For two of
 * the requests, the listener passes the finished task to a private handler. That handler unpacks
 * the response's "ent" object and gives the caller either a boolean or a parsed Dialogue.
 * openSingleChat sends its request with no listener, so its outcome never reaches the caller.
 */
package com.rendavel.chat.operation

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import cn.ipalfish.im.chat.ChatInfo
import cn.ipalfish.im.chat.ChatType
import com.rendavel.chat.model.Dialogue
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONException
import org.json.JSONObject

object ChatOperation {
    @JvmField
    val instance = this

    /**
     * Callback pair for fetchDialogueByLevel: one completed request calls exactly one of these
     * methods, and calls neither when the listener passed in is null.
     */
    interface OnGetChatDialogue {
        fun onDialogueLoaded(dialogue: Dialogue?)
        fun onDialogueError(error: String?)
    }

    /**
     * The result lambda gets false on any failed request, as well as when the response lacks a
     * usable "ent.ok" value.
     */
    fun isCustomerService(owner: LifecycleOwner?, uid: Long, result: (isCs: Boolean) -> Unit) {
        val json = JSONObject()
        try {
            json.put("to_uid", uid)
        } catch (ignored: JSONException) { }
        HttpTaskBuilder("/imapi/im/chat/is_customer_service")
            .setParams(json)
            .setLifecycleOwner(owner)
            .setListener { task ->
                handleCustomerServiceResult(result, task)
            }
            .execute()
    }

    fun fetchDialogueByLevel(context: Context?, level: Int, dialogue: OnGetChatDialogue?) {
        val json = JSONObject()
        try {
            json.put("level", level)
        } catch (ignored: JSONException) { }
        HttpTaskBuilder("/topic/instant/info/level/get")
            .setParams(json)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
            .setListener { task -> handleLevelDialogueResult(dialogue, task) }
            .execute()
    }

    fun openSingleChat(owner: LifecycleOwner?, chatInfo: ChatInfo) {
        // Only single chats send the request; for any other chat type the call does nothing.
        if (chatInfo.getType() == ChatType.kSingleChat) {
            val req = JSONObject()
            try {
                req.put("touid", chatInfo.getId())
            } catch (ignored: JSONException) { }
            HttpTaskBuilder("/im/opensinglechat")
                .setParams(req)
                .setLifecycleOwner(owner)
                .setListener(null)
                .execute()
        }
    }

    private fun handleCustomerServiceResult(result: (isCs: Boolean) -> Unit, task: HttpTask) {
        var isCs = false
        if (task.result.success) {
            // Example: data {"ent":{"ok":true}} yields true, while null data, a missing "ent" or a
            // missing "ok" all end as false through the safe calls, the elvis default or
            // optBoolean's default.
            isCs = task.result.data?.optJSONObject("ent")?.optBoolean("ok") ?: false
        }
        result(isCs)
    }

    /**
     * A successful response without an "info" field reports a null dialogue to the loaded
     * callback.
     */
    private fun handleLevelDialogueResult(dialogue: OnGetChatDialogue?, task: HttpTask) {
        // A failure goes to onDialogueError with the task's error message; a success always goes
        // to onDialogueLoaded, possibly with null.
        if (task.result.success) {
            val ent = task.result.data?.optJSONObject("ent")
            if (ent?.has("info") == true) {
                dialogue?.onDialogueLoaded(
                    Dialogue().parse(ent.optJSONObject("info")))
            } else {
                dialogue?.onDialogueLoaded(null)
            }
        } else {
            dialogue?.onDialogueError(task.result.errorMessage())
        }
    }
}
