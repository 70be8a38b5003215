/*
 * Carries the outcome of opening a route: a success flag plus a JSON payload that defaults to a
 * new empty object for each instance. getData and getJsonData return the same object. Because
 * callback and handled are not constructor properties, they take no part in data-class equality or
 * copy.
 */
package com.obvalia.talk.baseservice.route

import org.json.JSONObject

/**
 * 路由打开结果
 */
data class RouteResult(private val result: Boolean, private val data: JSONObject = JSONObject()) {

    /**
     * 结果回传的回调函数
     */
    private var callback: ((Boolean, JSONObject?) -> Unit)? = null

    private var handled: Boolean = false

    /**
     * 打开结果
     */
    fun isSuccess() = result

    /**
     * 结果中包含的数据
     */
    fun getData() = data

    /**
     * 结果中包含的数据
     */
    fun getJsonData() = data

    /**
     * 设置回调函数
     */
    fun setCallback(callback: ((Boolean, JSONObject?) -> Unit)?) {
        this.callback = callback
    }

    /**
     * 数据是否已经回传
     */
    fun isHandled() = handled
}
