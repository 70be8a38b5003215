package com.obvalia.note.model

import com.obvalia.account.AccountImpl
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

/**
 * The published notes of one user, newest first, page by page (/ugc/note/list {uid}); each
 * note's author comes from the answer's ext.users. [getInstance] is the signed-in user's own
 * list, which the note screens share and change in place when a note is written or deleted.
 */
class UserNoteList(private val uid: Long) : QueryList<Note>() {
    private val users = HashMap<Long, MemberInfo>()

    override fun getQueryUrlSuffix(): String = "/ugc/note/list"

    override fun fillQueryBody(body: JSONObject) {
        super.fillQueryBody(body)
        body.put("uid", uid)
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

    override fun parseItem(json: JSONObject): Note? {
        val note = Note().parse(json) ?: return null
        note.setMemberInfo(users[note.uid()])
        return note
    }

    /** A note just written goes first. */
    fun addItem(note: Note) {
        mItems.add(0, note)
        notifyListUpdate()
    }

    /** Puts the note in place of the one with its id, if the list holds it. */
    fun updateItem(note: Note) {
        val index = mItems.indexOf(note)
        if (index >= 0) {
            mItems[index] = note
            notifyListUpdate()
        }
    }

    fun removeItem(note: Note) {
        if (mItems.remove(note)) {
            notifyListUpdate()
        }
    }

    companion object {
        private var instance: UserNoteList? = null

        /** The signed-in user's notes; a new list after the user changed. */
        @JvmStatic
        fun getInstance(): UserNoteList {
            val userId = AccountImpl.instance().getUserId()
            val current = instance
            if (current != null && current.uid == userId) {
                return current
            }
            return UserNoteList(userId).also { instance = it }
        }
    }
}
