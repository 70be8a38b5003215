package com.obvalia.note.model

import com.obvalia.baselogic.model.RendaVelLink
import com.obvalia.image.InnerPhoto
import com.obvalia.image.MemberInfo
import com.obvalia.note.data.NoteDraft
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable

/**
 * A note: a title, a text and up to 9 photos, written by one user, with its play and comment
 * counts. A note is either published (on the server, JSON {id, uid, title, content, media,
 * playcnt, replycnt, ct, ut, link}, times in seconds) or a local draft (isDraft, its id the
 * draft's id). Times here are milliseconds. Two notes are equal when their ids are.
 */
class Note() : Serializable {
    private var id: Long = 0
    private var uid: Long = 0
    private var title: String = ""
    private var content: String = ""
    private var photos = ArrayList<InnerPhoto>()
    private var playCount: Int = 0
    private var replyCount: Int = 0
    private var createTime: Long = 0
    private var updateTime: Long = 0
    private var memberInfo: MemberInfo? = null
    private var link: RendaVelLink? = null

    var isDraft: Boolean = false
        private set

    constructor(noteId: Long) : this() {
        id = noteId
    }

    /** The note a local draft holds; its photos are the draft's JSON array of photos. */
    constructor(draft: NoteDraft) : this() {
        isDraft = true
        id = draft.draftId ?: 0
        title = draft.title ?: ""
        content = draft.content ?: ""
        createTime = (draft.createTime ?: 0) * 1000
        updateTime = (draft.updateTime ?: 0) * 1000
        photos = parsePhotos(if (draft.photos.isEmpty()) null else JSONArray(draft.photos))
    }

    /** Fills this note from the server's JSON; null (and nothing changed) for null. */
    fun parse(json: JSONObject?): Note? {
        json ?: return null
        id = json.optLong("id")
        uid = json.optLong("uid")
        title = json.optString("title")
        content = json.optString("content")
        photos = parsePhotos(json.optJSONArray("media"))
        playCount = json.optInt("playcnt")
        replyCount = json.optInt("replycnt")
        createTime = json.optLong("ct") * 1000
        updateTime = json.optLong("ut", json.optLong("ct")) * 1000
        link = json.optJSONObject("link")?.let { RendaVelLink().parse(it) }
        isDraft = false
        return this
    }

    private fun parsePhotos(array: JSONArray?): ArrayList<InnerPhoto> {
        val list = ArrayList<InnerPhoto>()
        for (i in 0 until (array?.length() ?: 0)) {
            array?.optJSONObject(i)?.let { list.add(InnerPhoto().parse(it)) }
        }
        return list
    }

    fun noteId(): Long = id

    fun uid(): Long = uid

    fun title(): String = title

    fun content(): String = content

    fun photos(): ArrayList<InnerPhoto> = photos

    fun playCount(): Int = playCount

    fun replyCount(): Int = replyCount

    fun createTime(): Long = createTime

    fun updateTime(): Long = updateTime

    fun memberInfo(): MemberInfo? = memberInfo

    fun setMemberInfo(memberInfo: MemberInfo?) {
        this.memberInfo = memberInfo
    }

    /** The card the note is shared into chats with; null when the server gave none. */
    fun getRendavelLink(): RendaVelLink? = link

    fun increaseComment() {
        replyCount++
    }

    fun decreaseComment() {
        if (replyCount > 0) {
            replyCount--
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is Note && other.id == id && other.isDraft == isDraft
    }

    override fun hashCode(): Int = id.hashCode()
}
