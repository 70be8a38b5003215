/*
 * Shows a chat message whose button opens a course detail screen, with one container and one
 * button for each bubble side. findViews caches these views, and setLongClickListeners attaches
 * this view's long-click handling to both containers. Each bind method wires its side's button to
 * a helper that reads the course id and type from the message's extra JSON, opens the detail
 * screen with an option marked as coming from chat, logs an analytics event and records the click.
 */
package com.rendavel.chat.message.itemview

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import com.rendavel.chat.R
import com.rendavel.chat.message.model.ChatMessageItemList
import com.rendavel.chat.message.model.Type
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.course.base.Course
import com.obvalia.course.detail.CourseDetailOption
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.course.CourseType

import org.json.JSONException
import org.json.JSONObject

class ChatMessageItemViewPrepare(
    context: Context,
    type: Type,
    messageItem: ChatMessageItemList.MessageItem
) :
    ChatMessageItemView(context, type, messageItem) {

    companion object {
        private fun openCourseDetailLeft(
            messageItem: ChatMessageItemList.MessageItem,
            chatItemViewPrepare: ChatMessageItemViewPrepare, v: View?
        ) {
            // kid and ctype are read with optLong and optInt, so a missing key yields 0 rather
            // than an exception. Only a failed parse of the extra string reaches the catch, which
            // skips both navigation and the analytics event; the click is still tracked
            // afterwards.
            try {
                val jsonObject =
                    JSONObject(messageItem.message.extra())
                val option = CourseDetailOption()
                option.channel = Channel.kAppLogic
                option.fromChat = true
                CourseDetailActivity.open(
                    chatItemViewPrepare.context,
                    Course(
                        jsonObject.optLong("kid"),
                        CourseType.fromValue(jsonObject.optInt("ctype"))
                    ),
                    option
                )
                UMAnalyticsHelper.onEvent(
                    chatItemViewPrepare.context,
                    "PreviewPage",
                    "完成预习点击试听"
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        /**
         * Performs the same steps as openCourseDetailLeft for the right-side button.
         */
        private fun openCourseDetailRight(
            messageItem: ChatMessageItemList.MessageItem,
            chatItemViewPrepare: ChatMessageItemViewPrepare, v: View?
        ) {
            try {
                val jsonObject =
                    JSONObject(messageItem.message.extra())
                val option = CourseDetailOption()
                option.channel = Channel.kAppLogic
                option.fromChat = true
                CourseDetailActivity.open(
                    chatItemViewPrepare.context,
                    Course(
                        jsonObject.optLong("kid"),
                        CourseType.fromValue(jsonObject.optInt("ctype"))
                    ),
                    option
                )
                UMAnalyticsHelper.onEvent(chatItemViewPrepare.context, "PreviewPage", "完成预习点击试听")

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    //完成预习消息的容器
    private lateinit var llLeftPrepareContainer: LinearLayout
    private lateinit var llRightPrepareContainer: LinearLayout

    //查看预习的按钮
    private lateinit var btnLeftPrepare: Button
    private lateinit var btnRightPrepare: Button

    /**
     * Touches the lateinit containers, so findViews must already have run.
     */
    override fun setLongClickListeners() {
        super.setLongClickListeners()
        llLeftPrepareContainer.setOnLongClickListener(this)
        llRightPrepareContainer.setOnLongClickListener(this)
    }

    /**
     * Each bind replaces the button's previous listener, so a tap opens the course from the most
     * recently bound message.
     */
    override fun bindLeftMessage(messageItem: ChatMessageItemList.MessageItem) {
        super.bindLeftMessage(messageItem)

        btnLeftPrepare.setOnClickListener { view: View ->
            openCourseDetailLeft(
                messageItem, this, view
            )
        }
    }

    override fun bindRightMessage(messageItem: ChatMessageItemList.MessageItem) {
        super.bindRightMessage(messageItem)

        btnRightPrepare.setOnClickListener { view ->
            openCourseDetailRight(
                messageItem, this, view
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_item_chat_message_prepare
    }

    /**
     * These ids must exist in view_item_chat_message_prepare, the layout that getLayoutId returns.
     */
    override fun findViews(rootView: View) {
        super.findViews(rootView)

        llLeftPrepareContainer = rootView.findViewById(R.id.llLeftPrepareContainer)
        btnLeftPrepare = rootView.findViewById(R.id.btnLeftPrepare)

        llRightPrepareContainer = rootView.findViewById(R.id.llRightPrepareContainer)
        btnRightPrepare = rootView.findViewById(R.id.btnRightPrepare)
    }
}
