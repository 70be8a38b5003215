/*
 * Builds the splash-advert request and parses its response for a URL fixed at construction.
 * buildRequestParams sends the product and screen size, and parseSplashAdvertise maps a response's
 * "ent.splash_action" object onto a SplashAdvertiseModel.
 */
package com.rendavel.main.splash

import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.ContextUtil
import org.json.JSONObject

class PriorSplashHttpProvider(private val url: String) : ISplashHttpProvider {

    override fun getUrl(): String = url

    override fun parseSplashAdvertise(result: JSONObject): SplashAdvertiseModel {
        val model = SplashAdvertiseModel()
        // If either "ent" or "splash_action" is missing, a default model with no fields set is
        // returned.
        val splashAction =
            result.optJSONObject("ent")?.optJSONObject("splash_action") ?: return model

        // The opt getters do not throw: missing ints and longs become 0, booleans become false and
        // strings become empty.
        model.setSplashType(splashAction.optInt("splash_type"))
        model.setSplashTime(splashAction.optInt("splash_time"))
        model.setExpiredTs(splashAction.optLong("expired_ts"))
        model.setToThirdParty(splashAction.optBoolean("to_third_party"))
        model.setImageUrl(splashAction.optString("image_url"))
        // The phone image reuses "image_url", so both image fields hold the same value.
        model.setImageUrlPhone(splashAction.optString("image_url"))
        model.setImageUrlPad(splashAction.optString("image_url_ipad"))
        model.setImageUrlPadHorizontal(splashAction.optString("image_url_ipad_horizontal"))
        model.setRoute(splashAction.optString("route"))
        model.setVideoUrl(splashAction.optString("video_url"))
        model.setVideoUrlPad(splashAction.optString("video_url_ipad"))
        model.setVideoUrlPadHorizontal(splashAction.optString("video_url_ipad_horizontal"))
        model.setVideoRoute(splashAction.optString("video_route"))
        model.setVideoLogoUrl(splashAction.optString("video_logo_url"))
        model.setVideoLogoUrlPad(splashAction.optString("video_logo_url_ipad"))
        model.setAdPlanId(splashAction.optLong("ad_plan_id"))

        return model
    }

    override fun buildRequestParams(): JSONObject {
        val params = JSONObject()
        // The product is the package name with "_android" appended, so a package p gives
        // "p_android".
        params.put("product", ContextUtil.getContext().packageName + "_android")
        params.put("width", AndroidPlatformUtil.getScreenWidth(ContextUtil.getContext()))
        params.put("height", AndroidPlatformUtil.getScreenHeight(ContextUtil.getContext()))
        return params
    }
}
