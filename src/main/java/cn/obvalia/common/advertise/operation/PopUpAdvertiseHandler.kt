/*
 * Routes each popup ad entry by its show type. Type 100 is queued in PopupManager as a JSON
 * poster, and type 200 is handed as an animated dialog to the star coin service, which is resolved
 * through ARouter. onFallback, set by the caller beforehand, runs for an empty list, an unknown
 * type, missing animation data or a failed route, and is also passed to the callbacks. When
 * recordShown is true, timestamp is saved under homepage_advertise_popup before a popup is
 * dispatched.
 */
package cn.obvalia.common.advertise.operation

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.talk.baseservice.service.StarCoinService
import com.obvalia.utils.SPUtil
import org.json.JSONArray
import org.json.JSONObject

internal class PopUpAdvertiseHandler {
    var onFallback: (() -> Unit)? = null
    var recordShown: Boolean = false
    /**
     * Stored as given, not replaced by the current time.
     */
    var timestamp: Long = 0
    fun handleAdvertises(list: ArrayList<AdvertiseData>) {
        // Entries are handled independently, so the fallback can run more than once: for example,
        // [type 300, type 100] invokes it once and still queues one popup.
        if (list.isEmpty()) {
            onFallback?.invoke()
        }
        list.forEach { item ->
            val showType = item.showType
            when (showType) {
                // Image popup shown through the popup queue
                100 -> {
                    if (recordShown) {
                        SPUtil.putLong(
                            "homepage_advertise_popup", timestamp
                        )
                    }
                    val posterData = JSONObject()
                    posterData.put("url", item.image)
                    posterData.put("route", item.route)
                    // The width goes under the length key.
                    posterData.put("length", item.width)
                    posterData.put("height", item.height)
                    posterData.put("shareimage", item.shareImage)
                    posterData.put("name", item.name)
                    PopupManager.getInstance().addPopup(500,
                        PopUpPosterCallback(item, posterData, this.onFallback)
                    )
                }
                // Animated popup shown by the star coin service
                200 -> {
                    val animationData: JSONArray? = item.dynamic
                    if (animationData == null) {
                        onFallback?.invoke()
                    } else {
                        try {
                            val postCard = ARouter.getInstance()
                                .build("/junior_star_coin/my_starcoin/dialog/inner")
                            // Resolves the route's target and throws if no route is registered,
                            // which lands in the catch before any timestamp is saved.
                            LogisticsCenter.completion(postCard)
                            if (recordShown) {
                                SPUtil.putLong(
                                    "homepage_advertise_popup", timestamp
                                )
                            }
                            val starCoinService = postCard
                                .navigation() as StarCoinService
                            if (item.resourceType == 200) {
                                CommonAdvertiseOperation.postAdCallback(item.adId)
                            }
                            starCoinService
                                .showDynamicAdDialog(
                                    animationData, item.width,
                                    item.height, item.route,
                                    item.shareImage, item.name,
                                    PopUpStarCoinCallback(item, onFallback)
                                )
                        } catch (e: Exception) {
                            // On any failure the popup queue moves on and the fallback runs; a
                            // timestamp or ad callback already sent before the failure stays in
                            // place.
                            PopupManager.getInstance().showNext()
                            onFallback?.invoke()
                        }
                    }
                }
                else -> {
                    onFallback?.invoke()
                }
            }
        }
    }
}
