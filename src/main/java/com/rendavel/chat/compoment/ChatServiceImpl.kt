/*
 * Answers the chat module's routed service calls. parseData stores the uid from the call's Param,
 * and startService, which must come after it, switches on the inherited method name.
 */
package com.rendavel.chat.compoment

import android.app.Activity
import cn.ipalfish.im.chat.MemberInfoManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.image.MemberInfo
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.rendavel.chat.message.ChatActivity
import com.rendavel.chat.utils.RecentChats
import org.json.JSONObject

/**
 * The chat part's routed service. Methods: "open_chat" opens the chat with user "uid";
 * "unread_count" answers {"count"} of unread messages in all conversations.
 */
@Route(path = "/message/service/chat")
class ChatServiceImpl : RendaVelProvider() {

    /**
     * Holds the uid between parseData and startService; 0 means none was given.
     */
    private var uid: Long = 0

    override fun parseData(param: Param) {
        uid = param.getLong("uid", 0)
    }

    override fun startService(activity: Activity?): RouteResult {
        return when (method) {
            "open_chat" -> {
                // Fails when there is no uid, or no activity to start the chat from.
                if (uid == 0L || activity == null) {
                    RouteResult(false)
                } else {
                    // A user missing from the member cache still gets a chat, with a MemberInfo
                    // built from the uid alone.
                    ChatActivity.startForMember(activity, MemberInfoManager.instance().getMemberInfo(uid) ?: MemberInfo(uid, 0))
                    RouteResult(true)
                }
            }
            "unread_count" -> RouteResult(true, JSONObject().put("count", RecentChats.unreadCount()))
            else -> RouteResult(false)
        }
    }
}
