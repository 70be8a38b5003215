/*
 * Holds the lesson info answer's fields, read from its JSON with the opt getters, so absent keys
 * leave defaults instead of throwing.
 */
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

    /**
     * A null json gives 0, false and a null title; a missing key gives 0, false, or an empty
     * title, since optString returns an empty string.
     */
    public static LessonInfo parse(JSONObject json) {
        LessonInfo info = new LessonInfo();
        if (json != null) {
            info.userId = json.optLong("uid");
            info.userLevel = json.optInt("level");
            info.isTrial = json.optBoolean("istrial");
            info.ismathtrail = json.optBoolean("ismathtrail");
            info.dialogId = json.optLong("dialogid");
            info.lessonTitle = json.optString("title");
        }
        return info;
    }
}
