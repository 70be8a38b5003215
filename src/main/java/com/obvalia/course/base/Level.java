package com.obvalia.course.base;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One level of an official course, as a level picker hands it back.
 */
public class Level implements Serializable {
    private long id;
    private String name = "";

    /** A level as the course lists it: {id, name}. */
    public Level parse(JSONObject json) {
        if (json != null) {
            id = json.optLong("id");
            name = json.optString("name");
        }
        return this;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
