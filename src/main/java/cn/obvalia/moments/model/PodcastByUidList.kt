package cn.obvalia.moments.model

import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

/**
 * A user's moments, newest first (/ugc/live/list/byuid {uid}), or, with a label id, all moments
 * filed under that label (/ugc/live/list/bylabel {labelid}); authors come from ext.users.
 */
open class PodcastByUidList(private val uid: Long, private val labelId: Long = 0) : QueryList<Podcast>() {
    private val users = HashMap<Long, MemberInfo>()

    override fun getQueryUrlSuffix(): String =
        if (labelId != 0L) "/ugc/live/list/bylabel" else "/ugc/live/list/byuid"

    override fun fillQueryBody(body: JSONObject) {
        super.fillQueryBody(body)
        if (labelId != 0L) {
            body.put("labelid", labelId)
        } else {
            body.put("uid", uid)
        }
    }

    override fun parseExtension(ext: JSONObject) {
        val array = ext.optJSONArray("users") ?: return
        for (i in 0 until array.length()) {
            val member = MemberInfo().parse(array.optJSONObject(i))
            users[member.getId()] = member
        }
    }

    override fun parseItem(json: JSONObject): Podcast {
        val podcast = Podcast().parse(json)
        podcast.memberInfo = users[json.optLong("uid")]
        return podcast
    }

    /** A moment just published goes first. */
    fun addItem(podcast: Podcast) {
        mItems.add(0, podcast)
        notifyListUpdate()
    }

    /** A moment just edited takes the place of its old version. */
    fun updateItem(podcast: Podcast) {
        val index = mItems.indexOfFirst { it.podcastId() == podcast.podcastId() }
        if (index >= 0) {
            mItems[index] = podcast
            notifyListUpdate()
        }
    }

    companion object {
        private var myNewsList: PodcastByUidList? = null

        /** The signed-in user's own moments; a new list when the user changed. */
        @JvmStatic
        fun getMyNewsList(): PodcastByUidList {
            val uid = AccountHelper.account2.userId
            val list = myNewsList
            if (list != null && list.uid == uid) {
                return list
            }
            return PodcastByUidList(uid).also { myNewsList = it }
        }
    }
}
