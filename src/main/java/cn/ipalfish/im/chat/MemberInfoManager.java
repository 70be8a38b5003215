package cn.ipalfish.im.chat;

import android.util.LongSparseArray;

import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.HashSet;

/**
 * In-memory cache of member infos by id, filled from the users that come with messages and lists.
 */
public class MemberInfoManager {

    private static final MemberInfoManager instance = new MemberInfoManager();

    private final LongSparseArray<MemberInfo> members = new LongSparseArray<>();

    /** The members whose info was asked for in this session (once each). */
    private final HashSet<Long> requested = new HashSet<>();

    private MemberInfoManager() {
    }

    public static MemberInfoManager instance() {
        return instance;
    }

    /** Starts an empty cache (for a new session). */
    public synchronized void init() {
        members.clear();
        requested.clear();
    }

    /** The cached info, or null. */
    public synchronized MemberInfo getMemberInfo(long id) {
        return members.get(id);
    }

    /** The info of the service account (ChatManager's last official account), or null. */
    public MemberInfo getMemberInfo() {
        long id = ChatManager.getInstance().serviceAccountId();
        return 0 == id ? null : getMemberInfo(id);
    }

    /** Loads the member's info from the user's profile; the chat with the member is told when it comes. */
    public synchronized void requestMemberInfo(final long id) {
        if (!requested.add(id)) {
            return;
        }
        new HttpTaskBuilder("/profile/student/other/v2").addParam("user_id", id).setListener(task -> {
            if (task.result.success && null != task.result.data) {
                addMemberInfo(new MemberInfo().parse(task.result.data));
                ChatManager.getInstance().getChat(id, ChatType.kSingleChat).notifyListUpdate();
            }
        }).execute();
    }

    /** Caches the info, replacing an older one; an info without an id is ignored. */
    public synchronized void addMemberInfo(MemberInfo info) {
        if (null != info && 0 != info.getId()) {
            members.put(info.getId(), info);
        }
    }
}
