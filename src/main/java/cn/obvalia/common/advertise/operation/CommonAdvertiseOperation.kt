/*
 * Notifies the server of ad events and turns ad entries into Poster objects. postAdCallback fires
 * a request carrying the ad id without reading a result. buildPosters maps show type 100 to a
 * static poster from image and show type 200 to an animated poster from the first dynamic entry's
 * animation URL. Entries of any other type, or without usable animation data, produce no poster,
 * so the output can be shorter than the input.
 */
package cn.obvalia.common.advertise.operation

import android.text.TextUtils
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.service.Poster
import org.json.JSONObject

object CommonAdvertiseOperation {


    internal fun postAdCallback(adId: Int) {
        HttpTaskBuilder("/kidapi/studentoperation/callback")
            .addParam("adid", adId)
            .execute()
    }

    private fun buildPosters(list: ArrayList<AdvertiseData>): ArrayList<Poster> {
        val posters = ArrayList<Poster>()
        list.forEach { data ->
            val showType = data.showType
            val requestId = data.adId
            val dynamic = data.dynamic
            when (showType) {
                // Static image poster
                100 -> {
                    posters.add(Poster(
                        data.image, data.route,
                        data.name, false,
                        false, null,
                        data.text, requestId
                    ))
                }
                // Animated poster, taken from the first entry of the dynamic data
                200 -> {
                    // A null or empty array, or a first entry whose animationurl is missing or
                    // empty, adds no poster.
                    if (dynamic != null && dynamic.length() != 0) {
                        val imageUrls: JSONObject? = dynamic.optJSONObject(0)
                        if (imageUrls != null) {
                            val animationUrl = imageUrls.optString("animationurl")
                            if (animationUrl != null && !TextUtils.isEmpty(animationUrl)) {
                                posters.add(Poster(animationUrl, data.route,
                                    data.name, true,
                                    false, null,
                                    data.text, requestId)
                                )
                            }
                        }
                    }
                }
            }

        }
        return posters
    }
}
