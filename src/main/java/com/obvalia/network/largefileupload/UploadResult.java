package com.obvalia.network.largefileupload;

import org.json.JSONObject;

/**
 * Where an uploaded file now lives: its full url and its uri (the path the server keeps).
 */
public class UploadResult {

    private final String url;
    private final String uri;

    public UploadResult(String url, String uri) {
        this.url = url;
        this.uri = uri;
    }

    /**
     * Reads "url" and "uri" from the answer, or from its "ent" when they are not at the top.
     */
    static UploadResult parse(JSONObject data) {
        JSONObject source = data;
        if (!data.has("url") && data.optJSONObject("ent") != null) {
            source = data.optJSONObject("ent");
        }
        return new UploadResult(source.optString("url"), source.optString("uri"));
    }

    public String getUrl() {
        return url;
    }

    public String getUri() {
        return uri;
    }
}
