package com.obvalia.talk.baseservice.course;

import org.json.JSONObject;

import java.io.Serializable;

/** One level of a course's level list: {level}. */
public class ClassCourseLevel implements Serializable {
    private int levelNumber;

    public ClassCourseLevel parse(JSONObject json) {
        levelNumber = json.optInt("level");
        return this;
    }

    public int getLevelNumber() {
        return levelNumber;
    }
}
