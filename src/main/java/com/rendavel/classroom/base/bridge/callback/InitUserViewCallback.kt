/*
 * Callback that sets up a user view for a stream id and reports that view's display state as an
 * Int.
 */
package com.rendavel.classroom.base.bridge.callback

import org.json.JSONObject

interface InitUserViewCallback {
    /**
     * 初始化对应视频流的userview
     */
    fun onUserViewUpdate(sid: Long, streamId: String?)

    /**
     * 获取UserView显示状态
     */
    fun getUserViewState(info: JSONObject?): Int
}
