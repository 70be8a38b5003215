package com.obvalia.talk.baseservice.service

import android.content.Context
import android.widget.AbsListView
import cn.cydevex.ui.widget.queryview.QueryGridView2
import cn.cydevex.ui.widget.queryview.view.BaseRecycleView
import cn.ipalfish.im.chat.ChatMessage
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.data.LiveCastInfoOperator
import com.obvalia.talk.baseservice.data.LiveCastListOperator
import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

/** Live broadcasting, at "/livecast/service/live". */
interface LiveCastService : IProvider {
    fun getLiveCastPlayBack(
        context: Context, absList: BaseRecycleView, suffix: String, event: String, tag: String
    ): LiveCastListOperator

    fun getLiveCastPlayBack(
        context: Context, queryGridView: QueryGridView2, suffix: String, event: String, tag: String,
        result: (Boolean) -> Unit
    ): LiveCastListOperator

    fun getRecommendLiveCasts(
        context: Context, absList: AbsListView, owner: Long, maxCount: Int, result: (Boolean) -> Unit
    ): QueryList<*>

    /** Queries the owner's next live casts and reports the start of the first one. */
    fun getLatestLiveCast(owner: Long, maxCount: Int, latestLiveCast: (Long) -> Unit): QueryList<*>

    /** A message of a live room's group chat. */
    fun handleChatMessage(chatMessage: ChatMessage)

    fun isHostingLiveCast(): Boolean

    /** The operator of a live cast in an appointment list; null for other objects. */
    fun handleLiveCastSchedule(roomData: Any): LiveCastInfoOperator?

    /** A live cast from its JSON and the members it names. */
    fun createLiveCast(object_: JSONObject?, users: Map<Long, MemberInfo>): LiveCastInfoOperator?
}
