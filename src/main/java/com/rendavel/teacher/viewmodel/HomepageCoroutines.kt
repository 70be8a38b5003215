/*
 * Wraps the home page's backend queries as extension functions on
 * QueryRoutineSession.Companion.Builder. Each public function builds a JSONObject body, usually
 * holding the current user's id from AccountImpl. It then calls request with an endpoint path and
 * hands the resulting HttpTask to a handler, which is private except for the Singapore math
 * remind, whose handling is inline. Each handler reads task.result, pulls fields from its "ent"
 * payload and invokes the caller's callback. Failure handling differs: some handlers report a
 * default such as 0, null, false or an all-defaults object, while others never invoke the
 * callback. The functions share no state with one another.
 */
package com.rendavel.teacher.viewmodel

import android.text.TextUtils
import com.google.gson.Gson
import com.rendavel.teacher.model.BootCamp
import com.rendavel.teacher.model.CourseSubjectStatus
import com.rendavel.teacher.model.OfficialApplyStatus
import com.rendavel.teacher.model.OfficialCourseApplyInfo
import com.rendavel.teacher.model.PrepareLessonRemind
import com.rendavel.teacher.model.PrepareLessonTrain
import com.rendavel.teacher.model.SingaporeMathPrepareLessonRemind
import com.rendavel.teacher.model.WeekData
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.banner.Banner
import com.obvalia.compose.extension.forEachItem
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import org.json.JSONObject

/**
 * The current user's id goes out as tuid. The handler passes back ent's teacher_cn value.
 */
fun QueryRoutineSession.Companion.Builder.getEnjoyNoteCommentCount(result: (Double) -> Unit) {
    val json = JSONObject()
    json.put("tuid", AccountImpl.instance().userId)
    request("/wechat/enjoynote/comment/get", json,) {
        onEnjoyNoteCommentResult(result, it)
    }
}

private fun onEnjoyNoteCommentResult(result: (Double) -> Unit, task: HttpTask) {
    val ret = task.result
    if (ret.success) {
        val ent = ret.data.optJSONObject("ent")
        // optDouble falls back to 0.0 when "teacher_cn" is absent, so an "ent" lacking
        // the key passes 0.0 on, not NaN.
        result.invoke(ent?.optDouble("teacher_cn", 0.0) ?: 0.0)
        return
    }
    // A failed request still gets an answer of 0.0, so the caller cannot tell a failure from a
    // zero count.
    result.invoke(0.0);
}

/**
 * Sends an empty body, unlike most requests here, which add the user id. The callback gets null on
 * failure or when ent is absent.
 */
fun QueryRoutineSession.Companion.Builder.getOfficialApplyStatus(result: (OfficialApplyStatus?) -> Unit) {
    val json = JSONObject()
    request("/teacherapi/teacherapply/official/teacher/apply/status/get", json) {
        onOfficialApplyStatusResult(result, it)
    }
}

private fun onOfficialApplyStatusResult(result: (OfficialApplyStatus?) -> Unit, task: HttpTask) {
    val ret = task.result
    if (ret.success) {
        // return result.invoke(null) returns the callback's Unit, so a successful response without
        // ent ends here with null.
        val ent = ret.data.optJSONObject("ent") ?: return result.invoke(null)
        // Absent fields take the org.json defaults: 0 for status and interviewtime, and an empty
        // string for the three texts.
        result.invoke(
            OfficialApplyStatus(
                status = ent.optInt("status"),
                statusText = ent.optString("statustext"),
                statusDetailText = ent.optString("statusdetailtext"),
                applyRouter = ent.optString("teacherapplyrouter"),
                interviewTime = ent.optLong("interviewtime")
            )
        )
        return
    }
    result.invoke(null)

}

fun QueryRoutineSession.Companion.Builder.getPrepareLessonTrain(result: (PrepareLessonTrain) -> Unit) {
    val json = JSONObject()
    json.put("teaid", AccountImpl.instance().userId)
    // Both flags are always sent as true, alongside the teacher id.
    json.put("isreadyfornewlevel", true)
    json.put("isprepareinitiation", true)
    request("/teacherapi/teachercommon/preparelessontrain/get", json) {
        onPrepareLessonTrainResult(result, it)
    }
}

private fun onPrepareLessonTrainResult(result: (PrepareLessonTrain) -> Unit, task: HttpTask) {
    // The callback runs only after a successful request whose ent Gson can parse. A failure, a
    // missing ent or any exception from parsing leaves it uncalled.
    try {
        val ret = task.result
        if (ret.success) {
            val ent = ret.data.optJSONObject("ent") ?: return;
            result.invoke(Gson().fromJson(ent.toString(), PrepareLessonTrain::class.java))
        }
    } catch (e: Exception) {

    }
}

