/*
 * Sends whiteboard updates for a call room to the server: single draw positions, whole drawings
 * with their paths, and the board's backing resource. Each method builds JSON parameters, posts
 * them through HttpTaskBuilder and maps the result's success flag onto a small callback interface.
 * Both draw methods share the /rtc/whiteboard/draw endpoint and differ only in how drawinfo is
 * built.
 */
package com.rendavel.freetalk.operation

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.obvalia.baselogic.whiteboard.model.DrawInfo
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object WhiteBoardOperation {

    /**
     * 设置白板点是否成功
     */
    interface OnSetWhiteBoardPoint {
        /**
         * 设置白板点成功
         */
        fun onPointSucceeded()

        /**
         * 设置白板点失败
         * @param errMsg 失败原因
         */
        fun onPointFailed(errMsg: String?)
    }

    /**
     * 通知后台设置白板信息
     * @param roomId 房间id
     * @param drawType 画画点类型
     * @param controlInfo 当前画画点信息
     * @param point 消息回调
     */
    fun sendDrawPosition(
        context: Context?,
        roomId: Long,
        drawType: Int,
        controlInfo: DrawPositionControlInfo,
        point: OnSetWhiteBoardPoint?
    ) {
        val params = JSONObject()
        // JSON errors in the draw methods are swallowed silently and the request is still sent.
        try {
            params.put("dtype", drawType)
            params.put("roomid", roomId)
            // drawinfo is put as serialized text, not as a nested object, so the server receives a
            // JSON string inside the parameters.
            params.put("drawinfo", controlInfo.toJson().toString())
        } catch (e: JSONException) {
            // no implementation
        }
        HttpTaskBuilder("/rtc/whiteboard/draw")
            .setParams(params)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
            .setListener {
                // A null callback means the result is simply dropped; failures pass the server's
                // error message.
                if (it.result.success) {
                    point?.onPointSucceeded()
                } else {
                    point?.onPointFailed(it.result.errorMessage())
                }
            }
            .execute()
    }

    /**
     * 通知后台设置白板信息
     * @param roomId 房间id
     * @param drawType 画图类型
     * @param info 当前画图信息
     * @param point 消息回调
     */
    fun sendDrawInfo(context: Context?, roomId: Long, drawType: Int, info: DrawInfo?, point: OnSetWhiteBoardPoint?) {
        val params = JSONObject()
        val drawInfo = JSONObject()
        val paths = JSONArray()
        try {
            // With a null info, drawinfo still carries an empty path array but no uid or cate.
            info?.let {
                drawInfo.put("uid", it.getUid())
                drawInfo.put("cate", it.getCate())
                // Elements 0 to getLength()-1 are serialized in order; for example, a length of 3
                // gives a path array of three objects.
                for (i in 0 until it.getLength()) {
                    paths.put(it[i].toJson())
                }
            }
            drawInfo.put("path", paths)
            params.put("dtype", drawType)
            params.put("roomid", roomId)
            // As in sendDrawPosition, drawinfo goes out as a string of the assembled object.
            params.put("drawinfo", drawInfo.toString())
        } catch (e: JSONException) {
            // no implementation
        }
        HttpTaskBuilder("/rtc/whiteboard/draw")
            .setParams(params)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
            .setListener(fun(it: HttpTask) {
                if (it.result.success) {
                    point?.onPointSucceeded()
                } else {
                    point?.onPointFailed(it.result.errorMessage())
                }
            })
            .execute()
    }


    /**
     * 设置白板是否成功
     */
    interface OnSetWhiteBoard {
        /**
         * 设置白板成功
         */
        fun onSetSucceeded()

        /**
         * 设置白板失败
         * @param errMsg 失败原因
         */
        fun onSetFailed(errMsg: String)
    }

    /**
     * 设置白板
     * @param roomId  房间id
     * @param lessonId 课程id
     * @param url 资源url
     */
    fun setWhiteBoard(owner: LifecycleOwner?, roomId: Long, lessonId: Long, pid: Long, url: String, board: OnSetWhiteBoard?) {
        val params = JSONObject()
        try {
            params.put("roomid", roomId)
            params.put("url", url)
            params.put("lessonid", lessonId)
            params.put("pid", pid)
        } catch (e: JSONException) {
            // Unlike the draw methods, a JSON error here shows a toast with the exception message,
            // and the request is still sent afterwards.
            RendavelToastUtils.showToast(e.message)
        }
        HttpTaskBuilder("/rtc/whiteboard/set")
            .setParams(params)
            .setLifecycleOwner(owner)
            .setListener(fun(it: HttpTask) {
                // Success calls onSetSucceeded; otherwise onSetFailed receives the server's error
                // message.
                if (it.result.success) {
                    board?.onSetSucceeded()
                } else {
                    board?.onSetFailed(it.result.errorMessage())
                }
            })
            .execute()
    }



}
