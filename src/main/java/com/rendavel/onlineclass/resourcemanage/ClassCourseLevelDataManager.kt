/*
 * Caches course level lists per kid in memory and fills them from an HTTP request. loadLevels
 * sends the request, and its listener passes the response to fetchLevelList, which parses and
 * stores the levels. getLevels and findLevel only read the cache, so they return nothing for a kid
 * until that response has arrived.
 */
package com.rendavel.onlineclass.resourcemanage

import com.obvalia.compose.extension.forEachItem
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.ClassCourseLevel
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

object ClassCourseLevelDataManager {
    @JvmField val instance = this

    /**
     * KEY为kid
     */
    private val levelCache = HashMap<Long, ArrayList<ClassCourseLevel>>()

    /**
     * 加载级别列表
     */
    fun loadLevels(kid: Long) {
        val levels = levelCache[kid]

        // Requests only when the kid has no cached levels, so calls made before the first response
        // arrives each send another request.
        if ((levels?.size ?: 0) < 1) {
            HttpTaskBuilder("/ugc/curriculum/base/classroom/level_ver/supported/v2").addParam("kid", kid)
                .setListener {
                    fetchLevelList(kid, it)
                }.execute()
        }
    }

    /**
     * 获取指定kid的课程级别
     */
    fun getLevels(kid: Long): ArrayList<ClassCourseLevel> {
        return getCachedLevels(kid)
    }

    private fun fetchLevelList(kid: Long, httpTask: HttpTask) {
        val levelList = ArrayList<ClassCourseLevel>()
        val result = httpTask.result.data
        if (result != null) {
            val ent = result.optJSONObject("ent")
            if (ent != null) {
                val jsonArrayLevels = ent.optJSONArray("levels")
                // Entries that are not JSON objects are skipped.
                jsonArrayLevels?.forEachItem { item ->
                    if (item is JSONObject) {
                        val level = ClassCourseLevel().parse(item)
                        levelList.add(level)
                    }
                }
            }
        }
        //如果level为空，则不缓存，方便这个方法有机会再调用
        if (levelList.isNotEmpty())
            levelCache[kid] = levelList
    }

    /**
     * Kid 0 always yields an empty list. For other kids the stored list itself is returned, so
     * callers that change it also change the cache.
     */
    private fun getCachedLevels(kid: Long): ArrayList<ClassCourseLevel> {
        if (kid == 0L) {
            return ArrayList()
        }
        return levelCache[kid] ?: ArrayList()
    }

    fun findLevel(kid: Long, levelNumber: Int): ClassCourseLevel? {
        val levels = getCachedLevels(kid)
        levels.forEach { level ->
            if (level.levelNumber == levelNumber) {
                return level
            }
        }
        return null
    }
}