fun QueryRoutineSession.Companion.Builder.getPrepareLessonRemind(result: (PrepareLessonRemind) -> Unit) {
    val json = JSONObject()
    json.put("teaid", AccountImpl.instance().userId)
    request("/teacherapi/teachercommon/preparelessontrain/remind/get", json) {
        onPrepareLessonRemindResult(result, it)
    }
}

/**
 * The callback runs only on success with an ent present. Gson exceptions are not caught in this
 * handler and leave it uncalled.
 */
private fun onPrepareLessonRemindResult(result: (PrepareLessonRemind) -> Unit, task: HttpTask) {
    val ret = task.result
    if (ret.success) {
        ret.data.optJSONObject("ent")?.let {
            val data = Gson().fromJson(it.toString(), PrepareLessonRemind::class.java)
            result.invoke(data)
        }
    }
}

fun QueryRoutineSession.Companion.Builder.getOfficialCourseApplyInfo(result: (OfficialCourseApplyInfo) -> Unit) {
    val json = JSONObject()
    json.put("uid", AccountImpl.instance().userId)
    request("/teacherapi/teacherapply/apply/icon/info/get", json) {
        onOfficialCourseApplyInfoResult(result, it)
    }
}

private fun onOfficialCourseApplyInfoResult(
    result: (OfficialCourseApplyInfo) -> Unit,
    task: HttpTask
) {
    // Any exception while reading the response or building either result means the callback is not
    // invoked.
    try {
        val ret = task.result
        if (ret.success) {
            val ent = ret.data.optJSONObject("ent")
            // A populated info is built only when ent exists and isshow is true. For example,
            // isshow false, a missing ent or a failed request all fall through to the
            // default-valued info below.
            if (ent != null && ent.optBoolean("isshow")) {
                val icon = ent.optString("image")
                val notice = ent.optString("subscript")
                val text = ent.optString("content")
                val router = ent.optString("router")
                result.invoke(
                    OfficialCourseApplyInfo(
                        iconUrl = icon,
                        iconNotice = notice,
                        text = text,
                        router = router
                    )
                )
                return
            }
        }
        // Nothing to show: hand back an info with all defaults
        result.invoke(OfficialCourseApplyInfo())

    } catch (e: java.lang.Exception) {

    }

}

fun QueryRoutineSession.Companion.Builder.getReserveHot7dClosed(result: (Boolean) -> Unit) {
    val json = JSONObject()
    json.put("uid", AccountImpl.instance().userId)
    request("/reserve/index", json) {
        onReserveIndexResult(result, it)
    }
}

private fun onReserveIndexResult(result: (Boolean) -> Unit, task: HttpTask) {
    val ret = task.result
    var ent: JSONObject? = null
    if (ret.success) {
        ent = ret.data.optJSONObject("ent")
    }
    // Treated as open when the flag can't be read; reports whether it is closed
    val value = ent?.optBoolean("isopenhot7d") ?: true
    // Traced: isopenhot7d true gives false (not closed), and isopenhot7d false gives true. A
    // failed request or a missing ent also gives false.
    result.invoke(!value)
}

fun QueryRoutineSession.Companion.Builder.getStudyReportCount(result: (Int) -> Unit) {
    val json = JSONObject()
    json.put("teaid", AccountImpl.instance().userId)
    // Only ent.total is read from this list endpoint, so a single item is requested.
    json.put("limit", 1)
    json.put("filled", false)
    request("/salessystem/math/userlevel/studyreport/list", json) {
        onStudyReportCountResult(result, it)
    }
}

private fun onStudyReportCountResult(result: (Int) -> Unit, task: HttpTask) {
    val ret = task.result
    // On failure the callback is never invoked. A success without ent or total reports 0.
    if (ret.success) {
        val ent = ret.data.optJSONObject("ent")
        result.invoke(ent?.optInt("total") ?: 0)
    }
}

fun QueryRoutineSession.Companion.Builder.getCourseSubjectStatus(result: (CourseSubjectStatus) -> Unit) {
    val json = JSONObject()
    json.put("uid", AccountImpl.instance().userId)
    request("/teacherapi/teachermg/official/teacher/info/get", json) {
        onCourseSubjectStatusResult(result, it)
    }
}

