package cn.cydevex.web;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A voice message: the local recording, its length in seconds and, once uploaded, its remote
 * url and upload uri. As JSON: {"url", "uri", "duration", "localpath"}.
 */
public class VoiceMessageContent implements Serializable {
    private String localPath = "";
    private String url = "";
    private String uri = "";
    private int duration;

    public VoiceMessageContent() {
    }

    public VoiceMessageContent(String localPath, int duration) {
        this.localPath = localPath == null ? "" : localPath;
        this.duration = duration;
    }

    public VoiceMessageContent setLocalPath(String localPath) {
        this.localPath = localPath == null ? "" : localPath;
        return this;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getDuration() {
        return duration;
    }

    public String getRemoteUrl() {
        return url;
    }

    /**
     * The uri the upload service gave the file, which other requests refer to it by.
     */
    public String uri() {
        return uri;
    }

    /**
     * Takes url and uri from the upload answer (at its top level or under "ent").
     */
    public VoiceMessageContent setUploadResult(String localPath, String uploadResult) {
        setLocalPath(localPath);
        try {
            JSONObject data = new JSONObject(uploadResult);
            JSONObject ent = data.optJSONObject("ent");
            JSONObject source = data.has("url") || ent == null ? data : ent;
            url = source.optString("url", "");
            uri = source.optString("uri", "");
        } catch (JSONException | NullPointerException ignored) {
        }
        return this;
    }

    /**
     * Reads the JSON form; an unreadable text leaves this content empty.
     */
    public VoiceMessageContent parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            url = object.optString("url", "");
            uri = object.optString("uri", "");
            duration = object.optInt("duration", 0);
            localPath = object.optString("localpath", "");
        } catch (JSONException | NullPointerException ignored) {
        }
        return this;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("url", url);
            object.put("uri", uri);
            object.put("duration", duration);
            object.put("localpath", localPath);
        } catch (JSONException ignored) {
        }
        return object;
    }
}
