package com.rendavel.chat.operation

import android.app.Activity
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

/**
 * Requests about chat groups: the check-in red packet a group hands out now, applying to join a
 * group, accepting an application, leaving a group.
 */
object GroupOperation {

    interface OnGetLatestRedPackage {
        fun onSuccess(id: Long, contents: String)

        fun onFailure(errorMessage: String)
    }

    /** Told when a request about a group is answered: success, or the server's message. */
    fun interface OnGroupRequestFinished {
        fun onFinished(success: Boolean, errorMessage: String?)
    }

    /** POST /im/group/redpaper/latest {groupid}: ent {id, content} of the group's open red packet. */
    @JvmStatic
    fun getLatestRedPackage(activity: Activity?, groupId: Long, listener: OnGetLatestRedPackage) {
        HttpTaskBuilder("/im/group/redpaper/latest")
            .addParam("groupid", groupId)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener { task ->
                val ent = task.result.data?.optJSONObject("ent")
                if (task.result.success && ent != null) {
                    listener.onSuccess(ent.optLong("id"), ent.optString("content"))
                } else {
                    listener.onFailure(task.result.errorMessage())
                }
            }
            .execute()
    }

    /** POST /im/group/apply {groupid, reason}. */
    @JvmStatic
    fun applyToJoin(activity: Activity?, groupId: Long, reason: String, listener: OnGroupRequestFinished) {
        request(activity, "/im/group/apply", JSONObject().put("groupid", groupId).put("reason", reason), listener)
    }

    /** POST /im/group/apply/accept {groupid, uid}: the applicant becomes a member. */
    @JvmStatic
    fun acceptApplication(activity: Activity?, groupId: Long, uid: Long, listener: OnGroupRequestFinished) {
        request(activity, "/im/group/apply/accept", JSONObject().put("groupid", groupId).put("uid", uid), listener)
    }

    /** POST /im/group/quit {groupid}. */
    @JvmStatic
    fun quit(activity: Activity?, groupId: Long, listener: OnGroupRequestFinished) {
        request(activity, "/im/group/quit", JSONObject().put("groupid", groupId), listener)
    }

    private fun request(activity: Activity?, path: String, params: JSONObject, listener: OnGroupRequestFinished) {
        HttpTaskBuilder(path)
            .setParams(params)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener { task -> listener.onFinished(task.result.success, task.result.errorMessage()) }
            .execute()
    }
}
