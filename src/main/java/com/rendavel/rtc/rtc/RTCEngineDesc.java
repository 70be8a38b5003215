package com.rendavel.rtc.rtc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Names an RTC SDK and its version. The client lists the SDKs it has in /rtc/call and
 * /rtc/clientsupport ("sdks"); the server answers with the one the call uses ("sdk"), which the
 * factory finds by name.
 */
public class RTCEngineDesc {
    public String name;
    private String version;
    private boolean video;

    public RTCEngineDesc(String name, String version, boolean video) {
        this.name = name;
        this.version = version;
        this.video = video;
    }

    public RTCEngineDesc(JSONObject json) {
        this(json.optString("name"), json.optString("version"), json.optBoolean("video"));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("version", version);
            json.put("video", video);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
