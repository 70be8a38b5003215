/*
 * Sends live-room requests to the server: whiteboard drawing state, asking, answering and closing
 * questions, rewards, a pop fee, the share image, reports and the courseware page. Each public
 * method fills a JSONObject keyed by the room id "lid" and executes an HttpTaskBuilder task bound
 * to the view model's lifeCycleOwner. Private companion functions turn the finished HttpTask's
 * result into calls on the caller's listener. Some methods instead hand a raw HttpTask.Listener
 * straight to the builder, leaving result parsing to the caller. No state is kept between calls,
 * so the methods can be called in any order.
 */
package com.obvalia.live.common.roombase.viewmodel

import cn.ipalfish.im.picture.PictureMessageContent
import com.obvalia.baselogic.whiteboard.model.DrawInfo
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 直播间ViewModel层
 */
class DirectBroadcastingViewModel : RendaVelViewModel() {
    /**
     * Private and stateless, so only the listener lambdas below call these; each reads task.result
     * once the request finishes.
     */
    companion object {
        /**
         * 请求设置画板更新位置点
         */
        private fun onWhiteBoardPointResult(listener: OnSetWhiteBoardPoint?, task: HttpTask) {
            // A success calls onSuccess with no data; a failure passes the result's error message.
            val result = task.result
            if (result.success) {
                listener?.onSuccess()
            } else {
                listener?.onFailure(result.errorMessage())
            }
        }

        /**
         * 发送问题回调
         */
        private fun onSendQuestionResult(listener: OnSendQuestionListener?, task: HttpTask) {
            val result = task.result
            if (result.success) {
                // Success passes an empty string rather than null, so callers always get a
                // non-null message.
                listener?.onResult(true, "")
            } else {
                listener?.onResult(false, result.errorMessage())
            }
        }

        /**
         * 回答结果回调
         */
        private fun onAnswerResult(
            listener: OnAnswerQuestionListener?,
            index: Int,
            task: HttpTask
        ) {
            val result = task.result
            if (result.success) {
                // index is the same value sent as "ans": 1 reports onIgnored and 2 reports
                // onAnswered. A successful result with any other index calls nothing.
                when (index) {
                    1 -> {
                        listener?.onIgnored()
                    }
                    2 -> {
                        listener?.onAnswered()
                    }
                }
            } else {
                listener?.onFailed(result.errorMessage())
            }
        }

        /**
         * Only success is reported; a failed close calls no listener method.
         */
        private fun onCloseResult(listener: OnCloseQuestionListener?, task: HttpTask) {
            val result = task.result
            if (result.success) {
                listener?.onClosed()
            }
        }

        /**
         * 获取分享图片回调
         */
        private fun onPictureUrlResult(listener: OnGetPictureUrl?, task: HttpTask) {
            val result = task.result
            if (result.success) {
                // All three values come from the "ent" object; if "ent" is missing, each of them
                // is null.
                val imgUrl = result.data.optJSONObject("ent")?.optString("img")
                val title = task.result.data.optJSONObject("ent")?.optString("title")
                val shareRule = task.result.data.optJSONObject("ent")?.optString("sharerule")

                var imageMsg: PictureMessageContent? = null
                // The picture message is built only for a non-empty "img", so the listener gets
                // null for it while title and shareRule are passed as read.
                if (!imgUrl.isNullOrEmpty()) {
                    imageMsg = PictureMessageContent().setUrl(imgUrl)
                }

                listener?.onSuccess(imageMsg, shareRule, title)
            } else {
                listener?.onFailed(result.errorMessage())
            }
        }
    }

