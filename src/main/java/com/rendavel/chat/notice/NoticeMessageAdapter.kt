/*
 * Adapts the notice message manager's list to a ListView, reading count and items from the manager
 * on every call. Each row shows the sender's avatar and nickname, the text parsed from the
 * message's JSON content and a formatted time, with colours that tell read from unread messages.
 * Clicking a row marks the message read, redraws the list after a short delay and opens a screen
 * chosen by the message type, using ids from the same JSON. Tapping the avatar opens the sender's
 * profile.
 */
package com.rendavel.chat.notice

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.ipalfish.im.chat.ChatMessage
import cn.ipalfish.im.chat.ChatMessageType
import cn.ipalfish.im.comment.NoticeMessageManager
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.R
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.comment.Comment
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.MemberInfo
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil
import org.json.JSONException
import org.json.JSONObject

class NoticeMessageAdapter(
    context: Context,
    manager: NoticeMessageManager
) : BaseAdapter() {
    private val context: Context
    /**
     * Count and items are read from this manager at each call, so changes there appear after
     * notifyDataSetChanged.
     */
    private val manager: NoticeMessageManager = manager

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView: View? = convertView
        val viewHolder: ViewHolder
        if (null == convertView) {
            viewHolder = ViewHolder()
            // Inflated with no parent, so the root has no layout params and the null branch below
            // creates them.
            convertView = LayoutInflater.from(context).inflate(R.layout.N, null)

            viewHolder.avatarView = convertView.findViewById(R.id.T0)
            viewHolder.nameView = convertView.findViewById(R.id.e2)
            viewHolder.contentView = convertView.findViewById(R.id.A1)
            viewHolder.timeView = convertView.findViewById(R.id.C2)
            viewHolder.clickView = convertView.findViewById(R.id.n1)
            viewHolder.divider = convertView.findViewById(R.id.b3)
            convertView.tag = viewHolder

            // The cast is to a nullable type, so a missing value reaches the null branch instead
            // of failing.
            var layoutParams =
                convertView.layoutParams as AbsListView.LayoutParams?
            if (null == layoutParams) {
                layoutParams = AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AndroidPlatformUtil.dpToPx(70f, context)
                )
            } else {
                layoutParams.height = AndroidPlatformUtil.dpToPx(70f, context)
            }
            convertView.layoutParams = layoutParams
        } else {
            viewHolder = convertView.tag as ViewHolder
        }
        // Indexes the manager's current list, so position must be below getCount.
        val chatMessage: ChatMessage = getItem(position) as ChatMessage
        ImageLoadUtil.getImageLoader().displayCircleImage(
            chatMessage.getSender().avatarUrl,
            viewHolder.avatarView,
            R.mipmap.b
        )
        // The listener is set on every bind, so a recycled row opens the profile of the message it
        // now shows, not an earlier one.
        viewHolder.avatarView?.setOnClickListener {
            val profile = ARouter.getInstance().build("/app_common/service/profile").navigation()
            if (profile is ProfileService) {
                profile.openProfile(context, chatMessage.getSender())
            }
        }
        viewHolder.nameView?.text = chatMessage.getSender().nickname
        // Message content is a JSON string whose "content" field is the visible text. If it does
        // not parse, the error is logged and this row's text and click listener are cleared.
        try {
            val jsonObject = JSONObject(chatMessage.getContent())
            viewHolder.contentView?.text = jsonObject.optString("content")
            // The listener captures this row's message and parsed JSON and is replaced on each
            // bind.
            viewHolder.clickView?.setOnClickListener { handleNoticeClick(viewHolder.clickView, chatMessage, jsonObject) }
        } catch (e: JSONException) {
            e.printStackTrace()
            viewHolder.contentView?.text = ""
            viewHolder.clickView?.setOnClickListener(null)
        }
        viewHolder.timeView?.text = TimeUtil.formatTime(chatMessage.getTime())
        // Hides the divider under the last row; for example, with 5 messages only position 4 has
        // none. Recycled rows get it back explicitly.
        if (position == count - 1) {
            viewHolder.divider?.visibility = View.GONE
        } else {
            viewHolder.divider?.visibility = View.VISIBLE
        }
        // Both branches set colours because recycled views keep the previous row's colours; unread
        // rows use different name and time colours.
        if (chatMessage.isRead()) {
            viewHolder.nameView?.setTextColor(ResourcesUtils.getColor(context, R.color.e))
            viewHolder.timeView?.setTextColor(ResourcesUtils.getColor(context, R.color.e))
        } else {
            viewHolder.nameView?.setTextColor(ResourcesUtils.getColor(context, R.color.d))
            viewHolder.timeView?.setTextColor(ResourcesUtils.getColor(context, R.color.c))
        }
        return convertView
    }

    override fun getCount(): Int {
        return manager.commentMessages().size
    }

    override fun getItem(position: Int): Any {
        return manager.commentMessages()[position]
    }

    /**
     * Every item reports id 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    inner class ViewHolder {
        var avatarView: ImageView? = null
        var nameView: TextView? = null
        var contentView: TextView? = null
        var timeView: TextView? = null
        var clickView: View? = null
        var divider: View? = null
    }

    init {
        this.context = context
    }

    /**
     * Reports a click event, marks the message read and schedules a redraw, then routes by message
     * type. Types not listed below only get the read marking and redraw.
     */
    private fun handleNoticeClick(
        v: View?,
        chatMessage: ChatMessage,
        jsonObject: JSONObject
    ) {
        UMAnalyticsHelper.reportEvent(context,
            if (BaseApp.isGlobalBuild()) "podcast_comment_servicer" else "podcast_comment_customer",
            "点击评论提醒")
        manager.markAsRead(chatMessage)
        // The redraw is delayed 500 ms on the clicked view, so the row's read colours update after
        // the click; nothing is scheduled if v is null.
        v?.postDelayed({ refreshAdapter() }, 500)
        if (chatMessage.getType() === ChatMessageType.kPodcastCommentMessage ||
            chatMessage.getType() === ChatMessageType.kLikeMessage
        ) {
            val param = Param()
            // lid may arrive as a number or a string; it is turned into text and parsed as a Long
            // podcast id.
            param.put("podcastId", jsonObject.opt("lid").toString().toLong())
            RouterConstants.openRoute(
                context as Activity,
                "/moments/podcast/detail",
                param
            )
            UMAnalyticsHelper.reportEvent(context,
                if (BaseApp.isGlobalBuild()) "podcast_comment_servicer" else "podcast_comment_customer",
                if (chatMessage.getType() === ChatMessageType.kPodcastCommentMessage) "点击评论提醒" else "点击赞提醒"
            )
        } else if (chatMessage.getType() == ChatMessageType.kNoteCommentMessage) {
            // Note comments open the note detail by lid, and the new-task flag is set on this
            // navigation.
            ARouter.getInstance().build("/note/activity/detail")
                .withLong("note_id", jsonObject.opt("lid").toString().toLong()).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
        } else if (chatMessage.getType() == ChatMessageType.kDirectBroadcastingComment) {
            // Live broadcast comments open the room given by lid, with a refer id of 0.
            ARouter.getInstance().build("/livecast/directbroadcasting/detail")
                .withLong("room_id", jsonObject.opt("lid").toString().toLong())
                .withLong("refer_id", 0)
                .navigation()
        } else if (chatMessage.getType() == ChatMessageType.kProgramComment) {
            // Program and course routes need an Activity and are skipped otherwise; the course
            // route does not use the message's ids.
            if (context is Activity) {
                RouterConstants.openRoute(context, "/program/${jsonObject.opt("lid")}")
            }
        } else if (chatMessage.getType() == ChatMessageType.kCourseComment) {
            if (context is Activity) {
                RouterConstants.openRoute(context, "/course/record")
            }
        } else if (chatMessage.getType() == ChatMessageType.kFollowMessage) {
            UMAnalyticsHelper.reportEvent(context,
                if (BaseApp.isGlobalBuild()) "podcast_comment_servicer" else "podcast_comment_customer",
                "点击关注提醒")
            val profile = ARouter.getInstance().build("/app_common/service/profile").navigation()
            if (profile is ProfileService) {
                // Only uid and cate come from the JSON; the other profile fields are passed as
                // empty strings.
                profile.openProfile(context, MemberInfo(
                    jsonObject.optLong("uid"),
                    "",
                    "",
                    "",
                    jsonObject.optInt("cate")
                ))
            }
        } else if (chatMessage.getType() === ChatMessageType.kGeneralComment) {
            // Only topic comments are handled: bussid is passed as topicId to the topic service,
            // and other comment types do nothing.
            val type = Comment.CommentType.fromValue(jsonObject.optInt("commenttype"))
            val busyId = jsonObject.optLong("bussid")
            if (type === Comment.CommentType.kTopic) {
                val provider: RendaVelProvider? = ARouter.getInstance().build("/topic/service/data").navigation() as? RendaVelProvider
                val args = Bundle()
                args.putLong("topicId", busyId)
                provider?.startService(context as Activity, args)
            }
        }
    }

    /**
     * Used only by the delayed redraw in handleNoticeClick; refresh does the same for outside
     * callers such as the activity's update listener.
     */
    private fun refreshAdapter() {
        notifyDataSetChanged()
    }

    fun refresh() {
        notifyDataSetChanged()
    }
}
