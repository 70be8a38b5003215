package cn.ipalfish.im.chat;

import android.content.Context;
import android.text.TextUtils;

import cn.ipalfish.im.base.Group;
import cn.ipalfish.im.chat.group.GroupManager;

import com.obvalia.image.MemberInfo;

import java.io.Serializable;

/**
 * What the chat list and the chat page know of a conversation: its type and id, a title, the
 * unsent draft, the unread count and the id of the last message. Serializable, so it travels in
 * intents; ChatManager keeps the live copy of each.
 */
public class ChatInfo implements Serializable {

    private final ChatType type;
    private final long id;
    private String title;
    private String draft;
    private int unreadCount;
    private long messageId;

    public ChatInfo(ChatType type, long id) {
        this.type = type;
        this.id = id;
    }

    public ChatType getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public String getDraft() {
        return draft;
    }

    void setDraft(String draft) {
        this.draft = draft;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /** Id of the newest message of the chat, 0 when none. */
    public long messageId() {
        return messageId;
    }

    void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    void setTitle(String title) {
        this.title = title;
    }

    /**
     * The peer's or the group's current name, loaded when not known yet; falls back to the stored
     * title, then to the id.
     */
    public String getTitle(Context context) {
        String name = null;
        if (ChatType.kSingleChat == type) {
            MemberInfo info = MemberInfoManager.instance().getMemberInfo(id);
            if (null != info) {
                name = info.getDisplayName();
            }
            if (TextUtils.isEmpty(name)) {
                MemberInfoManager.instance().requestMemberInfo(id);
            }
        } else if (ChatType.kGroupChat == type || ChatType.kMutexGroup == type || ChatType.kDirectBroadcastGroup == type) {
            Group group = GroupManager.getInstance().getGroup(id);
            if (group.getId() == id) {
                name = group.getName();
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = title;
        }
        return TextUtils.isEmpty(name) ? String.valueOf(id) : name;
    }

    boolean isSameChat(ChatType type, long id) {
        return this.type == type && this.id == id;
    }
}
