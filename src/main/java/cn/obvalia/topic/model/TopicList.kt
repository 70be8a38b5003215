package cn.obvalia.topic.model

import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

/**
 * All topics, page by page (/topic/gettopiclist); ext.joined holds the ids of the topics the
 * user teaches.
 */
class TopicList : QueryList<Topic>() {
    private val joined = HashSet<Long>()

    override fun getQueryUrlSuffix(): String = "/topic/gettopiclist"

    override fun parseExtension(ext: JSONObject) {
        val ids = ext.optJSONArray("joined") ?: return
        for (i in 0 until ids.length()) {
            joined.add(ids.optLong(i))
        }
    }

    override fun parseItem(json: JSONObject): Topic = Topic().parse(json)

    fun isMeJoined(topicId: Long): Boolean = joined.contains(topicId)
}
