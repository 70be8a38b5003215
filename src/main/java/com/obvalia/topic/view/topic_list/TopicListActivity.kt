/*
 * Shows a paged topic list and opens a topic's detail screen when a row is tapped. initViews
 * builds the adapter over the view model's shared TopicList, hands both to the refreshable list
 * view as its loader source and starts the first load. registerListeners makes this activity the
 * row click handler, and onDestroy detaches it again.
 */
package com.obvalia.topic.view.topic_list

import android.view.View
import android.widget.AdapterView
import cn.obvalia.topic.model.Topic
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.topic.databinding.ActivityTopicListBinding
import com.obvalia.topic.view_model.TopicListViewModel
import com.obvalia.topic.view_model.TopicViewModel

@Route(path = "/topic/topic/list")
class TopicListActivity : BaseBindingActivity<TopicListViewModel, ActivityTopicListBinding>(),
    AdapterView.OnItemClickListener {
    override fun getLayoutResId(): Int {
        return com.obvalia.topic.R.layout.activity_topic_list
    }

    override fun initViews() {
        UMAnalyticsHelper.reportEvent(this@TopicListActivity, "Topic_List_Page", "页面进入")
        mBindingView.adapter = TopicListAdapter(this@TopicListActivity, mViewModel)
        // Loader and adapter are given the same TopicList instance, so the items the loader adds
        // are the ones the adapter draws.
        mBindingView.queryListView
            .setLoaderAdapter(mViewModel.topicListLiveData.topicList, mBindingView.adapter)
        mBindingView.queryListView.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        mBindingView.queryListView.refreshableView.onItemClickListener = null
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Row positions run one ahead of list indices, so position 1 reads item 0; a missing item
        // falls back to topic id 0.
        val topic: Topic? = mViewModel?.topicListLiveData?.topicList?.itemAt(position - 1)
        RendaVelViewModel.getViewModel(
            application,
            this,
            TopicViewModel::class.java,
            this
        )
            .jumpToTopicDetail(
                this, topic?.mTopicId
                    ?: 0L
            )
    }

    override fun registerListeners() {
        mBindingView.queryListView.refreshableView.onItemClickListener = this
    }
}
