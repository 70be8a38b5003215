package com.rendavel.main.splash

import org.json.JSONObject

/**
 * The splash ad of an ad position (apps with the new splash): asked and read like
 * [PriorSplashHttpProvider], with the position added to the request.
 */
class NewSplashHttpProvider(private val position: Int) : ISplashHttpProvider {
    private val provider = PriorSplashHttpProvider("/appconfig/splashimage/get")

    override fun getUrl(): String = provider.getUrl()

    override fun parseSplashAdvertise(result: JSONObject): SplashAdvertiseModel =
        provider.parseSplashAdvertise(result)

    override fun buildRequestParams(): JSONObject =
        provider.buildRequestParams().put("position", position)
}
