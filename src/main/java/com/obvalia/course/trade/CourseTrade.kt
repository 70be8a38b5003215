package com.obvalia.course.trade

import android.app.Activity
import com.obvalia.course.base.Course
import com.obvalia.course.base.CoursePurchase
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

/**
 * What a student bought: the purchases that still have lessons left.
 */
object CourseTrade {

    interface OnGetUnFinishedCourse {
        fun onSuccess(purchases: ArrayList<CoursePurchase>, amount: Long)

        fun onFailed(msg: String)
    }

    /**
     * The student's unfinished purchases ("buyinfo", with the course as "info") and the student's
     * balance in cents, what a call without a course is paid from.
     */
    @JvmStatic
    fun getUnFinishedCourses(activity: Activity, uid: Long, listener: OnGetUnFinishedCourse) {
        HttpTaskBuilder("/ugc/curriculum/buy/unfinished/list")
            .addParam("kid", uid)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener { task ->
                val ent = task.result.data?.optJSONObject("ent")
                if (task.result.success && ent != null) {
                    val purchases = ArrayList<CoursePurchase>()
                    val items = ent.optJSONArray("items")
                    for (i in 0 until (items?.length() ?: 0)) {
                        val item = items!!.optJSONObject(i)
                        val purchase = CoursePurchase().parse(item.optJSONObject("buyinfo"))
                        item.optJSONObject("info")?.let { purchase.setCourse(Course().parse(it)) }
                        purchases.add(purchase)
                    }
                    listener.onSuccess(purchases, ent.optLong("amount"))
                } else {
                    listener.onFailed(task.result.errorMessage() ?: "")
                }
            }
            .execute()
    }
}
