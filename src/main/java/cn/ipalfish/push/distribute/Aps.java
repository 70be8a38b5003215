package cn.ipalfish.push.distribute;

import org.json.JSONObject;

/**
 * The notification part of a push: {"alert": text or {"title", "body"}, "sound": name}.
 */
public class Aps {

    /** The text to show; empty when none. */
    public final String alert;
    private final String sound;

    public Aps(JSONObject aps) {
        if (null == aps) {
            alert = "";
            sound = "";
            return;
        }
        JSONObject alertObject = aps.optJSONObject("alert");
        alert = null == alertObject ? aps.optString("alert") : alertObject.optString("body");
        sound = aps.optString("sound");
    }

    /** Whether the notification plays a sound. */
    public boolean sound() {
        return !sound.isEmpty();
    }
}
