package com.obvalia.talk.profile.filter;

import org.json.JSONObject;

import java.io.Serializable;

/** A tag a teacher or student carries, e.g. "patient": {id, name}. */
public class UserLabel implements Serializable {
    private long id;
    private String name = "";

    public UserLabel parse(JSONObject json) {
        id = json.optLong("id");
        name = json.optString("name");
        return this;
    }

    /** Boxed, so that labels compare with equals. */
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
