/*
 * Shows the notice messages held by the shared NoticeMessageManager in a pull-to-refresh list. The
 * activity registers itself for message updates in onCreate and removes itself in onDestroy, and
 * each update only makes the adapter re-read the manager. Pulling up loads nothing: it ends the
 * refresh indicator and offers to clear the manager's messages. An optional ChatInfo extra, put
 * there by start, becomes the chat manager's current chat.
 */
package com.rendavel.chat.notice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import androidx.databinding.ViewDataBinding
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase
import cn.cydevex.ui.widget.queryview.QueryListView
import cn.ipalfish.im.chat.ChatInfo
import cn.ipalfish.im.chat.ChatManager
import cn.ipalfish.im.chat.OnMessageUpdateListener
import cn.ipalfish.im.comment.NoticeMessageManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.chat.R
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

@Route(path = "/message/activity/notice")
class NoticeMessageActivity : BaseBindingActivity<RendaVelViewModel, ViewDataBinding>(),
    OnMessageUpdateListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private var listView: QueryListView? = null
    /**
     * Assigned in initData; initViews passes it to the adapter, so initData has to run before
     * initViews.
     */
    private lateinit var manager: NoticeMessageManager
    private var adapter: NoticeMessageAdapter? = null


    override fun getLayoutResId(): Int {
        return R.layout.p
    }

    override fun getViews() {
        listView = findViewById(R.id.Y0)
    }

    override fun initData(): Boolean {
        manager = NoticeMessageManager.instance()
        return true
    }

    override fun initViews() {
        mNavBar?.setLeftText(getString(R.string.Z))
        val realListView: ListView? = listView?.refreshableView
        adapter = NoticeMessageAdapter(this, manager)
        realListView?.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NoticeMessageManager.instance().registerOnMessageUpdateListener(this)
        if (intent.hasExtra("chat_info")) {
            val manager = ChatManager.getInstance()
            // hasExtra only checks that the key exists; the cast expects the ChatInfo value that
            // start puts there.
            val chatInfo = intent.getSerializableExtra("chat_info") as ChatInfo
            manager.setCurrentChatInfo(chatInfo)
        }
    }

    /**
     * Paired with the registration in onCreate so the manager keeps no listener for a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        NoticeMessageManager.instance().unregisterOnMessageUpdateListener(this)
    }

    override fun registerListeners() {
        listView?.setOnRefreshListener(this)
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
    }

    /**
     * Ends the refresh indicator on the list's next message-queue turn instead of loading more,
     * then asks for confirmation. Only a left-button result (leftBtn true) clears the manager's
     * messages.
     */
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
        if (listView != null) {
            listView?.post { listView?.onRefreshComplete() }
        }
        SDAlertDlg.showDlg(getString(R.string.R), this) { leftBtn ->
            if (leftBtn) {
                manager.clear()
            }
        }.setConfirmText(getString(R.string.Y))
    }

    /**
     * The id is ignored; the adapter re-reads the whole list from the manager.
     */
    override fun onMessageUpdate(lId: Long) {
        adapter?.refresh()
    }

    override fun supportDataBinding(): Boolean {
        return false
    }

    companion object {

        /**
         * Reports an entry analytics event, whose name depends on the global build flag, then
         * launches with the ChatInfo extra that onCreate reads back.
         */
        fun start(context: Context, chatInfo: ChatInfo) {
            UMAnalyticsHelper.reportEvent(context,
                if (BaseApp.isGlobalBuild()) "podcast_comment_servicer" else "podcast_comment_customer",
                "页面进入"
            )
            val intent = Intent(context, NoticeMessageActivity::class.java)
            intent.putExtra("chat_info", chatInfo)
            context.startActivity(intent)
        }
    }
}
