/*
 * Connects live-cast room lists and single rooms to the screens that show or open them. Each list
 * method builds a RoomInfoList for one query path. It either attaches that list to a view through
 * a DirectBroadcastingPlaybackAdapter, or copies its results into a separate adapter, or only
 * reads the first result. Callers then drive the list through the returned operator or QueryList.
 * Single rooms, whether passed in as RoomInfo or parsed from JSON, are wrapped in an operator that
 * reads the room's fields on demand and routes to the anchor or audience screen.
 */
package com.obvalia.live

import android.content.Context
import android.content.Intent
import android.widget.AbsListView

import cn.cydevex.ui.widget.queryview.QueryGridView2
import cn.cydevex.ui.widget.queryview.view.BaseRecycleView
import cn.ipalfish.im.chat.ChatMessage

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountImpl
import com.obvalia.image.MemberInfo
import com.obvalia.live.common.hall.DirectBroadcastingPlaybackAdapter
import com.obvalia.live.common.model.RoomInfo
import com.obvalia.live.common.model.RoomInfoList
import com.obvalia.live.common.roombase.model.DirectBroadcastingManagerNew
import com.obvalia.talk.baseservice.data.LiveCastInfoOperator
import com.obvalia.talk.baseservice.data.LiveCastListOperator
import com.obvalia.talk.baseservice.query.QueryList
import com.obvalia.talk.baseservice.service.LiveCastService
import com.obvalia.talk.profile.profile.ServicerProfile

import org.json.JSONObject

/**
 * Registered with ARouter under this path, so other modules get the service by path instead of
 * constructing it.
 */
@Route(path = "/livecast/service/live")
class LiveCastServiceImpl : LiveCastService {

    /**
     * The suffix becomes the list's query key and the list itself backs the adapter. The returned
     * operator only forwards to that list and adapter, and this overload reports no query
     * completion.
     */
    override fun getLiveCastPlayBack(
        context: Context,
        absList: BaseRecycleView,
        suffix: String,
        event: String,
        tag: String
    ): LiveCastListOperator {
        val list = RoomInfoList(suffix)
        val adapter = DirectBroadcastingPlaybackAdapter(context, list)
        adapter.setAnalyticsEvent(event, tag)
        absList.setAdapter(adapter)
        val operator = object : LiveCastListOperator {
            // The list's query key and the adapter's keyword are updated together, so the rows
            // shown match the key that was queried.
            override fun updateQueryKey(suffix: String) {
                list.setQueryKey(suffix)
                adapter.setKeyword(suffix)
            }

            override fun getCount(): Int {
                return list.itemCount()
            }

            override fun hasMore(): Boolean {
                return list.hasMore()
            }

            override fun clear() {
                list.clear()
            }

            // Lets the caller push a JSON result fetched elsewhere into the same list without the
            // list running its own query.
            override fun handleOutSideQueryResult(dataArray: JSONObject) {
                list.handleOutSideQueryResult(dataArray)
            }
        }
        return operator
    }

    /**
     * setLoaderAdapter hands both the list and the adapter to the grid view. Unlike the other
     * overload, the caller learns about every finished query through the result callback.
     */
    override fun getLiveCastPlayBack(
        context: Context,
        queryGridView: QueryGridView2,
        suffix: String,
        event: String,
        tag: String,
        result: (Boolean) -> Unit
    ): LiveCastListOperator {
        val list = RoomInfoList(suffix)
        val adapter = DirectBroadcastingPlaybackAdapter(context, list)
        adapter.setAnalyticsEvent(event, tag)
        queryGridView.setLoaderAdapter(list, adapter)
        // The listener is registered once here, so it fires on every refresh or page load of this
        // list, not just the first.
        list.registerOnQueryFinishListener { success, needCallback, errMsg ->
            notifyQueryFinished(result, success, needCallback, errMsg)
        }
        val operator = object : LiveCastListOperator {
            override fun updateQueryKey(suffix: String) {
                list.setQueryKey(suffix)
                adapter.setKeyword(suffix)
            }

            override fun getCount(): Int {
                return list.itemCount()
            }

            override fun hasMore(): Boolean {
                return list.hasMore()
            }

            override fun clear() {
                list.clear()
            }

            override fun handleOutSideQueryResult(dataArray: JSONObject) {
                list.handleOutSideQueryResult(dataArray)
            }
        }
        return operator
    }

    /**
     * The adapter is built with null and never bound to the list. Rooms reach it only through the
     * copy made after each successful query. The list is returned so the caller can start the
     * query.
     */
    override fun getRecommendLiveCasts(
        context: Context,
        absList: AbsListView,
        owner: Long,
        maxCount: Int,
        result: (Boolean) -> Unit
    ): QueryList<*> {
        val list = RoomInfoList("/ugc/livecast/get/list")
        val adapter = RecommendDirectBroadcastingAdapter(context, null)
        absList.setAdapter(adapter)
        list.setOwner(owner)
        list.registerOnQueryFinishListener { success, needCallback, errMsg ->
            if (success) {
                // Show at most maxCount rooms
                val count = if (list.itemCount() > maxCount) maxCount else list.itemCount()
                val rooms: ArrayList<RoomInfo> = ArrayList<RoomInfo>()
                for (i in 0 until count) {
                    rooms.add(list.itemAt(i))
                }
                adapter.setRooms(rooms)
            }
            // Called on failure too; in that case the adapter keeps whatever rooms it showed
            // before.
            result.invoke(success)
        }
        return list
    }

