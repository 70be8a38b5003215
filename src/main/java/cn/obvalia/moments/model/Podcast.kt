/*
 * Mutable, serializable moment filled by parse from one JSON object and read through plain
 * getters. parse overwrites each field it reads, while memberInfo is set from outside by the
 * holder of the page's users.
 */
package cn.obvalia.moments.model

import com.obvalia.image.InnerPhoto
import com.obvalia.image.MemberInfo
import org.json.JSONObject
import java.io.Serializable

/**
 * A moment ("podcast"): an article with photos, a voice or a video, maybe filed under a label
 * (activity). JSON: {id, uid, type, content, audio, audiolen, photos [{tiny, origin}], video,
 * videocover, activity, activityname, ct}.
 */
class Podcast : Serializable {
    enum class Type(private val value: Int) {
        kAudio(1), kVideo(2), kArticle(3);

        fun value(): Int = value

        companion object {
            /**
             * Unknown or missing type codes fall back to kArticle; a missing type reads as 0,
             * which matches no constant.
             */
            @JvmStatic
            fun fromValue(value: Int): Type = values().firstOrNull { it.value == value } ?: getDefault()

            @JvmStatic
            fun getDefault(): Type = kArticle
        }
    }

    private var id: Long = 0
    private var type = Type.getDefault()
    private var content = ""
    private var audio = ""
    private var audioDuration = 0
    private val photos = ArrayList<InnerPhoto>()
    var videoUrl: String? = null
        private set
    var videoCoverUrl: String? = null
        private set
    var activity: Long = 0
    var activityName: String? = null
    var memberInfo: MemberInfo? = null
    var createTime: Long = 0
        private set

    fun parse(json: JSONObject?): Podcast {
        if (json == null) {
            // A null object leaves the moment as it was and still returns it, so calls can be
            // chained.
            return this
        }
        id = json.optLong("id")
        type = Type.fromValue(json.optInt("type"))
        content = json.optString("content")
        audio = json.optString("audio")
        audioDuration = json.optInt("audiolen")
        // Cleared first so that parsing again does not add photos twice; a missing photos array
        // leaves the list empty.
        photos.clear()
        val array = json.optJSONArray("photos")
        for (i in 0 until (array?.length() ?: 0)) {
            photos.add(InnerPhoto().parse(array!!.optJSONObject(i)))
        }
        // optString gives an empty string for a missing key and ifEmpty turns that into null, so a
        // moment without video has null urls; activityName is not treated this way and stays
        // empty.
        videoUrl = json.optString("video").ifEmpty { null }
        videoCoverUrl = json.optString("videocover").ifEmpty { null }
        activity = json.optLong("activity")
        activityName = json.optString("activityname")
        createTime = json.optLong("ct")
        return this
    }

    fun podcastId(): Long = id

    fun type(): Type = type

    fun content(): String = content

    fun audio(): String = audio

    fun audioDuration(): Int = audioDuration

    fun photos(): ArrayList<InnerPhoto> = photos
}
