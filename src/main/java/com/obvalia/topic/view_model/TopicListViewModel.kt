/*
 * Owns the single topic list that the activity, adapter and loader all share.
 */
package com.obvalia.topic.view_model

import cn.obvalia.topic.model.TopicList
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class TopicListViewModel : RendaVelViewModel() {
    val topicListLiveData: TopicListLiveData<TopicList> =
        TopicListLiveData(TopicList())

    fun createTopicViewModel(position: Int): TopicViewModel {
        val vm = TopicViewModel()
        // Positions past the end leave the new view model's topic unset, so callers read null.
        if (position < topicListLiveData.topicList.itemCount()) {
            vm.topicLiveData.setValue(topicListLiveData.topicList.itemAt(position))
        }
        return vm
    }
}