    /**
     * The maxCount is passed to the list constructor rather than trimmed afterwards. Only the
     * first result's start time is ever reported.
     */
    override fun getLatestLiveCast(
        owner: Long,
        maxCount: Int,
        latestLiveCast: (Long) -> Unit
    ): QueryList<*> {
        val list: RoomInfoList = RoomInfoList("/ugc/livecast/get/near/list", maxCount)
        list.setOwner(owner)
        list.registerOnQueryFinishListener { success, needCallback, errMsg ->
            notifyLatestStartTime(list, latestLiveCast, success, needCallback, errMsg)
        }
        return list
    }

    override fun init(context: Context?) {
    }

    /**
     * Reduces the listener's arguments to the success flag; needCallback and errMsg are not passed
     * on.
     */
    private fun notifyQueryFinished(result: (Boolean) -> Unit, success: Boolean, needCallback: Boolean, errMsg: String?) {
        result.invoke(success)
    }

    private fun notifyLatestStartTime(
        list: RoomInfoList,
        latestLiveCast: (Long) -> Unit,
        success: Boolean,
        needCallback: Boolean,
        errMsg: String?
    ) {
        // The callback is skipped when the query fails or returns no rooms, so a caller waiting on
        // it gets no signal in those cases.
        if (success) {
            if (list.itemCount() > 0) {
                latestLiveCast.invoke(list.itemAt(0).startTime)
            }
        }
    }

    /**
     * Both this method and isHostingLiveCast rely on the process-wide DirectBroadcastingManagerNew
     * instance, so they see state shared with the rest of the live module.
     */
    override fun handleChatMessage(chatMessage: ChatMessage) {
        DirectBroadcastingManagerNew.getInstance().handleChatMessage(chatMessage)
    }

    override fun isHostingLiveCast(): Boolean {
        return DirectBroadcastingManagerNew.getInstance().isHostingDirectBroadCasting()
    }

    /**
     * Returns null for anything that is not a RoomInfo. The operator keeps a reference to roomData
     * and each getter reads it again, so later changes to that object appear in the operator. When
     * liveType is 1, the title comes from lessonTitleToPlay instead of title.
     */
    override fun handleLiveCastSchedule(roomData: Any): LiveCastInfoOperator? {
        if (roomData !is RoomInfo) {
            return null
        }
        return object : LiveCastInfoOperator {
            override val data: Any
                get() {
                    return roomData
                }

            override val title: String
                get() {
                    return if (roomData.liveType == 1) {
                        roomData.lessonTitleToPlay
                    } else {
                        roomData.title
                    }
                }
            override val owner: MemberInfo?
                get() {
                    return roomData.owner
                }

            override val startTime: Long
                get() {
                    return roomData.startTime
                }

            override val enrollCount: Int
                get() {
                    return roomData.enrollCount
                }

            /**
             * The owner of the room is sent to the anchor screen and everyone else to the audience
             * screen. Both screens receive the room as a Serializable extra under the key
             * "RoomInfo". The context argument is not used for navigation.
             */
            override fun enterRoom(context: Context) {
                if (AccountImpl.instance().userId == roomData.ownerId) {
                    ARouter.getInstance().build("/livecast/directbroadcasting/anchor")
                            .withSerializable("RoomInfo", roomData).navigation()
                } else {
                    val postcard = ARouter
                            .getInstance()
                            .build("/livecast/directbroadcasting/audience")
                            .withSerializable("RoomInfo", roomData)
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // ARouter normally takes the group from the path's first segment, which here
                    // would be "livecast". Setting the group explicitly makes the lookup use the
                    // "audience" group.
                    postcard.group = "audience"
                    postcard.navigation()
                }
            }
        }
    }

    /**
     * Returns null for a null object. Otherwise the room is parsed from JSON and its owner is
     * looked up in users by ownerId.
     */
    override fun createLiveCast(object_: JSONObject?, users: Map<Long, MemberInfo>): LiveCastInfoOperator? {
        if (object_ == null) {
            return null
        }
        val roomInfo: RoomInfo = RoomInfo().parse(object_)
        // If the map entry is already a ServicerProfile it is used as it is. Otherwise the entry
        // is wrapped in a new ServicerProfile, and a missing entry passes null to that
        // constructor.
        roomInfo.setOwner(
            if (users[roomInfo.ownerId] is ServicerProfile) users[roomInfo.ownerId] as ServicerProfile?
            else ServicerProfile(users[roomInfo.ownerId])
        )
        // This operator matches the one from handleLiveCastSchedule, including the liveType 1
        // title choice, but reads from the freshly parsed roomInfo.
        return object : LiveCastInfoOperator {
            override val data: Any
                get() {
                    return roomInfo
                }

            override val title: String
                get() {
                    return if (roomInfo.liveType == 1) {
                        roomInfo.lessonTitleToPlay
                    } else {
                        roomInfo.title
                    }
                }
            override val owner: MemberInfo?
                get() {
                    return roomInfo.owner
                }

            override val startTime: Long
                get() {
                    return roomInfo.startTime
                }

            override val enrollCount: Int
                get() {
                    return roomInfo.enrollCount
                }

            // Routing is the same as in handleLiveCastSchedule: the owner goes to the anchor
            // screen, and others go to the audience screen with FLAG_ACTIVITY_CLEAR_TOP and the
            // explicit "audience" group.
            override fun enterRoom(context: Context) {
                if (AccountImpl.instance().userId == roomInfo.ownerId) {
                    ARouter.getInstance().build("/livecast/directbroadcasting/anchor")
                            .withSerializable("RoomInfo", roomInfo).navigation()
                } else {
                    val postcard = ARouter
                            .getInstance()
                            .build("/livecast/directbroadcasting/audience")
                            .withSerializable("RoomInfo", roomInfo)
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    postcard.group = "audience"
                    postcard.navigation()
                }
            }
        }
    }
}
