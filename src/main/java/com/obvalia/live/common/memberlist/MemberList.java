/*
 * Loads a room's members through the QueryList paging base. The request body carries the room id
 * under "lid", and the URL suffix comes from the constructor. Each response's "users" array is
 * parsed into MemberInfo objects keyed by uid. parseItem then looks up each list entry's "uid" in
 * that map, so an entry whose uid was not in "users" yields null.
 */
package com.obvalia.live.common.memberlist;

import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberList extends QueryList<MemberInfo> {
    private final String urlSuffix;
    private final long liveId;
    private final HashMap<Long, MemberInfo> membersByUid = new HashMap<>();

    @Override
    protected MemberInfo parseItem(JSONObject jsonObject) {
        return membersByUid.get(jsonObject.optLong("uid"));
    }

    public MemberList(String urlSuffix, long liveId) {
        this.urlSuffix = urlSuffix;
        this.liveId = liveId;
    }

    @Override
    protected void fillQueryBody(JSONObject jsonBody) throws JSONException {
        super.fillQueryBody(jsonBody);
        jsonBody.put("lid", liveId);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return urlSuffix;
    }

    @Override
    protected void parseExtension(JSONObject json) {
        JSONArray users = json.optJSONArray("users");
        if (users != null && users.length() > 0) {
            for (int i = 0; i < users.length(); ++i) {
                MemberInfo memberInfo = new MemberInfo().parse(users.optJSONObject(i));
                // A repeated uid overwrites the earlier entry, and the map is never cleared, so it
                // keeps members from earlier responses too.
                membersByUid.put(memberInfo.getId(), memberInfo);
            }
        }
    }
}