    /**
     * 设置画板各个点位信息权限状态
     * @param id 直播间id
     * @param drawInfos 画笔路径列表
     * @param position 画板的显示位置信息
     * @param muid 画板图片地址
     * @param seq 序号
     * @param listener 结果回调
     */
    fun setWhiteboardDrawState(id: Long, drawInfos: ArrayList<DrawInfo>?, position: DrawPositionControlInfo?, muid: String?, seq: Long, listener: OnSetWhiteBoardPoint?) {
        // paramJson is the request body; drawStateJson is later serialized to a string and nested
        // in it under "drawstate".
        val paramJson = JSONObject()
        val drawStateJson = JSONObject()
        try {
            paramJson.put("lid", id)
            // With org.json, putting a null value removes the key, so a null muid sends no "url"
            // (and no "imageurl" below).
            paramJson.put("url", muid)
            // The version field is always sent as 1.
            paramJson.put("version", 1)

            if (position != null) {
                drawStateJson.put("viewarea", position.toJson())
            }

            // The same muid goes both top-level as "url" and inside the draw state as "imageurl".
            drawStateJson.put("imageurl", muid)
            drawStateJson.put("seq", seq)

            if (null != drawInfos && drawInfos.isNotEmpty()) {
                val drawInfoList = JSONArray()
                val pathsArray = JSONArray()
                // Each stroke becomes an object holding its points under "path" plus uid and cate.
                // That object is added as a JSON string, not a nested object, to both arrays, so
                // two strokes give "drawinfos" and "paths" two strings each.
                drawInfos.forEach { drawInfo ->
                    val drawInfoJson = JSONObject()
                    val array = JSONArray()

                    val length = drawInfo.length
                    // Points are read by index from 0 to length - 1 using the stroke's indexed
                    // get.
                    for (i in 0 until length) {
                        val pointInfo = drawInfo[i]
                        array.put(pointInfo.toJson())
                    }
                    drawInfoJson.put("path", array)
                    drawInfoJson.put("uid", drawInfo.uid)
                    drawInfoJson.put("cate", drawInfo.cate)
                    drawInfoList.put(drawInfoJson.toString())
                    pathsArray.put(drawInfoJson.toString())
                }

                // For a null or empty drawInfos, neither "drawinfos" nor "paths" is written.
                paramJson.put("drawinfos", drawInfoList)
                drawStateJson.put("paths", pathsArray)
            }
            // drawstate is sent as a string holding JSON, not as a JSON object.
            paramJson.put("drawstate", drawStateJson.toString())
        } catch (e: JSONException) {
        }

        // The request is sent even if building the JSON threw; it then carries only the keys put
        // before the failure.
        HttpTaskBuilder("/ugc/livecast/whiteboard/set")
            .setParams(paramJson)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task ->
                onWhiteBoardPointResult(listener, task)
            }
            .execute()
    }

    /**
     * 提问
     */
    fun askQuestion(id: Long, question: String?, amount: Int, listener: OnSendQuestionListener?) {
        val paramJson = JSONObject()
        try {
            paramJson.put("lid", id)
            // A null question leaves out the "ques" key, because org.json's put removes a key for
            // a null value.
            paramJson.put("ques", question)
            paramJson.put("price", amount)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        HttpTaskBuilder("/ugc/livecast/question/ask")
            .setParams(paramJson)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task ->
                onSendQuestionResult(listener, task)
            }
            .execute()
    }

    /**
     * 回答提问
     */
    fun answerQuestion(id: Long, qid: Long, index: Int, listener: OnAnswerQuestionListener?) {
        val paramJson = JSONObject()
        try {
            paramJson.put("lid", id)
            paramJson.put("qid", qid)
            // The answer index is both sent to the server and passed to onAnswerResult to pick the
            // callback.
            paramJson.put("ans", index)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        HttpTaskBuilder("/ugc/livecast/question/answer")
            .setParams(paramJson)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task ->
                onAnswerResult(listener, index, task)
            }
            .execute()
    }

    fun closeQuestion(id: Long, qid: Long, listener: OnCloseQuestionListener?) {
        val paramJson = JSONObject()
        try {
            paramJson.put("lid", id)
            paramJson.put("qid", qid)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/ugc/livecast/question/close")
            .setParams(paramJson)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task ->
                onCloseResult(listener, task)
            }
            .execute()
    }

    /**
     * The listener is non-null here and receives the raw task, so the caller parses the result
     * itself.
     */
    fun rewardLive(id: Long, amount: Int, listener: HttpTask.Listener) {
        val paramJson = JSONObject()
        try {
            paramJson.put("lid", id)
            paramJson.put("amount", amount)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/ugc/livecast/reward")
            .setParams(paramJson)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener(listener)
            .execute()
    }

    /**
     * Sends only the room id; the optional listener gets the raw task.
     */
    fun payPopFee(id: Long, listener: HttpTask.Listener?) {
        val paramJson = JSONObject()
        try {
            paramJson.put("lid", id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/ugc/livecast/popfee")
            .setParams(paramJson)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener(listener).execute()
    }

    /**
     * The reply is parsed by onPictureUrlResult into a picture message, share rule and title.
     */
    fun fetchPictureUrl(id: Long, listener: OnGetPictureUrl?) {
        val paramJson = JSONObject()
        try {
            paramJson.put("lid", id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        HttpTaskBuilder("/ugc/livecast/appshare/img")
            .setParams(paramJson)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task ->
                onPictureUrlResult(listener, task)
            }.execute()
    }

    /**
     * Sends only the room id; the optional listener gets the raw task.
     */
    fun reportLive(id: Long, listener: HttpTask.Listener?) {
        val paramJson = JSONObject()
        try {
            paramJson.put("lid", id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/ugc/livecast/report")
            .setParams(paramJson)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener(listener)
            .execute()
    }

    /**
     * Fire-and-forget: with a null listener, no result or error from the server reaches the
     * caller.
     */
    fun setCoursewareIndex(id: Long, index: Int) {
        val paramJson = JSONObject()
        try {
            paramJson.put("lid", id)
            paramJson.put("idx", index)
        } catch (e: JSONException) {
            // A JSON error here is shown to the user as a toast instead of being printed.
            RendavelToastUtils.showToast(e.message)
        }
        HttpTaskBuilder("/ugc/livecast/courseware/setidx")
            .setParams(paramJson)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener(null)
            .execute()
    }
}
