/*
 * Loads a topic by id and then opens its detail screen through the router. The fetched topic goes
 * through a LiveData observed by the calling activity, so navigation runs under that activity's
 * lifecycle.
 */
package com.obvalia.topic.view_model

import androidx.fragment.app.FragmentActivity
import cn.obvalia.topic.model.Topic
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils

class TopicViewModel : RendaVelViewModel() {
    val topicLiveData: TopicLiveData<Topic> = TopicLiveData()

    fun jumpToTopicDetail(owner: FragmentActivity, topicId: Long) {
        // Each call creates its own LiveData and observer, separate from the topicLiveData field.
        val topicLiveData = TopicLiveData<Topic>()
        topicLiveData.observe(owner) { topic ->
            navigateToTopicDetail(topic)
        }

        TopicOperation.getTopicDetail(
            lifeCycleOwner, topicId,
            object : TopicOperation.OnGetTopicDetail {
                override fun onSuccess(topic: Topic) {
                    topicLiveData.setValue(topic)
                }

                override fun onError(msg: String) {
                    RendavelToastUtils.instance.showToast(msg)
                }
            }
        )
    }

    private fun navigateToTopicDetail(topic: Topic?) {
        // A null topic skips navigation; otherwise the topic is passed to the detail route as a
        // serializable extra.
        topic?.let {
            ARouter.getInstance().build("/topic/topic/detail").withSerializable(" topic", topic)
                .navigation()
        }
    }
}
