package com.obvalia.course.base;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A group buy the user started or joined: its id ("id"), the course ("info"), how many have
 * joined ("joined") of how many it needs ("size"), and the page friends join it on ("url").
 */
public class GroupBuyInfo implements Serializable {
    private long id;
    private Course course = new Course();
    private int joined;
    private int size;
    private String url = "";

    public GroupBuyInfo parse(JSONObject json) {
        if (json != null) {
            id = json.optLong("id");
            course = new Course().parse(json.optJSONObject("info"));
            joined = json.optInt("joined");
            size = json.optInt("size");
            url = json.optString("url");
        }
        return this;
    }

    public long getId() {
        return id;
    }

    public Course getCourse() {
        return course;
    }

    public int getJoined() {
        return joined;
    }

    public int getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }
}