private fun onCourseSubjectStatusResult(result: (CourseSubjectStatus) -> Unit, task: HttpTask) {
    val ret = task.result
    if (ret.success) {
        // Both blocks sit under ent: performancerate feeds the rate and the WeekData, and
        // kidteacherinfo feeds the subject flags.
        val performanceRate = ret.data?.optJSONObject("ent")?.optJSONObject("performancerate")
        val ent = ret.data?.optJSONObject("ent")?.optJSONObject("kidteacherinfo")
        // Without kidteacherinfo, or on failure, the callback is not invoked.
        if (ent != null) {
            // A subject flag is true only when its type equals exactly 100; 0 or 200 both give
            // false. A missing performancerate block gives a rate of -1, and WeekData then parses
            // an empty JSONObject.
            result.invoke(
                CourseSubjectStatus(
                    englishType = ent.optInt("englishtype", 0) == 100,
                    mathType = ent.optInt("sgpmathtype", 0) == 100,
                    chineseType = ent.optInt("chinesetype", 0) == 100,
                    reserveType = ent.optInt("reachtype", 0) == 100,
                    k12Type = ent.optInt("k12type", 0) == 100,
                    performanceRate = performanceRate?.optInt("performancerate") ?: -1,
                    weekData = WeekData.parse(performanceRate ?: JSONObject())
                )
            )
        }
    }
}

fun QueryRoutineSession.Companion.Builder.getTeacherPerfLevel(result: (Int) -> Unit) {
    val json = JSONObject()
    json.put("uid", AccountImpl.instance().userId)
    request("/teacherapi/tearating/official/teacher/perfinfo", json) {
        onTeacherPerfLevelResult(result, it)
    }
}

private fun onTeacherPerfLevelResult(result: (Int) -> Unit, task: HttpTask) {
    val ret = task.result
    // Level starts at 0, so a failure, a missing ent or a missing info block all report level 0.
    var level = 0
    if (ret.success) {
        val ent = ret.data?.optJSONObject("ent")?.optJSONObject("info")
        level = ent?.optInt("level") ?: 0
    }
    result.invoke(level)

}

fun QueryRoutineSession.Companion.Builder.getNewAppointmentCounts(result: (type10001: Int, type10002: Int) -> Unit) {
    // Uses the same endpoint as hasNewAppointment. This handler reads ent.items per task position,
    // while that one reads ent.count.
    request("/kidapi/dispatch/auto/appointment/tea/hasnew", JSONObject()) {
        onNewAppointmentCountsResult(result, it)
    }
}

private fun onNewAppointmentCountsResult(
    result: (type10001: Int, type10002: Int) -> Unit,
    task: HttpTask
) {
    var count10001 = 0
    var count10002 = 0
    val ret = task.result
    if (ret.success) {
        val items = ret.data.optJSONObject("ent")?.optJSONArray("items")
        // Counts are reported per task position
        items?.forEachItem {
            // Entries that are not objects are skipped, and positions other than 10001 and 10002
            // are ignored. If a position repeats, its last count overwrites the earlier one.
            if (it is JSONObject) {
                val count = it.optInt("count")
                val position = it.optInt("taskmgposition")
                if (position == 10001) {
                    count10001 = count
                } else if (position == 10002) {
                    count10002 = count
                }
            }
        }
    }
    // Always invoked; a position absent from the items, or a failed request, reports 0.
    result(count10001, count10002)
}

fun QueryRoutineSession.Companion.Builder.getOperatorRendavelId(result: (Long) -> Unit) {
    request("/teacherapi/teachermg/official/teacher/opreator/info/get", JSONObject()) {
        onOperatorRendavelIdResult(result, it)
    }
}

private fun onOperatorRendavelIdResult(result: (Long) -> Unit, task: HttpTask) {
    val ret = task.result
    if (ret.success) {
        // optLong returns 0 when the key is missing, so rendavelId is null only when ent itself is
        // absent. Both cases end up reporting 0.
        val rendavelId = ret.data.optJSONObject("ent")?.optLong("palfishid")
        if (rendavelId != null) {
            result.invoke(rendavelId)
            return
        }
    }
    result.invoke(0)
}

fun QueryRoutineSession.Companion.Builder.getBadgeCount(result: (Int) -> Unit) {
    val json = JSONObject()
    json.put("owner", AccountImpl.instance().userId)
    request("/honour/badges/for/profile", json) {
        onBadgeCountResult(result, it)
    }
}

private fun onBadgeCountResult(result: (Int) -> Unit, task: HttpTask) {
    val ret = task.result
    // No callback on failure. A success without ent or badgecn reports 0.
    if (ret.success) {
        val ent = ret.data.optJSONObject("ent")
        result.invoke(ent?.optInt("badgecn") ?: 0)
    }
}

fun QueryRoutineSession.Companion.Builder.getAdvertList(result: (Pair<ArrayList<Banner>, ArrayList<BootCamp>>) -> Unit) {
    val json = JSONObject()
    // Version 2 is sent on every call.
    json.put("version", 2)
    request("/teacherapi/teacherapply/official/teacher/apply/advert/list", json) {
        onAdvertListResult(result, it)
    }
}

