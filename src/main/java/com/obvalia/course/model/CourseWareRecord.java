package com.obvalia.course.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Where a lesson left its courseware: the chapter and the page shown last (its picture url).
 */
public class CourseWareRecord implements Serializable {
    private String record = "";
    private long chapterId;

    public CourseWareRecord parse(JSONObject json) {
        if (json != null) {
            record = json.optString("record");
            chapterId = json.optLong("chapterid");
        }
        return this;
    }

    public String getRecord() {
        return record;
    }

    public long getChapterId() {
        return chapterId;
    }
}
