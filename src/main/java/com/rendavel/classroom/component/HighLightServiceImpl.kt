package com.rendavel.classroom.component

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseservice.query.ServerUrlUtil
import com.obvalia.talk.baseservice.service.HighLightService

/**
 * Opens a lesson's highlight: the server's page of the class record's part from startTime to
 * endTime (seconds), in the web view.
 */
@Route(path = "/junior_afterclass/service/hightlight", name = "highlight")
class HighLightServiceImpl : HighLightService {
    override fun init(context: Context?) {
    }

    override fun openHighlight(activity: Activity, lessonId: Long, startTime: Long, endTime: Long, recordId: Long) {
        val url = ServerUrlUtil.serverUrl() + "/classroom/highlight?lessonid=" + lessonId + "&recordid=" + recordId +
            "&start=" + startTime + "&end=" + endTime
        ARouter.getInstance().build("/webview/web/webview").withString("url", url).navigation(activity)
    }
}
