/*
 * Wraps schedule-table HTTP endpoints for checking an appointment, clearing slots, opening or
 * closing slots, switching the official-only flag and fetching close tips. Each public method
 * builds an HttpTaskBuilder request with its parameters and attaches a lifecycle owner, passed in
 * directly or obtained through HttpTaskBuilder.ownerOf(context). It then registers a listener that
 * hands the finished HttpTask to a handler. Handlers read task.result, branch on success and
 * report through the callback or listener passed in, which may be null. Failed single open and
 * close calls also post a kScheduleRefresh event on the default EventBus.
 */
package com.obvalia.base.appointment.operation

import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner

import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event

import de.greenrobot.event.EventBus

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ScheduleTableOperation {


    /**
     * Sends stamp, teaid and kid as request parameters. On success, the success callback receives
     * the response's "ent" object. On failure, failed runs without any error detail.
     */
    fun checkAppointment(
        context: Context?,
        teacherId: Long,
        stamp: Long,
        kid: Long,
        failed: () -> Unit,
        success: (result: JSONObject?) -> Unit
    ) {

        HttpTaskBuilder("/kidapi/appointment/stu/check")
            .addParam("stamp", stamp)
            .addParam("teaid", teacherId)
            .addParam("kid", kid)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
            .setListener { task -> handleCheckResult(success, failed, task) }
            .execute()
    }

    private fun handleCheckResult(
        success: (result: JSONObject?) -> Unit,
        failed: () -> Unit,
        task: HttpTask
    ) {
        val response = task.result
        if (response.success) {
            // success receives null when the response data has no "ent" object.
            success(response.data.optJSONObject("ent"))
        } else {
            failed()
        }
    }


    /**
     * Sends no parameters, and the optional listener learns the server's ok flag.
     */
    fun clearAllAppointments(owner: LifecycleOwner?, listener: ClearAppointmentTimeListener?) {
        val taskBuilder = HttpTaskBuilder("/reserve/cleartable/all")
        taskBuilder.setLifecycleOwner(owner)
        taskBuilder.setListener { task -> handleClearAllResult(listener, task) }
        taskBuilder.execute()
    }

    private fun handleClearAllResult(
        listener: ClearAppointmentTimeListener?,
        task: HttpTask
    ) {
        val response = task.result
        if (response.success) {
            // A missing "ent" or a missing "ok" both yield false, so a successful request can
            // still report onResult(false).
            listener?.onResult(response.data.optJSONObject("ent")?.optBoolean("ok") ?: false)
        } else {
            listener?.onFailed(response.errorMessage())
        }
    }


    /**
     * Clears slots for the day that starts at dayBegin, which is sent as "daybegin".
     */
    fun clearDayAppointments(
        owner: LifecycleOwner?,
        dayBegin: Long,
        listener: ClearAppointmentTimeListener?
    ) {
        val taskBuilder = HttpTaskBuilder("/reserve/cleartable/day")
        taskBuilder.addParam("daybegin", dayBegin)
        taskBuilder.setLifecycleOwner(owner)
        taskBuilder.setListener { task -> handleClearDayResult(listener, task) }
        taskBuilder.execute()
    }

    fun closeReserve(
        context: Context?,
        stamp: Long,
        roll: Int,
        reserve: OnCloseReserve?
    ) {
        // Parameters go into a JSON body via setParams rather than addParam. A JSONException is
        // only printed, and the request is still sent with whatever was put.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("stamp", stamp)
            jsonObject.put("roll", roll)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val taskBuilder = HttpTaskBuilder("/reserve/close")
        taskBuilder.setParams(jsonObject)
        taskBuilder.setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
        taskBuilder.setListener { task -> handleCloseResult(reserve, task) }
        taskBuilder.execute()
    }

    private fun handleCloseResult(
        reserve: OnCloseReserve?,
        task: HttpTask
    ) {
        val response = task.result
        if (response.success) {
            // TextUtils.isEmpty treats null as empty, so a missing data, ent or toast skips the
            // toast but still calls onCloseSuccess.
            val toast = response.data?.optJSONObject("ent")?.optString("toast")
            if (!TextUtils.isEmpty(toast)) {
                RendavelToastUtils.showToast(toast)
            }
            reserve?.onCloseSuccess()
        } else {
            // The refresh event is posted before the caller is told of the failure, so subscribers
            // can reload the schedule.
            EventBus.getDefault().post(Event(AppointmentEventType.kScheduleRefresh))
            reserve?.onCloseFailed(task.result.errorMessage())
        }
    }

    /**
     * Reuses OnCloseReserve for its callbacks. Unlike closeReserve, it shows no toast and posts no
     * refresh event on failure.
     */
    fun changeOfficialReserve(
        context: Context?,
        stamp: Long,
        roll: Int,
        onlyOfficial: Boolean,
        reserve: OnCloseReserve?
    ) {
        val taskBuilder = HttpTaskBuilder("/reserve/chg/official")
        taskBuilder.addParam("stamp", stamp)
        taskBuilder.addParam("roll", roll)
        taskBuilder.addParam("onlyofficial", onlyOfficial)
        taskBuilder.setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
        taskBuilder.setListener { task -> handleChangeOfficialResult(reserve, task) }
        taskBuilder.execute()
    }

    private fun handleChangeOfficialResult(reserve: OnCloseReserve?, task: HttpTask) {
        val response = task.result
        if (response.success) {
            reserve?.onCloseSuccess()
        } else {
            reserve?.onCloseFailed(response.errorMessage())
        }
    }



    /**
     * roll is sent to the server and is also handed to the handler, which uses it as the key into
     * tipinfos.
     */
    fun fetchCloseTips(
        context: Context?,
        stamp: Long,
        roll: Int,
        fetchTip: (closeTime: Int, duration: Int, score: Int) -> Unit
    ) {
        val taskBuilder = HttpTaskBuilder("/reserve/time/close/tips")
        taskBuilder.addParam("stamp", stamp)
        taskBuilder.addParam("roll", roll)
        taskBuilder.setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
        taskBuilder.setListener { task -> handleTipResult(roll, fetchTip, task) }
        taskBuilder.execute()

    }

    private fun handleTipResult(
        roll: Int,
        fetchTip: (closeTime: Int, duration: Int, score: Int) -> Unit,
        task: HttpTask
    ) {
        val response = task.result
        if (response.success) {
            val ent = response.data.optJSONObject("ent")
            // With ent {"leftchance":3,"tipinfos":{"2":{"reducechance":1,"reducescore":5}}} and
            // roll 2, fetchTip gets (3, 1, 5). With roll 1 the lookup misses, so it gets (3, 0,
            // 0).
            val closeTime = ent?.optInt("leftchance") ?: 0
            val tipinfos = ent?.optJSONObject("tipinfos")
            val info = tipinfos?.optJSONObject(roll.toString())
            val duration = info?.optInt("reducechance") ?: 0
            val score = info?.optInt("reducescore") ?: 0

            fetchTip(closeTime, duration, score)
        } else {
            // A failed request reports zeros, which cannot be told apart from a successful
            // response that carries no tip data.
            fetchTip(0, 0, 0)
        }
    }

    /**
     * Takes the same parameters as changeOfficialReserve, but it calls the open endpoint and
     * reports through OnOpenReserve.
     */
    fun openReserve(
        context: Context?,
        stamp: Long,
        roll: Int,
        onlyOfficial: Boolean,
        reserve: OnOpenReserve?
    ) {
        val taskBuilder = HttpTaskBuilder("/reserve/open")
        taskBuilder.addParam("stamp", stamp)
        taskBuilder.addParam("roll", roll)
        taskBuilder.addParam("onlyofficial", onlyOfficial)
        taskBuilder.setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
        taskBuilder.setListener { task -> handleOpenResult(reserve, task) }
        taskBuilder.execute()
    }

    private fun handleOpenResult(
        reserve: OnOpenReserve?,
        task: HttpTask
    ) {
        val response = task.result
        if (response.success) {
            val toast = response.data?.optJSONObject("ent")?.optString("toast")
            if (!TextUtils.isEmpty(toast)) {
                RendavelToastUtils.showToast(toast)
            }
            reserve?.onOpenSuccess()
        } else {
            EventBus.getDefault().post(Event(AppointmentEventType.kScheduleRefresh))
            reserve?.onOpenFailed(response.errorMessage())
        }
    }

    /**
     * Opens several slots in one request, with stamps placed in list order into a JSON array under
     * "stamps". An empty list sends an empty array.
     */
    fun openReserveList(
        owner: LifecycleOwner?,
        stamps: ArrayList<Long>,
        roll: Int,
        onlyOfficial: Boolean,
        reserve: OnOpenReserve?
    ) {
        val taskBuilder = HttpTaskBuilder("/reserve/list/open")
        val stampArray = JSONArray()
        val request = JSONObject()
        try {
            for (value in stamps) {
                stampArray.put(value)
            }
            request.put("stamps", stampArray)
            request.put("roll", roll)
            request.put("onlyofficial", onlyOfficial)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        taskBuilder.setParams(request)
        taskBuilder.setLifecycleOwner(owner)
        taskBuilder.setListener { task -> handleOpenListResult(reserve, task) }
        taskBuilder.execute()
    }


    /**
     * Shared by both clear operations. onResult carries the server's ok flag for clear-all, and it
     * is always true for clear-day.
     */
    interface ClearAppointmentTimeListener {
        fun onResult(ok: Boolean)

        fun onFailed(errorMsg: String?)
    }

    /**
     * Used by both closeReserve and changeOfficialReserve.
     */
    interface OnCloseReserve {
        fun onCloseSuccess()

        fun onCloseFailed(msg: String?)
    }

    /**
     * Used by both openReserve and openReserveList.
     */
    interface OnOpenReserve {
        fun onOpenSuccess()

        fun onOpenFailed(msg: String?)
    }
}

/**
 * Private top-level handler for openReserveList. A null reserve makes it do nothing, and unlike
 * handleOpenResult it shows no toast and posts no refresh event.
 */
private fun handleOpenListResult(reserve: ScheduleTableOperation.OnOpenReserve?, task: HttpTask) {
    val response = task.result
    reserve?.run {
        if (response.success) {
            onOpenSuccess()
        } else {
            onOpenFailed(response.errorMessage())
        }
    }
}

/**
 * Reports true for any successful response without reading the body, whereas handleClearAllResult
 * reads the ok flag.
 */
private fun handleClearDayResult(
    listener: ScheduleTableOperation.ClearAppointmentTimeListener?,
    task: HttpTask
) {
    val response = task.result
    if (response.success) {
        listener?.onResult(true)
    } else {
        listener?.onFailed(response.errorMessage())
    }

}
