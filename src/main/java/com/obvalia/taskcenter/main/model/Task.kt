/*
 * Holds one task record and builds lists of them from a JSON array. Parsing walks the array in
 * order and reads each field with the opt getters, so absent keys yield zero or empty-string
 * defaults instead of exceptions. It also tags every task with the caller's taskType, which no
 * JSON key supplies.
 */
package com.obvalia.taskcenter.main.model

import org.json.JSONArray

class Task(
    val id: Long,
    val rtype: Int,
    val kid: Long,
    val rewid: Long,
    val cid: Long,
    val content: String,
    val picture: String,
    val roomid: Long,
    val status: Int,
    val desc: String,
    val qid: Long,
    val title: String,
    val subtitle: String,
    val idx: Long,
    val stagenum: Int,
    val taskType: Int
) {
    companion object {
        fun parse(jsonArray: JSONArray, taskType: Int): List<Task> {
            var tasks = mutableListOf<Task>()
            val num = jsonArray.length()
            // The loop variable shadows the length. With a length of zero the range is empty and
            // an empty list is returned.
            for (num in 0..num - 1) {
                // Entries that are not objects are skipped, so the result can be shorter than the
                // array.
                val jsonObject = jsonArray.optJSONObject(num) ?: continue
                val id = jsonObject.optLong("id")
                val rtype = jsonObject.optInt("rtype")
                val kid = jsonObject.optLong("kid")
                val rewid = jsonObject.optLong("rewid")
                val cid = jsonObject.optLong("cid")
                val content = jsonObject.optString("content")
                val picture = jsonObject.optString("picture")
                val roomid = jsonObject.optLong("roomid")
                val status = jsonObject.optInt("status")
                val desc = jsonObject.optString("desc")
                val qid = jsonObject.optLong("qid")
                val title = jsonObject.optString("title")
                // This value goes into the subtitle parameter by position.
                val goal = jsonObject.optString("subtitle")
                val idx = jsonObject.optLong("idx")
                val stagenum = jsonObject.optInt("stagenum")


                val task = Task(
                    id, rtype, kid, rewid, cid, content, picture, roomid, status,
                    desc, qid, title, goal, idx, stagenum, taskType
                )
                tasks.add(task)
            }
            return tasks
        }
    }

}
