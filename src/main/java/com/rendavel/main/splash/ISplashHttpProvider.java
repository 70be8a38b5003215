package com.rendavel.main.splash;

import org.json.JSONObject;

/**
 * Where SplashAdvertiseManager asks for the splash ad and how it reads the answer.
 */
public interface ISplashHttpProvider {

    /** The path of the request. */
    String getUrl();

    /** The request's parameters. */
    JSONObject buildRequestParams();

    /** The ad of a successful answer. */
    SplashAdvertiseModel parseSplashAdvertise(JSONObject result);
}
