package com.rendavel.onlineclass.classroom.model;

import org.json.JSONObject;

/**
 * The lesson of a classroom as the lesson info answer gives it.
 */
public class LessonInfo {
    public long userId;
    public int userLevel;
    public boolean isTrial;
    public boolean ismathtrail;
    public long dialogId;
    public String lessonTitle;

    public LessonInfo parse(JSONObject json) {
        if (json != null) {
            userId = json.optLong("uid");
            userLevel = json.optInt("level");
            isTrial = json.optBoolean("istrial");
            ismathtrail = json.optBoolean("ismathtrail");
            dialogId = json.optLong("dialogid");
            lessonTitle = json.optString("title");
        }
        return this;
    }
}
