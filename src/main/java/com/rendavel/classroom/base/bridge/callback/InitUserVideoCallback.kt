/*
 * Callback that receives user video info and returns an Int display state for it.
 */
package com.rendavel.classroom.base.bridge.callback

import org.json.JSONObject

interface InitUserVideoCallback {
    fun onUserVideoInfo(info: JSONObject?)

    fun getUserVideoState(info: JSONObject?): Int
}
