package com.obvalia.note.model

import com.obvalia.baselogic.comment.Comment
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

/**
 * The comments of one note, newest first, page by page (/ugc/note/comment/get {oid}); authors
 * and the users answered come from the answer's ext.users.
 */
class CommentList(private val noteId: Long) : QueryList<Comment>() {
    private val users = HashMap<Long, MemberInfo>()

    override fun getQueryUrlSuffix(): String = "/ugc/note/comment/get"

    override fun fillQueryBody(body: JSONObject) {
        super.fillQueryBody(body)
        body.put("oid", noteId)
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
