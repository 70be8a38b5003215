package cn.ipalfish.im.chat;

/**
 * Kind of conversation a message belongs to. The values travel as "chat_type" in message JSON;
 * group types reuse them as "group_type".
 */
public enum ChatType {
    kSingleChat(1),
    kGroupChat(2),
    kMutexGroup(3),
    kDirectBroadcastGroup(4),
    kDependablePushMessage(5);

    private final int value;

    ChatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    static ChatType fromValue(int value) {
        for (ChatType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
