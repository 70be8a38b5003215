/*
 * Callback for a draggable video progress bar: it reports drag position and returns its visibility
 * state.
 */
package com.rendavel.classroom.base.bridge.callback

import org.json.JSONObject

interface InitDragVideoCallback {

    /**
     * 拖动进度条
     */
    fun onDragVideoPosition(duration: Long, percent: Float)

    /**
     * 是否显示进度条
     */
    fun getDragVideoState(info: JSONObject?): Int

}
