package cn.ipalfish.im.chat;

import android.content.Context;
import android.text.TextUtils;

import com.obvalia.image.MemberInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of a chat. Wire form (JSON): msgid, localid, chat_type, chat_id, fromid, mtype,
 * content, ct_mills (ms), extra (object or string), route, callback_param, read, is_host and an
 * optional sender object (member info). chat_id is the peer's uid in single chats and the group
 * or room id otherwise.
 */
public class ChatMessage {

    public enum Status {
        kSending,
        kSent,
        kSendFail
    }

    private ChatType chatType;
    private long chatId;
    private long msgId;
    private long localId;
    private long fromId;
    private ChatMessageType type = ChatMessageType.kUnknown;
    private String content = "";
    private long time;
    private String extra;
    private String route;
    private String callbackParam;
    private MemberInfo sender;
    private Status status = Status.kSent;
    private boolean read;
    private boolean fromHost;
    private boolean inNote;
    private boolean voicePlayed;
    private String translation;

    public ChatMessage(ChatType chatType, long chatId) {
        this.chatType = chatType;
        this.chatId = chatId;
    }

    /**
     * Fills the message from its JSON; fields the JSON lacks keep their values. Returns this.
     */
    public ChatMessage parse(JSONObject json) {
        msgId = json.optLong("msgid", msgId);
        localId = json.optLong("localid", localId);
        if (json.has("chat_type")) {
            chatType = ChatType.fromValue(json.optInt("chat_type"));
        }
        chatId = json.optLong("chat_id", chatId);
        fromId = json.optLong("fromid", fromId);
        if (json.has("mtype")) {
            type = ChatMessageType.fromValue(json.optInt("mtype"));
        }
        content = json.optString("content", content);
        time = json.optLong("ct_mills", time);
        Object extraValue = json.opt("extra");
        extra = null == extraValue ? extra : extraValue.toString();
        route = json.optString("route", route);
        callbackParam = json.optString("callback_param", callbackParam);
        read = json.optBoolean("read", read);
        fromHost = json.optBoolean("is_host", fromHost);
        JSONObject senderJson = json.optJSONObject("sender");
        if (null != senderJson) {
            sender = new MemberInfo().parse(senderJson);
            MemberInfoManager.instance().addMemberInfo(sender);
        }
        return this;
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("msgid", msgId);
            json.put("localid", localId);
            json.put("chat_type", null == chatType ? 0 : chatType.getValue());
            json.put("chat_id", chatId);
            json.put("fromid", fromId);
            json.put("mtype", type.getValue());
            json.put("content", content);
            json.put("ct_mills", time);
            if (null != extra) {
                json.put("extra", extra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** Builds an outgoing message of this account. */
    static ChatMessage create(ChatType chatType, long chatId, ChatMessageType type, String content) {
        ChatMessage message = new ChatMessage(chatType, chatId);
        message.type = type;
        message.content = content;
        message.localId = LocalIdCreator.getInstance().nextId();
        message.fromId = ChatManager.getInstance().selfId();
        message.time = System.currentTimeMillis();
        message.status = Status.kSending;
        message.read = true;
        return message;
    }

    public ChatMessageType getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    void setContent(String content) {
        this.content = content;
    }

    /**
     * The sender's member info: the one sent with the message, else the cached one, else an info
     * that holds only the sender's id.
     */
    public MemberInfo getSender() {
        if (null != sender) {
            return sender;
        }
        MemberInfo cached = MemberInfoManager.instance().getMemberInfo(fromId);
        if (null != cached) {
            return cached;
        }
        return new MemberInfo(fromId, "", "", "", 0);
    }

    public long fromId() {
        return fromId;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getLocalId() {
        return localId;
    }

    public long getChatId() {
        return chatId;
    }

    public ChatType chatType() {
        return chatType;
    }

    /** True when this account sent the message. */
    public boolean isSelf() {
        return 0 != fromId && fromId == ChatManager.getInstance().selfId();
    }

    /** Time in milliseconds. */
    public long getTime() {
        return time;
    }

    public Status getStatus() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    /** Applies the server's answer to a send. */
    void onSent(long msgId, long time) {
        this.msgId = msgId;
        if (0 != time) {
            this.time = time;
        }
        status = Status.kSent;
    }

    /** True once the server has taken the message (it has a server id). */
    public boolean isUploaded() {
        return 0 != msgId;
    }

    public boolean isRead() {
        return read;
    }

    public void markRead() {
        read = true;
    }

    public boolean isInNote() {
        return inNote;
    }

    public void markInNote() {
        inNote = true;
    }

    public void markVoicePlayed() {
        voicePlayed = true;
    }

    public boolean isVoicePlayed() {
        return voicePlayed;
    }

    /**
     * Stores the message's local changes (note mark, played voice) in its chat, whose listeners
     * then redraw.
     */
    public void save(Context context) {
        ChatManager.getInstance().saveMessage(this);
    }

    /** The extra data as sent, or null. */
    public String extra() {
        return extra;
    }

    void setExtra(String extra) {
        this.extra = extra;
    }

    /** The extra data as JSON, or null when there is none or it is not a JSON object. */
    public JSONObject getExtraJson() {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            return new JSONObject(extra);
        } catch (JSONException e) {
            return null;
        }
    }

    public String route() {
        return route;
    }

    public String callbackParam() {
        return callbackParam;
    }

    public boolean isFromHost() {
        return fromHost;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    /** Same message: same server id, or for messages not yet on the server the same local id. */
    boolean isSameMessage(ChatMessage other) {
        if (0 != msgId && 0 != other.msgId) {
            return msgId == other.msgId;
        }
        return 0 != localId && localId == other.localId;
    }
}
