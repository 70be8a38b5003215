/*
 * Holds one topic record read from a server JSON object and picks its display title by the UI
 * language. It is Serializable, so it can be passed whole through routing extras and bundles, as
 * the teacher-list screen does. parse fills it in, and toJson writes back only the id and the two
 * titles.
 */
package cn.obvalia.topic.model

import com.obvalia.image.InnerPhoto
import com.obvalia.utils.AndroidPlatformUtil
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class Topic : Serializable {
    var mTopicId: Long = 0
        private set
    var mTitleCn: String? = null
        private set
    var mTitleEn: String? = null
        private set
    var mImage: InnerPhoto? = null
    var mIntroduction: String? = null
        private set
    var mMemberCount: Int = 0
        private set
    var mPrice: Long = 0
        private set
    var mTopicType: String? = null
        private set
    var mPreface: InnerPhoto? = null
        private set

    val mPhotos = ArrayList<InnerPhoto>()

    /**
     * Returns the Chinese title when the platform language is Chinese and the English title
     * otherwise, so either branch can yield null or an empty string.
     */
    val title: String?
        get() = if (AndroidPlatformUtil.isChineseLanguage()) {
            mTitleCn
        } else mTitleEn

    /**
     * A null json leaves the numbers at 0 and the strings null. For an absent key, optString gives
     * an empty string. The JSON key "image" fills mPreface and "image2" fills mImage. Returns this
     * for chaining.
     */
    fun parse(json: JSONObject?): Topic {
        mTopicId = json?.optLong("topicid") ?: 0
        mTitleCn = json?.optString("titlecn")
        mTitleEn = json?.optString("titleen")
        mIntroduction = json?.optString("introduction")
        mTopicType = json?.optString("topictype")
        mMemberCount = json?.optInt("users") ?: 0
        mPrice = json?.optLong("price") ?: 0
        mPreface = InnerPhoto().parse(json?.optJSONObject("image"))
        mImage = InnerPhoto().parse(json?.optJSONObject("image2"))
        return this
    }

    /**
     * Only three fields are written, so parsing this output back loses the introduction, type,
     * counts, price and images.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("topicid", mTopicId)
        json.put("titlecn", mTitleCn)
        json.put("titleen", mTitleEn)
        return json
    }
}
