package cn.ipalfish.im.base;

import cn.ipalfish.im.chat.ChatMessage;

import org.json.JSONObject;

/**
 * Payload of an IM push (type 2001): {"pushtype", "msg": message JSON, "notify_info", "media"}.
 */
public class PushMessage {

    private ChatMessage message;

    public void parse(JSONObject data) {
        message = null;
        if (null == data) {
            return;
        }
        JSONObject json = data.optJSONObject("msg");
        if (null != json) {
            message = new ChatMessage(null, 0).parse(json);
        }
    }

    /** The message carried, or null. */
    public ChatMessage chatMessage() {
        return message;
    }
}