private fun onAdvertListResult(
    result: (Pair<ArrayList<Banner>, ArrayList<BootCamp>>) -> Unit,
    task: HttpTask
) {
    val ret = task.result
    if (ret.success) {
        // Here ent is an array, not an object. If the array is missing or the request failed, the
        // callback is never invoked.
        val ent = ret.data.optJSONArray("ent")
        if (ent != null) {
            val banners = ArrayList<Banner>()
            val bootcamps = ArrayList<BootCamp>()
            ent.forEachItem {
                if (it is JSONObject) {
                    val advertType = it.optInt("adverttype")
                    // A banner is kept only when both url and route are non-empty. Codes 100 and
                    // 200 go through BootCamp.parse, which may return null and drop the item. Any
                    // other code is ignored.
                    if (advertType == AdvertType.BANNER.code) {
                        val url = it.optString("url")
                        val router = it.optString("route")
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(router)) {
                            banners.add(Banner(url, router))
                        }
                    } else if (advertType == AdvertType.BOOTCAMP_MATH.code || advertType == AdvertType.BOOTCAMP_ENGLISH.code) {
                        val item = BootCamp.parse(it)
                        if (item != null) {
                            bootcamps.add(item)
                        }
                    }
                }
            }
            // The pair is (banners, bootcamps), and either list may be empty.
            result.invoke(Pair(banners, bootcamps))
        }
    }
}

fun QueryRoutineSession.Companion.Builder.hasNewAppointment(result: (Boolean) -> Unit) {
    request("/kidapi/dispatch/auto/appointment/tea/hasnew", JSONObject()) {
        onHasNewAppointmentResult(result, it)
    }
}

/**
 * The task is nullable here. A null task, a null result or a failure reports false. Otherwise the
 * answer is true only for a positive ent.count; for example, a count of 0 or a missing one gives
 * false.
 */
private fun onHasNewAppointmentResult(result: (Boolean) -> Unit, task: HttpTask?) {
    val ret = task?.result
    if (ret != null && ret.success) {
        val count =
            ret.data?.optJSONObject("ent")?.optInt("count") ?: 0
        result.invoke(count > 0)
        return
    }
    result.invoke(false)
}

fun QueryRoutineSession.Companion.Builder.getNearestReserveStamp(result: (Long) -> Unit) {
    val json = JSONObject()
    json.put("owner", AccountImpl.instance().userId)
    request("/reserve/detail/near/v2", json) {
        onNearestReserveStampResult(result, it)
    }
}

private fun onNearestReserveStampResult(result: (Long) -> Unit, task: HttpTask) {
    val ret = task.result
    // Stamp stays 0 on failure or without ent, and optLong also yields 0 when stamp itself is
    // missing.
    var stamp = 0L
    if (ret.success) {
        val ent = ret.data.optJSONObject("ent")
        if (ent != null) {
            stamp = ent.optLong("stamp")
        }
    }
    result.invoke(stamp)
}


fun QueryRoutineSession.Companion.Builder.getSingaporeMathPrepareLessonRemind(result: (SingaporeMathPrepareLessonRemind) -> Unit) {
    val json = JSONObject()
    json.put("teaid", AccountImpl.instance().userId)
    // The response is handled inline rather than through a private handler like the other
    // requests.
    request("/rtc/lessonpreparation/get/teacher/unfinished/lesson/title/list", json) { task ->
        val ret = task.result
        if (ret.success) {
            val ent = ret.data.optJSONObject("ent")
            if (ent != null) {
                // Each title is prefixed with a newline, so the array ["A","B"] becomes "\nA\nB",
                // a string with a leading line break. An empty or absent array gives an empty
                // string.
                val lesson24Hour = ent.optJSONArray("lesson_24_hour")?.let { array ->
                    val builder = StringBuilder("")
                    for (i in 0 until array.length()) {
                        builder.append("\n" + array.optString(i))
                    }
                    builder.toString()

                } ?: ""
                // Built the same way as the 24-hour list, from lesson_48_hour.
                val lesson48Hour = ent.optJSONArray("lesson_48_hour")?.let { array ->
                    val builder = StringBuilder("")
                    for (i in 0 until array.length()) {
                        builder.append("\n" + array.optString(i))
                    }
                    builder.toString()
                } ?: ""
                // When missing, has reads false and route reads as an empty string.
                val has = ent.optBoolean("has")
                val router = ent.optString("route")
                result.invoke(
                    SingaporeMathPrepareLessonRemind(
                        has = has,
                        router = router,
                        lesson24Hour = lesson24Hour,
                        lesson48Hour = lesson48Hour
                    )
                )
            }
        } else {
            // Only a failed request gets the default-valued remind. A success without ent invokes
            // nothing.
            result.invoke(SingaporeMathPrepareLessonRemind())
        }
    }
}
