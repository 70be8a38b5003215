package com.obvalia.image;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A picture as a thumbnail and an original. Both are file paths while the picture is local
 * (taken or picked on this device, not yet uploaded) and urls once it is on the server.
 *
 * JSON (remote pictures): {"tiny": "thumbnail url", "origin": "original url"}.
 */
public class InnerPhoto implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String thumbnailUrl;
    protected String url;
    protected boolean local;
    protected String innerPhotoId = "";
    protected long resourceId;

    public InnerPhoto() {
    }

    /**
     * A local picture.
     */
    public InnerPhoto(String thumbnailPath, String originPath) {
        this(thumbnailPath, originPath, true);
    }

    public InnerPhoto(String thumbnailUrl, String url, boolean local) {
        this.thumbnailUrl = thumbnailUrl;
        this.url = url;
        this.local = local;
    }

    /**
     * Fills this picture from JSON and returns it, as a remote one. A null object leaves it as it
     * is.
     */
    public InnerPhoto parse(JSONObject json) {
        if (json == null) {
            return this;
        }
        thumbnailUrl = json.optString("tiny");
        url = json.optString("origin");
        local = false;
        innerPhotoId = json.optString("id");
        resourceId = json.optLong("resid");
        return this;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("tiny", thumbnailUrl);
        json.put("origin", url);
        return json;
    }

    /**
     * The original: its url, or its path while local.
     */
    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isUploaded() {
        return !local;
    }

    /** The picture's id in the server's store ("id"); empty for a local picture. */
    public String getInnerPhotoId() {
        return innerPhotoId;
    }

    /** The courseware page the picture shows ("resid"), 0 for any other picture. */
    public long getResourceId() {
        return resourceId;
    }
}
