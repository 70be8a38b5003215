/*
 * Routed service that opens a topic's detail screen from a topic id. parseData stores the id, so
 * it must run before startService, or the fetch uses 0. startService fetches the topic and, on
 * success, navigates with the topic attached.
 */
package com.obvalia.topic

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import cn.obvalia.topic.model.Topic
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.topic.view_model.TopicOperation

@Route(path = "/topic/service/data")
class TopicService : RendaVelProvider() {
    private var topicId = 0L

    override fun parseData(param: Param) {
        topicId = param.getLong("topicId")
    }

    override fun startService(activity: Activity?): RouteResult {
        TopicOperation.getTopicDetail(
            HttpTaskBuilder.ownerOf(activity),
            topicId,
            object : TopicOperation.OnGetTopicDetail {
                override fun onError(msg: String) {
                    RendavelToastUtils.showToast(msg)
                }

                override fun onSuccess(topic: Topic) {
                    // The extra key must match exactly the one TopicDetailActivity reads, or that
                    // screen's initData returns false.
                    ARouter.getInstance().build("/topic/topic/detail").withSerializable(" topic", topic)
                        .navigation()
                }
            })
        // Reports success at once, before the fetch finishes; a later failure only shows a toast.
        return RouteResult(true)
    }

}
