/*
 * Exposes reads and writes of the teacher's status through a routed provider. parseData stores the
 * "status" parameter, then startService dispatches on method to ServicerStatusManager. The set
 * calls apply whatever parseData last stored. Queries are wrapped in RouteResult, and getStatus
 * returns its value in a JSON object.
 */
package com.rendavel.teacher.component

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.teacher.status.ServicerStatusManager
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import org.json.JSONObject

@Route(path = "/teacher_home/service/teacher/status", name = "freetalk提供的操作接口")
class TeacherStatusService : RendaVelProvider() {

    /**
     * Boolean from the "status" parameter; only setOffline and setBusy read it.
     */
    private var statusFlag: Boolean = false
    /**
     * 以下是相关方法
     *
     * 查询当前老师当前是否脱机
     * method=ifOffline
     * 设置老师状态是否脱机
     * method=setOffline&status=true/false
     *
     * 查询老师状态是否忙碌
     * method=isBusy
     * 设置老师状态是否忙碌
     * method=setBusy&status=true/false
     *
     * 老师状态verify
     * method=validate
     *
     * 获取老师状态
     * method=getStatus
     */
    override fun parseData(param: Param) {
        // A missing "status" gives false, so setOffline or setBusy without it sets the state to
        // false.
        statusFlag = param.getBoolean("status",false)
    }

    override fun startService(context: Activity?): RouteResult {
        when (method) {
            "ifOffline" -> {

                return RouteResult(ServicerStatusManager.getInstance().isOffline())
            }
            "setOffline" -> {
                ServicerStatusManager.getInstance().setOffline(statusFlag)
                return RouteResult(true)
            }
            "isBusy" -> {
                return RouteResult(ServicerStatusManager.getInstance().isBusy())
            }
            "setBusy" -> {
                ServicerStatusManager.getInstance().setBusy(statusFlag)
                return RouteResult(true)
            }
            "validate","" -> {
                ServicerStatusManager.getInstance().validate()
                return RouteResult(true)
            }
            "getStatus" ->{
                val result = JSONObject()
                // The status enum is sent as its value(), so callers get a plain value under the
                // "status" key rather than the enum.
                result.put("status", ServicerStatusManager.getInstance().getStatus().value())
                return RouteResult(true, result)
            }
            else -> {}
        }
        // Unknown method names fall through to here and report failure.
        return RouteResult(false)
    }
}
