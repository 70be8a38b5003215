package com.obvalia.topic.model

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.obvalia.baselogic.comment.Comment
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

/**
 * The comments on one piece of content of [type], newest first (/ugc/topic/comment/get {oid} for
 * a topic); authors and the users answered come from ext.users. A page still loading is dropped
 * when its screen goes.
 */
class CommentList(private val type: Comment.CommentType, private val ownerId: Long) :
    QueryList<Comment>(), DefaultLifecycleObserver {
    private val users = HashMap<Long, MemberInfo>()

    override fun getQueryUrlSuffix(): String = when (type) {
        Comment.CommentType.kTopic -> "/ugc/topic/comment/get"
        Comment.CommentType.kLiveCast -> "/ugc/livecast/reply/get"
        else -> "/ugc/note/comment/get"
    }

    override fun fillQueryBody(body: JSONObject) {
        super.fillQueryBody(body)
        body.put("oid", ownerId)
    }

    override fun parseExtension(ext: JSONObject) {
        val array = ext.optJSONArray("users") ?: return
        for (i in 0 until array.length()) {
            array.optJSONObject(i)?.let {
                val member = MemberInfo().parse(it)
                users[member.getId()] = member
            }
        }
    }

    override fun parseItem(json: JSONObject): Comment {
        val comment = Comment().parse(json)
        comment.setAuthor(users[comment.getAuthorId()])
        comment.setReplyTo(users[comment.getReplyToId()])
        return comment
    }

    override fun onDestroy(owner: LifecycleOwner) {
        cancelQuery()
    }

    /** A comment just sent goes first. */
    fun addItem(comment: Comment) {
        mItems.add(0, comment)
        notifyListUpdate()
    }

    fun removeItem(comment: Comment) {
        if (mItems.remove(comment)) {
            notifyListUpdate()
        }
    }
}
