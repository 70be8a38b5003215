package com.obvalia.course.base;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A class (group) of a course that lessons are held in: its id ("id"), course ("sid"), name
 * ("name") and how many lessons it holds ("lessons").
 */
public class CourseClass implements Serializable {
    private long id;
    private long courseId;
    private String name = "";
    private int lessonCount;

    public CourseClass parse(JSONObject json) {
        if (json != null) {
            id = json.optLong("id");
            courseId = json.optLong("sid");
            name = json.optString("name");
            lessonCount = json.optInt("lessons");
        }
        return this;
    }

    public long classId() {
        return id;
    }

    public long courseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public int lessonCount() {
        return lessonCount;
    }
}
