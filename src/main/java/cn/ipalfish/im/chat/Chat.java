package cn.ipalfish.im.chat;

import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.web.VoiceMessageContent;
import cn.ipalfish.im.picture.PictureMessageContent;
import cn.ipalfish.im.picture.PictureMessageTask;

import com.obvalia.image.MemberInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.UploadTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The messages of one conversation, oldest first. Sending puts the message in the list at once
 * (status kSending) and posts it to /im/message/send; pictures and voices are uploaded first.
 * Each send takes a source: the screen it comes from (1 chat page, 2 call page).
 */
public class Chat extends BaseList<ChatMessage> {

    public interface OnSendMessageListener {
        void onAtMessageSent();

        void onMessageSent(ChatMessageType type);
    }

    private final ChatType type;
    private final long id;
    private final ArrayList<ChatMessage> messages = new ArrayList<>();
    private OnSendMessageListener onSendMessageListener;
    private boolean paused = true;
    private boolean hidden;
    private boolean countUnreadMessages;

    Chat(ChatType type, long id) {
        this.type = type;
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public ChatType getType() {
        return type;
    }

    @Override
    public int itemCount() {
        return messages.size();
    }

    @Override
    public ChatMessage itemAt(int index) {
        return messages.get(index);
    }

    public void setOnSendMessageListener(OnSendMessageListener listener) {
        onSendMessageListener = listener;
    }

    /** Paused, hidden or counting chats add incoming messages to the unread count. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setCountUnreadMessages(boolean countUnreadMessages) {
        this.countUnreadMessages = countUnreadMessages;
    }

    boolean countsUnread() {
        return paused || hidden || countUnreadMessages;
    }

    /** Adds a message that stays on this device (a tip), without sending it. */
    public void insertLocalMessage(ChatMessage message) {
        addMessage(message);
        ChatManager.getInstance().onMessageAdded(this, message, false);
        notifyListUpdate();
    }

    /**
     * Takes a message that arrived for this chat. A message already in the list (same id) replaces
     * the stored one.
     */
    public void receiveMessage(ChatMessage message) {
        if (addMessage(message)) {
            ChatManager.getInstance().onMessageAdded(this, message, !message.isSelf());
        }
        notifyListUpdate();
    }

    /**
     * Loads what was said in a live room's chat (POST /im/livecast/history/msgs {dialogid}); the
     * other chats hold their messages already.
     */
    public void loadMessages() {
        if (type != ChatType.kDirectBroadcastGroup) {
            return;
        }
        new HttpTaskBuilder("/im/livecast/history/msgs").addParam("dialogid", id).addParam("limit", 500)
                .setListener(task -> {
                    JSONObject ent = task.result.success ? task.result.data.optJSONObject("ent") : null;
                    JSONArray items = ent == null ? null : ent.optJSONArray("items");
                    for (int i = 0; items != null && i < items.length(); i++) {
                        addMessage(new ChatMessage(type, id).parse(items.optJSONObject(i)));
                    }
                    notifyListUpdate();
                }).execute();
    }

    /** Returns true when the message is new to this chat. */
    boolean addMessage(ChatMessage message) {
        for (int i = messages.size() - 1; i >= 0; --i) {
            if (messages.get(i).isSameMessage(message)) {
                messages.set(i, message);
                return false;
            }
        }
        // Kept in time order; a late message from a sync goes to its place.
        int index = messages.size();
        while (index > 0 && messages.get(index - 1).getTime() > message.getTime()) {
            --index;
        }
        messages.add(index, message);
        return true;
    }

    void updateMessage(ChatMessage message) {
        for (int i = 0; i < messages.size(); ++i) {
            if (messages.get(i).isSameMessage(message)) {
                messages.set(i, message);
                notifyListUpdate();
                return;
            }
        }
    }

    /** Keeps only the newest count messages. */
    void trimMessages(int count) {
        if (messages.size() > count) {
            messages.subList(0, messages.size() - count).clear();
            notifyListUpdate();
        }
    }

    ArrayList<ChatMessage> messages() {
        return messages;
    }

    /** Sends text; returns false (and sends nothing) for blank text. */
    public boolean sendTextMessage(String text, int source) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return false;
        }
        send(ChatMessage.create(type, id, ChatMessageType.kText, text), source);
        return true;
    }

    /** Sends text that mentions the given members; their ids go in the extra as "at". */
    public boolean sendTextMessage(LongSparseArray<MemberInfo> atMembers, String text, int source) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return false;
        }
        ChatMessage message = ChatMessage.create(type, id, ChatMessageType.kText, text);
        if (null != atMembers && atMembers.size() > 0) {
            JSONArray ids = new JSONArray();
            for (int i = 0; i < atMembers.size(); ++i) {
                ids.put(atMembers.keyAt(i));
            }
            JSONObject extra = new JSONObject();
            try {
                extra.put("at", ids);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            message.setExtra(extra.toString());
        }
        send(message, source);
        return true;
    }

    /** Sends a link card of kind kCommonLink: {"title", "content", "url"}. */
    public void sendShareMessage(String title, String content, String url, int source) {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("content", content);
            json.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(ChatMessage.create(type, id, ChatMessageType.kCommonLink, json.toString()), source);
    }

    /**
     * Sends content of any type. With showInChat false the message is sent without being put in
     * this chat's list.
     */
    public void sendMessage(ChatMessageType messageType, boolean showInChat, String content, int source) {
        ChatMessage message = ChatMessage.create(type, id, messageType, content);
        if (showInChat) {
            send(message, source);
        } else {
            post(message, source);
        }
    }

    /** Uploads the picture at path, then sends it as kPicture. */
    public void sendPictureMessage(String path, int source) {
        PictureMessageContent picture = new PictureMessageContent(path, path);
        ChatMessage message = ChatMessage.create(type, id, ChatMessageType.kPicture, picture.toJson().toString());
        addOutgoing(message);
        uploadPicture(message, source);
    }

    /** Uploads the voice file at path (duration in seconds), then sends it as kVoice. */
    public void sendVoiceMessage(String path, int duration, int source) {
        VoiceMessageContent voice = new VoiceMessageContent(path, duration);
        ChatMessage message = ChatMessage.create(type, id, ChatMessageType.kVoice, voice.toJson().toString());
        addOutgoing(message);
        uploadVoice(message, path, duration, source);
    }

    /** Sends a failed message again, uploading its file first when that had failed. */
    public void resend(ChatMessage message) {
        message.setStatus(ChatMessage.Status.kSending);
        notifyStatus(message);
        VoiceMessageContent voice = new VoiceMessageContent().parse(message.getContent());
        if (ChatMessageType.kPicture == message.getType()
                && TextUtils.isEmpty(new PictureMessageContent().parse(message.getContent()).getUrl())) {
            uploadPicture(message, 1);
        } else if (ChatMessageType.kVoice == message.getType() && TextUtils.isEmpty(voice.getRemoteUrl())) {
            uploadVoice(message, voice.getLocalPath(), voice.getDuration(), 1);
        } else {
            post(message, 1);
        }
    }

    private void send(ChatMessage message, int source) {
        addOutgoing(message);
        post(message, source);
    }

    private void addOutgoing(ChatMessage message) {
        addMessage(message);
        ChatManager.getInstance().onMessageAdded(this, message, false);
        notifyListUpdate();
    }

    private void uploadPicture(final ChatMessage message, final int source) {
        PictureMessageTask.upload(message.getContent(), new PictureMessageTask.OnUploadPicture() {
            @Override
            public void onUploadFailed(String error) {
                onSendFailed(message);
            }

            @Override
            public void onUploadSuccess(String content) {
                message.setContent(content);
                post(message, source);
            }
        });
    }

    private void uploadVoice(final ChatMessage message, final String path, final int duration, final int source) {
        ArrayList<HttpEngine.UploadFile> files = new ArrayList<>(Collections.singletonList(
                new HttpEngine.UploadFile(new File(path), "data", "audio/amr")));
        JSONObject params = new JSONObject();
        try {
            params.put("busstype", "rendavel_im_audio");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new UploadTask("/upload/onceaudio", null, files, params, task -> {
            if (task.result.success) {
                message.setContent(new VoiceMessageContent(path, duration)
                        .setUploadResult(path, task.result.data.toString()).toJson().toString());
                post(message, source);
            } else {
                onSendFailed(message);
            }
        }).execute();
    }

    /** POST /im/message/send; the answer's ent gives msgid and ct_mills. */
    private void post(final ChatMessage message, int source) {
        JSONObject params = new JSONObject();
        try {
            params.put("chat_type", type.getValue());
            params.put("chat_id", id);
            params.put("mtype", message.getType().getValue());
            params.put("content", message.getContent());
            params.put("localid", message.getLocalId());
            params.put("source", source);
            if (null != message.extra()) {
                params.put("extra", message.extra());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/im/message/send")
                .setParams(params)
                .setListener(task -> onPostFinished(message, task))
                .execute();
    }

    private void onPostFinished(ChatMessage message, HttpTask task) {
        if (!task.result.success) {
            onSendFailed(message);
            return;
        }
        JSONObject ent = null == task.result.data ? null : task.result.data.optJSONObject("ent");
        if (null == ent) {
            ent = new JSONObject();
        }
        message.onSent(ent.optLong("msgid"), ent.optLong("ct_mills"));
        notifyStatus(message);
        if (null != onSendMessageListener) {
            JSONObject extra = message.getExtraJson();
            if (null != extra && null != extra.optJSONArray("at")) {
                onSendMessageListener.onAtMessageSent();
            }
            onSendMessageListener.onMessageSent(message.getType());
        }
    }

    private void onSendFailed(ChatMessage message) {
        message.setStatus(ChatMessage.Status.kSendFail);
        notifyStatus(message);
    }

    private void notifyStatus(ChatMessage message) {
        Event event = new Event(ChatEventType.kMessageStatusUpdate);
        event.setData(message);
        EventBus.getDefault().post(event);
        notifyListUpdate();
    }
}
