/*
 * Registers the chat deep links with the app's Route table during early start-up; delayInitialize
 * does nothing. Each handler returns false for a missing or zero id, so the link counts as
 * unhandled; otherwise it opens the chat.
 */
package com.rendavel.chat.compoment

import android.app.Activity
import android.content.Context
import cn.ipalfish.im.base.Group
import cn.ipalfish.im.chat.MemberInfoManager
import cn.ipalfish.im.chat.group.GroupManager
import com.obvalia.image.MemberInfo
import com.obvalia.log.Param
import com.obvalia.router.Route
import com.rendavel.chat.message.ChatActivity
import com.sydalin.autoinit.interfaces.IAutoInitializer

/**
 * Start-up hook of the message module, registered by AutoInitialize.
 */
class MessageModule : IAutoInitializer {
    override fun preInitialize(context: Context) {
        registerRoutes()
    }

    override fun delayInitialize(context: Context) {}

    /** The links that open a chat: with a user (/im/chat/single/:uid) or a group (/im/chat/group/:dialog_id). */
    private fun registerRoutes() {
        Route.instance().register("/im/chat/single/:uid", object : Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                val uid = param.getLong("uid")
                if (uid == 0L) {
                    return false
                }
                // Falls back to a MemberInfo holding only the uid when the member cache has no
                // entry for it.
                ChatActivity.startForMember(activity, MemberInfoManager.instance().getMemberInfo(uid) ?: MemberInfo(uid, 0))
                return true
            }
        })
        Route.instance().register("/im/chat/group/:dialog_id", object : Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                val id = param.getLong("dialog_id")
                if (id == 0L) {
                    return false
                }
                val group = GroupManager.getInstance().getGroup(id)
                // getGroup can hand back a group with another id when this one is not cached. In
                // that case a Group made from the id alone is opened instead.
                ChatActivity.startForGroup(activity, if (group.id == id) group else Group(id))
                return true
            }
        })
    }
}
