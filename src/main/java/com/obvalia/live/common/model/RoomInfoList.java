package com.obvalia.live.common.model;

import cn.ipalfish.im.chat.MemberInfoManager;

import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.profile.profile.ServicerProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * A paged list of live rooms from the path it is built with. The body carries "limit" when one
 * is given, "owner" (a teacher's rooms), "category" and "key" (searched text) when set; each item is a room, its owner
 * taken from the answer's "ext.users".
 */
public class RoomInfoList extends QueryList<RoomInfo> {
    private final String suffix;
    private String queryKey;
    private final int limit;
    private long owner;
    private int category;
    private final HashMap<Long, ServicerProfile> users = new HashMap<>();

    public RoomInfoList(String suffix) {
        this(suffix, 0);
    }

    public RoomInfoList(String suffix, int limit) {
        this.suffix = suffix;
        this.limit = limit;
    }

    public void setOwner(long owner) {
        this.owner = owner;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * The text searched for; later queries send it as "key".
     */
    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return suffix;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        if (limit > 0) {
            body.put("limit", limit);
        }
        if (owner != 0) {
            body.put("owner", owner);
        }
        if (category != 0) {
            body.put("category", category);
        }
        if (queryKey != null) {
            body.put("key", queryKey);
        }
    }

    @Override
    protected void parseExtension(JSONObject ext) {
        JSONArray array = ext.optJSONArray("users");
        for (int i = 0; array != null && i < array.length(); i++) {
            ServicerProfile user = new ServicerProfile().parse(array.optJSONObject(i));
            MemberInfoManager.instance().addMemberInfo(user);
            users.put(user.getId(), user);
        }
    }

    @Override
    protected RoomInfo parseItem(JSONObject json) {
        RoomInfo roomInfo = new RoomInfo().parse(json);
        ServicerProfile owner = users.get(roomInfo.getOwnerId());
        roomInfo.setOwner(owner != null ? owner : new ServicerProfile(new MemberInfo(roomInfo.getOwnerId(), 0)));
        return roomInfo;
    }
}
