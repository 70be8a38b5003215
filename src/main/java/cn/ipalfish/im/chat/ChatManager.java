package cn.ipalfish.im.chat;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.ipalfish.im.base.Group;
import cn.ipalfish.im.base.PushMessage;
import cn.ipalfish.im.comment.NoticeMessageManager;
import cn.ipalfish.im.util.NotifyUtils;
import cn.ipalfish.push.client.PushManager;
import cn.ipalfish.push.distribute.PushMessageHandler;

import com.obvalia.account.Account;
import com.obvalia.image.MemberInfo;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the chats of the signed-in account in memory and routes incoming messages.
 * <p>
 * Messages come from push type 2001 (payload {"msg": message}) and from POST /im/message/sync
 * {"since": last msgid} whose ent holds "msgs", "users" and "more". Live room messages
 * (kDirectBroadcastGroup) go to the DirectBroadcastGroupMessage listeners, dependable push messages
 * to the handlers registered for their chat type and then to DependablePushMessageHandler, notices
 * (types the NoticeMessageFilter takes) to NoticeMessageManager, all others to their Chat.
 * Everything runs on the main thread.
 */
public class ChatManager {

    /** Push type of an IM message. */
    private static final int kPushTypeMessage = 2001;
    /** Single chat of the appointment assistant. */
    private static final long kAppointmentAssistantId = 3;
    private static final String TAG = "ChatManager";

    public interface MessageHandler {
        /** Returns true when the message is consumed. */
        boolean handleMessage(ChatMessage message);
    }

    public interface DirectBroadcastGroupMessage {
        void onReceive(ChatMessage message);
    }

    /** How notices are shown as system notifications. */
    public static class NotifyOption {
        private String title;
        private int icon;
        private Class<? extends Activity> targetActivity;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setTargetActivity(Class<? extends Activity> targetActivity) {
            this.targetActivity = targetActivity;
        }
    }

    private static final ChatManager instance = new ChatManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LinkedHashMap<String, Chat> chats = new LinkedHashMap<>();
    private final LinkedHashMap<String, ChatInfo> chatInfos = new LinkedHashMap<>();
    private final HashMap<ChatType, ArrayList<MessageHandler>> messageHandlers = new HashMap<>();
    private final ArrayList<DirectBroadcastGroupMessage> directBroadcastListeners = new ArrayList<>();
    private final LinkedHashSet<Long> officialAccounts = new LinkedHashSet<>();
    private final PushMessageHandler.MessageHandler2 pushHandler = this::onPushMessage;

    private Application application;
    private Account account;
    private NotifyOption notifyOption;
    private NoticeMessageManager.NoticeMessageFilter noticeFilter;
    private ChatInfo currentChatInfo;
    private boolean debugMode;
    private long lastMessageId;
    private boolean syncing;

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * The official accounts: dependable push messages are taken only from these senders.
     */
    public void setEnableAccounts(List<Long> accounts) {
        officialAccounts.clear();
        officialAccounts.addAll(accounts);
    }

    /** Adds an official account and puts its chat in the list. */
    public void addOfficialAccount(long id) {
        officialAccounts.add(id);
        getChat(id, ChatType.kSingleChat);
    }

    /** The official account added last (the service account), 0 when none. */
    long serviceAccountId() {
        long id = 0;
        for (long account : officialAccounts) {
            id = account;
        }
        return id;
    }

    public void init(Application application, Account account, NotifyOption notifyOption,
                     NoticeMessageManager.NoticeMessageFilter filter) {
        this.application = application;
        this.account = account;
        this.notifyOption = notifyOption;
        this.noticeFilter = filter;
        PushMessageHandler.register(pushHandler, this);
    }

    /** Starts taking messages and fetches those that arrived meanwhile. */
    public void init() {
        mainHandler.post(() -> {
            PushMessageHandler.register(pushHandler, this);
            sync();
        });
    }

    /** After an account change: drops everything of the previous account and fetches again. */
    public void reload() {
        mainHandler.post(() -> {
            chats.clear();
            chatInfos.clear();
            currentChatInfo = null;
            lastMessageId = 0;
            NoticeMessageManager.instance().clear();
            sync();
        });
    }

    long selfId() {
        return null == account ? 0 : account.getUserId();
    }

