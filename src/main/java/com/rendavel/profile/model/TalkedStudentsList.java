/*
 * Queries the students a teacher has talked with, from an endpoint path the caller chooses, so one
 * class serves more than one list. Each request body carries uid and, when positive, limit; each
 * item is parsed into a UserInfo.
 */
package com.rendavel.profile.model;

import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.profile.profile.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Students a teacher has talked with, from the given path.
 */
public class TalkedStudentsList extends QueryList<UserInfo> {
    private final String path;
    private long uid;
    private int limit;

    public TalkedStudentsList(String path) {
        this.path = path;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("uid", uid);
        // A limit of 0 or below, including the default when setLimit is never called, leaves the
        // key out of the body.
        if (limit > 0) {
            body.put("limit", limit);
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return path;
    }

    @Override
    protected UserInfo parseItem(JSONObject json) {
        return new UserInfo().parse(json);
    }
}
