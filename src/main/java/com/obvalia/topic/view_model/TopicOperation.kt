/*
 * Fetches one topic's details over HTTP and reports either the parsed topic or an error message
 * through a callback interface. The request carries the signed-in user's id and the topic id, and
 * it is tied to the given lifecycle owner.
 */
package com.obvalia.topic.view_model

import androidx.lifecycle.LifecycleOwner
import cn.obvalia.topic.model.Topic
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object TopicOperation {
    fun getTopicDetail(
        owner: LifecycleOwner?,
        topicId: Long,
        onGetTopicDetail: OnGetTopicDetail
    ) {
        HttpTaskBuilder("/topic/gettopicinfo")
            .addParam("uid", AccountHelper.instance.account2.userId)
            .addParam("topicid", topicId)
            .setLifecycleOwner(owner)
            .setListener { handleTopicDetail(onGetTopicDetail, it) }
            .execute()
    }

    private fun handleTopicDetail(
        onGetTopicDetail: OnGetTopicDetail,
        task: HttpTask?
    ) {
        if (task?.result?.success!!) {
            // The success payload is read from data.ent.info and parsed into a new Topic.
            val topic = Topic().parse(
                task.result.data.optJSONObject("ent")
                    .optJSONObject("info")
            )
            onGetTopicDetail.onSuccess(topic)
        } else {
            // On failure, the result's error text is passed to onError.
            onGetTopicDetail.onError(task.result.errorMessage())
        }
    }

    interface OnGetTopicDetail {
        fun onSuccess(topic: Topic)
        fun onError(msg: String)
    }
}