    public void registerMessageHandler(ChatType type, MessageHandler handler) {
        ArrayList<MessageHandler> handlers = messageHandlers.get(type);
        if (null == handlers) {
            handlers = new ArrayList<>();
            messageHandlers.put(type, handlers);
        }
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void unregisterMessageHandler(ChatType type, MessageHandler handler) {
        ArrayList<MessageHandler> handlers = messageHandlers.get(type);
        if (null != handlers) {
            handlers.remove(handler);
        }
    }

    public void addDirectBroadcastGroupMessageListener(DirectBroadcastGroupMessage listener) {
        if (!directBroadcastListeners.contains(listener)) {
            directBroadcastListeners.add(listener);
        }
    }

    private static String key(ChatType type, long id) {
        return type.getValue() + ":" + id;
    }

    /** The chat of that type and id, made on first use. */
    public Chat getChat(long id, ChatType type) {
        String key = key(type, id);
        Chat chat = chats.get(key);
        if (null == chat) {
            chat = new Chat(type, id);
            chats.put(key, chat);
            infoFor(type, id);
        }
        return chat;
    }

    public Chat getChat(ChatInfo chatInfo) {
        ChatInfo stored = infoFor(chatInfo.getType(), chatInfo.getId());
        if (null == stored.getDraft() && null != chatInfo.getDraft()) {
            stored.setDraft(chatInfo.getDraft());
        }
        return getChat(chatInfo.getId(), chatInfo.getType());
    }

    public Chat getChat(MemberInfo memberInfo) {
        getChatInfo(memberInfo);
        return getChat(memberInfo.getId(), ChatType.kSingleChat);
    }

    /** The chat the message belongs to, or null when the message names no chat type. */
    public Chat getChat(ChatMessage message) {
        if (null == message.chatType()) {
            return null;
        }
        return getChat(message.getChatId(), message.chatType());
    }

    /** The chats of this account, in the order they were first met. */
    public List<Chat> chats() {
        return new ArrayList<>(chats.values());
    }

    public ChatInfo getChatInfo(Chat chat) {
        return infoFor(chat.getType(), chat.getId());
    }

    public ChatInfo getChatInfo(MemberInfo memberInfo) {
        MemberInfoManager.instance().addMemberInfo(memberInfo);
        ChatInfo info = infoFor(ChatType.kSingleChat, memberInfo.getId());
        info.setTitle(memberInfo.getDisplayName());
        return info;
    }

    public ChatInfo getChatInfo(Group group) {
        ChatInfo info = infoFor(ChatType.kGroupChat, group.getId());
        if (null != group.getName()) {
            info.setTitle(group.getName());
        }
        return info;
    }

    ChatInfo findChatInfo(ChatType type, long id) {
        return chatInfos.get(key(type, id));
    }

    private ChatInfo infoFor(ChatType type, long id) {
        String key = key(type, id);
        ChatInfo info = chatInfos.get(key);
        if (null == info) {
            info = new ChatInfo(type, id);
            chatInfos.put(key, info);
        }
        return info;
    }

    /** The chat now shown outside a chat page (the notice list); its unread count is cleared. */
    public void setCurrentChatInfo(ChatInfo chatInfo) {
        currentChatInfo = infoFor(chatInfo.getType(), chatInfo.getId());
        currentChatInfo.setUnreadCount(0);
    }

    public void saveDraft(Chat chat, String draft) {
        getChatInfo(chat).setDraft(draft);
    }

    /**
     * Clears the chat's unread count, marks its messages read and reports the newest one read
     * (POST /im/message/read {chat_type, chat_id, msgid}).
     */
    public void markChatRead(Chat chat) {
        getChatInfo(chat).setUnreadCount(0);
        long newest = 0;
        for (ChatMessage message : chat.messages()) {
            message.markRead();
            newest = Math.max(newest, message.getMsgId());
        }
        if (0 == newest) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("chat_type", chat.getType().getValue());
            params.put("chat_id", chat.getId());
            params.put("msgid", newest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/im/message/read").setParams(params).setListener(task -> {
        }).execute();
    }

    /** Keeps only the newest count messages of every chat. */
    public void clearMessages(int count) {
        for (Chat chat : chats.values()) {
            chat.trimMessages(count);
        }
    }

    void saveMessage(ChatMessage message) {
        if (null == message.chatType()) {
            return;
        }
        Chat chat = chats.get(key(message.chatType(), message.getChatId()));
        if (null != chat) {
            chat.updateMessage(message);
        }
    }

    /** Bookkeeping for a message that joined a chat's list. */
    void onMessageAdded(Chat chat, ChatMessage message, boolean incoming) {
        ChatInfo info = getChatInfo(chat);
        if (0 != message.getMsgId()) {
            info.setMessageId(Math.max(info.messageId(), message.getMsgId()));
            lastMessageId = Math.max(lastMessageId, message.getMsgId());
        }
        if (!incoming) {
            return;
        }
        if (chat.countsUnread() && !message.isRead()) {
            info.setUnreadCount(info.getUnreadCount() + 1);
        }
        if (ChatType.kGroupChat == chat.getType()) {
            post(ChatEventType.kReceiveClassRoomChatMessage, chat.getId());
        } else if (ChatType.kSingleChat == chat.getType() && kAppointmentAssistantId == chat.getId()) {
            post(ChatEventType.kAppointmentMessage, message.getContent());
        }
    }

