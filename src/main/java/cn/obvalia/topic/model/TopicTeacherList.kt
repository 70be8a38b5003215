/*
 * Asks the server for the teachers of one topic and turns each returned item into a
 * ServicerProfile. It does this by looking up the member and view records that arrive in the
 * response's "users" and "userviews" arrays. parseItem can only find a member if parseExtension
 * has already filled the two maps from the same response.
 */
package cn.obvalia.topic.model

import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.query.QueryList
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.talk.profile.profile.UserViews
import org.json.JSONException
import org.json.JSONObject

class TopicTeacherList(private val mTopicId: Long) : QueryList<ServicerProfile>() {
    private var mLimit: Long = 0

    private val users = HashMap<Long, MemberInfo>()
    private val views = HashMap<Long, UserViews>()

    /**
     * An item whose uid has no matching member still yields an empty ServicerProfile rather than
     * null, so the list keeps one entry per item. A member without a matching view gets a null
     * view.
     */
    override fun parseItem(json: JSONObject): ServicerProfile {

        val member = users[json.optLong("uid")]
        return if (member != null) {
            val servicerProfile = ServicerProfile(member)
            servicerProfile.setUserViews(views[servicerProfile.id])
            servicerProfile
        } else {
            ServicerProfile()
        }
    }

    /**
     * The topic id is always sent. The limit is sent only when it is positive, so the default of 0
     * leaves the key out and lets the server choose.
     */
    @Throws(JSONException::class)
    override fun fillQueryBody(body: JSONObject) {
        super.fillQueryBody(body)
        body.put("topicid", mTopicId)
        if (mLimit > 0) {
            body.put("limit", mLimit)
        }
    }

    override fun getQueryUrlSuffix(): String {
        return "/topic/gettopicteacherlist"
    }

    /**
     * A later record with the same id replaces an earlier one. The maps are never cleared, so
     * records from earlier responses stay available for lookup.
     */
    override fun parseExtension(json: JSONObject?) {
        val usersArray = json?.optJSONArray("users")
        if (usersArray != null && usersArray.length() > 0) {
            val length = usersArray.length()
            for (i in 0 until length) {
                val member = MemberInfo().parse(usersArray.optJSONObject(i))
                users[member.getId()] = member
            }
        }

        val viewUsersArray = json?.optJSONArray("userviews")
        if (viewUsersArray != null && viewUsersArray.length() > 0) {
            val length = viewUsersArray.length()
            for (i in 0 until length) {
                val view = UserViews().parse(viewUsersArray.optJSONObject(i))
                views[view.userId()] = view
            }
        }
    }

    fun setLimit(limit: Long) {
        mLimit = limit
    }
}
