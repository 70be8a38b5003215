/*
 * Shows one topic with its comments. initData takes the Topic from the intent and creates a
 * CommentList tied to the activity lifecycle. initViews puts the topic header above the comment
 * list and starts the first load, and registerListeners wires up taps, long presses and the
 * comment box. Tapping a comment posts a StartComment event, which onEventMainThread turns into an
 * open reply box. Sending adds the new comment and jumps to the first comment row once the list
 * reports an update. Global builds keep the comment box visible; other builds show a call button
 * until the user starts commenting.
 */
package com.obvalia.topic.view.topic_detail

import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.cydevex.data.list.BaseList
import cn.cydevex.ui.widget.XCEditSheet
import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.web.IWebBridge
import cn.ipalfish.im.voice.AudioUploadOperation
import cn.obvalia.topic.model.Topic
import cn.obvalia.topic.view.teacher_list.TopicTeacherListActivity
import cn.obvalia.topic.view.topic_detail.EventType
import cn.obvalia.topic.view.topic_detail.TopicDetailHeaderHolder
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.comment.Comment
import com.obvalia.baselogic.comment.CommentAdapter
import com.obvalia.baselogic.comment.CommentView
import com.obvalia.baselogic.comment.opertaion.CommentOperation
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.topic.R
import com.obvalia.topic.databinding.ActivityTopicDetailBinding
import com.obvalia.topic.model.CommentList
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.FormatUtils
import de.greenrobot.event.EventBus

