package cn.ipalfish.im.chat.group;

import cn.ipalfish.im.base.Group;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group infos by id, loaded with POST /im/group/info {"groupid"}; the answer's ent is the group.
 */
public class GroupManager {

    public interface GroupInfoUpdateListener {
        void onGroupInfoUpdate();
    }

    private static final GroupManager instance = new GroupManager();

    private final HashMap<Long, Group> groups = new HashMap<>();
    private final HashSet<Long> requesting = new HashSet<>();
    private final ArrayList<GroupInfoUpdateListener> listeners = new ArrayList<>();

    private GroupManager() {
    }

    public static GroupManager getInstance() {
        return instance;
    }

    /**
     * The loaded group; a group not loaded yet is returned as an empty group with id 0, and a load
     * is started.
     */
    public Group getGroup(long id) {
        Group group = groups.get(id);
        if (null == group) {
            requestGroupInfo(id, false);
            return new Group(0);
        }
        return group;
    }

    /** Loads the group unless it is loaded (or loading) and force is false. */
    public void requestGroupInfo(final long id, boolean force) {
        if (requesting.contains(id) || (!force && groups.containsKey(id))) {
            return;
        }
        requesting.add(id);
        JSONObject params = new JSONObject();
        try {
            params.put("groupid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/im/group/info").setParams(params)
                .setListener(task -> onGroupInfoLoaded(id, task)).execute();
    }

    private void onGroupInfoLoaded(long id, HttpTask task) {
        requesting.remove(id);
        if (!task.result.success || null == task.result.data) {
            return;
        }
        JSONObject ent = task.result.data.optJSONObject("ent");
        if (null == ent) {
            return;
        }
        groups.put(id, new Group(id).parse(ent));
        for (GroupInfoUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onGroupInfoUpdate();
        }
    }

    public void registerGroupInfoUpdateListener(GroupInfoUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterGroupInfoUpdateListener(GroupInfoUpdateListener listener) {
        listeners.remove(listener);
    }
}
