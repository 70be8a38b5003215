/*
 * Fetches lesson-rating data from three server endpoints and hands the parsed results to
 * caller-supplied callback interfaces. Each public fetch method builds an HttpTaskBuilder request
 * with its path and parameters, ties it to the optional LifecycleOwner, and routes the finished
 * HttpTask to a private handler. Each handler reads the response's "ent" object, but they differ
 * on failure: template callbacks get all nulls, word lists arrive empty, and the late-time
 * callback is not called at all.
 */
package com.rendavel.rating.teacher.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONArray

object AdviceOperation {
    interface OnGetCommentTemplate {
        fun onCommentTemplate(
            headTemplate: String?,
            tailTemplate: String?,
            goodWordTemplate: String?,
            badWordTemplate: String?,
            goodSentenceTemplate: String?,
            badSentenceTemplate: String?,
        )
    }

    interface OnGetWordsAndSentences {
        fun onWordsAndSentences(words: ArrayList<String>, sentences: ArrayList<String>)
    }

    interface OnGetStudentLateTime {
        fun onStudentLateTime(lateMinutes: Int?)
    }


    /**
     * Owner and callback may both be null; with a null callback the request still runs but its
     * result is dropped.
     */
    fun fetchCommentTemplate(
        owner: LifecycleOwner?,
        lessonId: Long,
        template: OnGetCommentTemplate?
    ) {
        HttpTaskBuilder("/teacherapi/evaluate/template/list")
            .addParam("lessonid", lessonId)
            .setLifecycleOwner(owner)
            .setListener { task ->
                onCommentTemplateResult(template, task)
            }
            .execute()
    }

    fun fetchStudentLateTime(owner: LifecycleOwner?, roomId: Long, uid: Long, time: OnGetStudentLateTime?) {
        HttpTaskBuilder("/rtc/multi/room/sync/user/elapse")
            .addParam("roomid", roomId)
            .addParam("uid", uid)
            .setLifecycleOwner(owner)
            .setListener { task ->
                onStudentLateTimeResult(time, task)
            }
            .execute()
    }

    private fun onStudentLateTimeResult(
        time: OnGetStudentLateTime?,
        task: HttpTask,
    ) {
        // A failed request produces no callback at all, unlike the other two handlers.
        if (task.result.success && time != null) {
            val responseJson = task.result.data.optJSONObject("ent")
            // Null reaches the callback only when "ent" is absent; a missing "lateminu" key yields
            // 0 through optInt.
            time.onStudentLateTime(responseJson?.optInt("lateminu"))
        }
    }

    fun fetchWordsAndSentences(
        owner: LifecycleOwner?,
        cid: Long,
        sentences: OnGetWordsAndSentences?
    ) {
        HttpTaskBuilder("/ugc/curriculum/base/coursewarex/knowledge/get")
            .addParam("cid", cid)
            .setLifecycleOwner(owner)
            .setListener { task ->
                onWordsAndSentencesResult(sentences, task)
            }
            .execute()
    }

    private fun onCommentTemplateResult(
        template: OnGetCommentTemplate?,
        task: HttpTask
    ) {
        // On failure responseJson is null, so every template argument arrives as null; on success
        // a missing key becomes an empty string through optString, so null means the request
        // failed.
        val responseJson =
            if (task.result.success) task.result.data.optJSONObject("ent") else null
        template?.onCommentTemplate(
            responseJson?.optString("headtemp"),
            responseJson?.optString("tailtemp"),
            responseJson?.optString("goodwordtemp"),
            responseJson?.optString("badwordtemp"),
            responseJson?.optString("goodsentencetemp"),
            responseJson?.optString("badsentencetemp")
        )
    }

    private fun onWordsAndSentencesResult(
        sentences: OnGetWordsAndSentences?,
        task: HttpTask
    ) {
        if (task.result.success) {
            val responseJson = task.result.data?.optJSONObject("ent")
            onParseWordsAndSentencesResponse(
                sentences,
                responseJson?.optJSONArray("data")
            )
        } else {
            // Failure is reported as two empty lists rather than skipped, so a non-null callback
            // always fires.
            sentences?.onWordsAndSentences(ArrayList(), ArrayList())
        }
    }

    /**
     * Sorts each element's "knowledges" strings into one of two lists by its "type". For data
     * [{type:1, knowledges:["a","b"]}, {type:4, knowledges:["c"]}] the callback receives words
     * ["a","b"] and sentences ["c"].
     */
    private fun onParseWordsAndSentencesResponse(
        sentences: OnGetWordsAndSentences?,
        data: JSONArray?
    ) {
        val words = ArrayList<String>()
        val sentenceStructureList = ArrayList<String>()
        if (data != null && data.length() > 0) {
            for (i in 0 until data.length()) {
                // Entries that are not JSON objects are skipped without ending the loop.
                val element = data.optJSONObject(i) ?: continue
                // A missing type reads as 0 and so lands in the word list.
                val type = element.optInt("type")
                val viewList = ArrayList<String>()
                val viewData = element.optJSONArray("knowledges")
                if (viewData != null && viewData.length() > 0) {
                    for (index in 0 until viewData.length()) {
                        viewList.add(viewData.optString(index))
                    }
                }
                // types 2 and 4 are sentences, everything else counts as words
                if (type == 2 || type == 4) {
                    sentenceStructureList.addAll(viewList)
                } else {
                    words.addAll(viewList)
                }
            }
        }
        sentences?.onWordsAndSentences(words, sentenceStructureList)
    }
}
