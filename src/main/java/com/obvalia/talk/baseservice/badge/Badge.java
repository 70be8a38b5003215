package com.obvalia.talk.baseservice.badge;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A badge (honour) of a user: {id, name, desc, icon, lockedicon, count}; count 0 means not
 * gained yet.
 */
public class Badge implements Serializable {
    private long id;
    private String name = "";
    private String description = "";
    private String iconUrl = "";
    private String lockedIconUrl = "";
    private int count;

    /** This badge filled from json; null when json names no badge. */
    public Badge parse(JSONObject json) {
        id = json.optLong("id");
        if (id <= 0) {
            return null;
        }
        name = json.optString("name");
        description = json.optString("desc");
        iconUrl = json.optString("icon");
        lockedIconUrl = json.optString("lockedicon");
        count = json.optInt("count");
        return this;
    }

    public long getId() {
        return id;
    }

    public String name() {
        return name;
    }

    public String description() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** The icon shown before the badge is gained. */
    public String lockedIconUrl() {
        return lockedIconUrl;
    }

    /** How many times the user gained it. */
    public int getCount() {
        return count;
    }
}
