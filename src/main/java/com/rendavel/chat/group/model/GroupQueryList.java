package com.rendavel.chat.group.model;

import androidx.annotation.NonNull;

import cn.ipalfish.im.base.Group;

import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

/** Chat groups paged from a list path; each item is a group's JSON. */
public class GroupQueryList extends QueryList<Group> {

    private final String path;
    private int limit;

    public GroupQueryList(@NonNull String path) {
        this.path = path;
    }

    /** How many groups a page holds; 0 leaves it to the server. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        if (limit > 0) {
            body.put("limit", limit);
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return path;
    }

    @Override
    protected Group parseItem(JSONObject json) {
        return new Group(0).parse(json);
    }
}
