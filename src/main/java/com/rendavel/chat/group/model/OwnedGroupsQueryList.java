package com.rendavel.chat.group.model;

import org.json.JSONException;
import org.json.JSONObject;

/** The groups a user created (POST /im/group/owned {uid, offset, limit}). */
public class OwnedGroupsQueryList extends GroupQueryList {

    private final long uid;

    public OwnedGroupsQueryList(long uid) {
        super("/im/group/owned");
        this.uid = uid;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("uid", uid);
    }
}