    private static void post(ChatEventType type, Object data) {
        Event event = new Event(type);
        event.setData(data);
        EventBus.getDefault().post(event);
    }

    private void onPushMessage(int type, JSONObject data) {
        if (kPushTypeMessage != type || null == data) {
            return;
        }
        PushMessage pushMessage = new PushMessage();
        pushMessage.parse(data);
        ChatMessage message = pushMessage.chatMessage();
        if (null != message) {
            dispatch(message, true);
        }
    }

    /** Routes one message; realtime is false for messages fetched by a sync. */
    private void dispatch(ChatMessage message, boolean realtime) {
        ChatType type = message.chatType();
        if (debugMode) {
            Log.d(TAG, "message " + message.toJson());
        }
        if (null == type) {
            return;
        }
        if (ChatType.kDirectBroadcastGroup == type || ChatType.kDependablePushMessage == type) {
            if (!realtime) {
                return;
            }
            if (ChatType.kDirectBroadcastGroup == type) {
                for (DirectBroadcastGroupMessage listener : new ArrayList<>(directBroadcastListeners)) {
                    listener.onReceive(message);
                }
                return;
            }
        }
        ArrayList<MessageHandler> handlers = messageHandlers.get(type);
        if (null != handlers) {
            for (MessageHandler handler : new ArrayList<>(handlers)) {
                if (handler.handleMessage(message)) {
                    return;
                }
            }
        }
        if (ChatType.kDependablePushMessage == type) {
            if (officialAccounts.contains(message.fromId())) {
                DependablePushMessageHandler.getInstance().dispatch(message);
            }
            return;
        }
        if (null != noticeFilter && noticeFilter.matchType(message.getType())) {
            receiveNotice(message, realtime);
            return;
        }
        getChat(message.getChatId(), type).receiveMessage(message);
    }

    private void receiveNotice(ChatMessage message, boolean realtime) {
        if (!NoticeMessageManager.instance().addMessage(message)) {
            return;
        }
        ChatInfo info = infoFor(message.chatType(), message.getChatId());
        info.setMessageId(Math.max(info.messageId(), message.getMsgId()));
        lastMessageId = Math.max(lastMessageId, message.getMsgId());
        if (message.isRead()) {
            return;
        }
        info.setUnreadCount(info.getUnreadCount() + 1);
        JSONObject content;
        try {
            content = new JSONObject(message.getContent());
        } catch (JSONException e) {
            content = new JSONObject();
        }
        if (realtime && !PushManager.isAppForeground() && noticeFilter.match(message, content)) {
            showNotice(message, content);
        }
    }

    private void showNotice(ChatMessage message, JSONObject content) {
        if (null == application || null == notifyOption || null == notifyOption.targetActivity) {
            return;
        }
        Intent intent = new Intent(application, notifyOption.targetActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(application, 0, intent, flags);
        NotifyUtils.showNotification(application, notifyOption.icon, notifyOption.title,
                message.getType().getValue(), content.optString("content"), pendingIntent,
                null, null, true, false);
    }

    /** POST /im/message/sync {"since": newest msgid}, repeated while ent.more is true. */
    private void sync() {
        if (syncing || 0 == selfId()) {
            return;
        }
        syncing = true;
        JSONObject params = new JSONObject();
        try {
            params.put("since", lastMessageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/im/message/sync").setParams(params).setListener(this::onSyncFinished).execute();
    }

    private void onSyncFinished(HttpTask task) {
        syncing = false;
        if (!task.result.success || null == task.result.data) {
            return;
        }
        JSONObject ent = task.result.data.optJSONObject("ent");
        if (null == ent) {
            return;
        }
        JSONArray users = ent.optJSONArray("users");
        if (null != users) {
            for (int i = 0; i < users.length(); ++i) {
                JSONObject user = users.optJSONObject(i);
                if (null != user) {
                    MemberInfoManager.instance().addMemberInfo(new MemberInfo().parse(user));
                }
            }
        }
        long before = lastMessageId;
        JSONArray messages = ent.optJSONArray("msgs");
        if (null != messages) {
            for (int i = 0; i < messages.length(); ++i) {
                JSONObject json = messages.optJSONObject(i);
                if (null != json) {
                    ChatMessage message = new ChatMessage(null, 0).parse(json);
                    lastMessageId = Math.max(lastMessageId, message.getMsgId());
                    dispatch(message, false);
                }
            }
        }
        if (ent.optBoolean("more") && lastMessageId > before) {
            sync();
        }
    }
}
