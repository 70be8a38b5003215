/*
 * Fetches the user's area code from a server endpoint and passes the result to waiting callbacks.
 * fetchAreaCode sets areaCode and isInterArea, then notifyCallbacks runs both callback lists and
 * empties them. whenInterAreaKnown queues a callback while areaCode is still null, and otherwise
 * answers at once.
 */
package com.obvalia.baselogic.arse

import com.obvalia.baselogic.utils.CountryUtils
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.LogEx

/**
 * @Description: 根据IP判断用户所在地区
 */


object AreaByIPHelper {
    private var areaCode: String? = null

    // 当前IP是否是国际IP
    private var isInterArea = false

    private val areaCallbacks = mutableListOf<(code: String) -> Unit>()
    private val interCallbacks = mutableListOf<(isInter: Boolean) -> Unit>()

    @JvmStatic
    fun whenInterAreaKnown(function: (isInter: Boolean) -> Unit) {
        // The null areaCode, not isInterArea, shows whether a result is known yet, because false
        // is also isInterArea's starting value.
        if (areaCode == null) {
            interCallbacks.add(function)
        } else {
            function.invoke(isInterArea)
        }
    }


    private fun defaultAreaCode(): String {
        val locale = ContextUtil.getContext().resources.configuration.locale
        return CountryUtils.resolveCountryCode(null, locale)
    }

    @JvmStatic
    fun fetchAreaCode() {
        HttpTaskBuilder("/baseapi/base/account/area/get")
            .setListener { task ->
                val result = task.result
                val code = if (result.success) {
                    result.data?.optString("area")
                } else null // 接口错误时区号为空
                // A failed request or null data falls back to the device locale's code.
                areaCode = code ?: defaultAreaCode()
                // Only the code "86" gives false. For example, "1" or a locale fallback such as
                // "44" gives true.
                isInterArea = areaCode != "86"
                LogEx.log("AreaByIPHelper areaCode=$areaCode isInterArea=$isInterArea")
                notifyCallbacks()
            }.execute()
    }

    private fun notifyCallbacks() {
        areaCallbacks.forEach {
            it(areaCode!!)
        }
        interCallbacks.forEach {
            it(isInterArea)
        }
        // Clearing the lists after both loops means each queued callback runs once per fetch.
        areaCallbacks.clear()
        interCallbacks.clear()
    }
}