@Route(path = "/topic/topic/detail")
class TopicDetailActivity : BaseBindingActivity<RendaVelViewModel, ActivityTopicDetailBinding>(),
    CommentView.CommentViewListener, BaseList.OnListUpdateListener {
    /**
     * Set in initData; every later step reads it, so nothing may run if initData returned false.
     */
    private lateinit var topic: Topic
    private lateinit var commentList: CommentList
    private lateinit var headerHolder: TopicDetailHeaderHolder

    companion object

    /**
     * Set only after a successful send, and cleared by the next onListUpdate, so a plain refresh
     * never moves the list.
     */
    private var scrollPending = false

    private val topicId: Long
        get() = topic.mTopicId
    /**
     * Used to defer the scroll in onListUpdate until the current main-thread work has finished.
     */
    private val handler = Handler()

    override fun getLayoutResId(): Int {
        return R.layout.activity_topic_detail
    }

    override fun supportDataBinding(): Boolean {
        return true
    }

    override fun needMonitorKeyboard(): Boolean {
        return true
    }

    override fun initData(): Boolean {
        UMAnalyticsHelper.onEvent(
            this,
            "Topic_Detail_Page",
            "页面进入"
        )
        // A missing extra, or one of another type, ends init with false instead of throwing.
        topic = intent.getSerializableExtra(" topic") as? Topic ?: return false
        // An id of 0 is treated as no topic, the same value TopicService uses when no id was
        // parsed.
        if (topic.mTopicId == 0L) {
            return false
        }

        // The list is keyed by the topic type and id, the same pair used later for sending and
        // deleting comments.
        commentList = CommentList(Comment.CommentType.kTopic, topicId)
        lifecycle.addObserver(commentList)
        return true
    }

    override fun initViews() {
        mBindingView.navBar.setRightTextColor(ResourcesUtils.getColor(this, R.color.nav_right_text))
        // Global builds let users comment straight away; other builds show only the call button
        // until a StartComment event opens the comment box.
        if (BaseApp.isGlobalBuild()) {
            mBindingView.callButton.visibility = View.GONE
            mBindingView.commentView.visibility = View.VISIBLE
        } else {
            mBindingView.callButton.visibility = View.VISIBLE
            mBindingView.commentView.visibility = View.GONE
        }
        val textView: TextView = mBindingView.tvPrice
        textView.text = getString(R.string.topic_price_format, FormatUtils.formatMoney(topic.mPrice))
        // The comment box opens read-only here.
        mBindingView.commentView.setEditable(false)
        mBindingView.commentView.setAddPhotoButtonImageDrawable(
            ResourcesUtils.getDrawable(
                this,
                R.drawable.ic_add_photo
            )
        )
        headerHolder = TopicDetailHeaderHolder(this)
        headerHolder.bindTopic(topic)

        // init must run before refreshableView is read and a header is added to it.
        mBindingView.queryListView.init()
        val refreshableView: ListView = mBindingView.queryListView.refreshableView
        refreshableView.addHeaderView(headerHolder.getHeaderView())
        val adapter = CommentAdapter(this, commentList)
        mBindingView.queryListView.setLoaderAdapter(commentList, adapter)
        // Starts the first load; results arrive through onListUpdate, which is registered in
        // registerListeners.
        commentList.refresh()
    }

    override fun registerListeners() {
        // Registered after initViews has already called refresh.
        commentList.registerOnListUpdateListener(this)
        mBindingView.commentView.setCommentViewListener(this)
        mBindingView.callButton.setOnClickListener {
            UMAnalyticsHelper.onEvent(
                this,
                "Topic_Detail_Page",
                "点击底部呼叫按钮"
            )
            TopicTeacherListActivity.start(this, topic)
        }
        mBindingView.queryListView.refreshableView
            .onItemClickListener = AdapterView.OnItemClickListener { _,
                                                                     _,
                                                                     i,
                                                                     _ ->
            // positions below 2 are header rows
            if (i < 2) {
                return@OnItemClickListener
            }
            val event = Event(EventType.StartComment)
            // List positions are offset by the two header rows, so position 2 maps to comment 0
            // and position 5 to comment 3. A null comment still opens the box, but without a reply
            // target.
            event.setData(commentList.itemAt(i - 2))
            EventBus.getDefault().post(event)
        }

        mBindingView.queryListView.refreshableView.onItemLongClickListener =
            AdapterView.OnItemLongClickListener { _, _, i, _ ->
                if (i < 2) {
                    return@OnItemLongClickListener false
                }

                // Returning true at the end consumes the long press even when no sheet is shown,
                // so a normal click does not follow it.
                val comment = commentList.itemAt(i - 2) as Comment?

                // only the author may delete a comment
                if (comment != null && comment.getAuthorId() == AccountHelper.account2.getUserId()) {
                    val items = ArrayList<XCEditSheet.Item>()
                    items.add(XCEditSheet.Item(1, getString(R.string.delete)))
                    // Item id 1 is the only choice offered, so any other value, such as a cancel,
                    // does nothing.
                    XCEditSheet.show(this, null, items) { which: Int ->
                        if (1 == which) {
                            CommentOperation.deleteComment(
                                this,
                                Comment.CommentType.kTopic,
                                topicId,
                                comment.getCommentId(),
                                object : CommentOperation.OnDeleteComment {
                                    override fun onDeleteSuccess() {
                                        // The comment is removed locally only after the server
                                        // confirms the delete.
                                        commentList.removeItem(comment)
                                    }

                                    override fun onDeleteFailed(msg: String) {
                                        RendavelToastUtils.showToast(msg)
                                    }
                                })
                        }
                    }
                }
                true
            }
    }

    override fun onEventMainThread(event: Event) {
        if (event.getType() === EventType.StartComment) {
            if (event.getData() != null) {
                // Replying targets the tapped comment; an event without data leaves the current
                // target as it is.
                mBindingView.commentView.setCurrentComment(event.getData() as Comment)
            }
            mBindingView.commentView.visibility = View.VISIBLE
            mBindingView.callButton.visibility = View.GONE
            // The keyboard is shown last so the box is already visible when it gains focus.
            mBindingView.commentView.showKeyboard(this)
        } else {
            super.onEventMainThread(event)
        }
    }

    override fun onInputStart() {}

    override fun onCommentSend(
        comment: Comment?,
        content: String?,
        duration: Int,
        extra: String?,
        images: ArrayList<String>?
    ) {
        // The keyboard is hidden and a blocking progress HUD shown until one of the two callbacks
        // dismisses it.
        AndroidPlatformUtil.hideSoftInput(this)
        XCProgressHUD.show(this)
        CommentOperation.sendComment(
            this,
            Comment.CommentType.kTopic,
            topicId,
            comment,
            content,
            duration,
            extra,
            object :
                CommentOperation.OnSendComment {
                override fun onSendFailed(msg: String) {
                    XCProgressHUD.dismiss(this@TopicDetailActivity)
                    RendavelToastUtils.showToast(msg)
                }

                override fun onSendSuccess(comment: Comment) {
                    XCProgressHUD.dismiss(this@TopicDetailActivity)
                    // Set before addItem so that the list update it triggers sees the flag.
                    scrollPending = true
                    commentList.addItem(comment)
                    mBindingView.commentView.clear()
                }
            })
    }

    override fun onAudioRecorded(path: String?) {
        // The upload runs on its own; only the returned message is handed to the comment box,
        // which then attaches it to the comment being written.
        AudioUploadOperation.upload(path, object : IWebBridge.OnAudioUploaded {
            override fun onUploadSuccess(msg: String) {
                mBindingView.commentView.onAudioUploaded(msg)
            }

            override fun onUploadFailure(msg: String) {
                RendavelToastUtils.showToast(msg)
            }
        })
    }

    override fun onListUpdate() {
        // after sending a comment, scroll to the first comment once the list has updated
        if (scrollPending) {
            scrollPending = false
            handler.post(object : Runnable {
                override fun run() {
                    // Position 2 is the first row after the two headers, which is the first
                    // comment.
                    mBindingView.queryListView.refreshableView.setSelection(2)
                }
            })
        }
    }

    override fun onKeyboardStateChange(isShown: Boolean) {
        super.onKeyboardStateChange(isShown)

        if (!isShown) {
            mBindingView.commentView.onKeyboardHidden()
        }

        if (!isShown) {
            mBindingView.commentView.onKeyboardHidden()
            // An empty comment box closes back to the call button on non-global builds; a draft
            // with content keeps the box open.
            if (!mBindingView.commentView.hasContent() && !BaseApp.isGlobalBuild()) {
                mBindingView.commentView.visibility = View.GONE
                mBindingView.callButton.visibility = View.VISIBLE
            }
        }
    }

    override fun onNavBarRightViewClick() {
        // The right nav button opens the topic list route.
        ARouter.getInstance().build("/topic/topic/list").navigation()
    }
}
