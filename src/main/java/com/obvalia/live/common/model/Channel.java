package com.obvalia.live.common.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The stream of a live room: {"pushurl" (where the anchor streams to), "pullurl" (where the
 * audience plays from)}.
 */
public class Channel implements Serializable {
    private String pushUrl = "";
    private String pullUrl = "";

    public static Channel fromJson(JSONObject json) {
        Channel channel = new Channel();
        if (json != null) {
            channel.pushUrl = json.optString("pushurl");
            channel.pullUrl = json.optString("pullurl");
        }
        return channel;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getPullUrl() {
        return pullUrl;
    }
}
