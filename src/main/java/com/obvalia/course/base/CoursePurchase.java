package com.obvalia.course.base;

import com.obvalia.talk.baseservice.course.CourseType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A student's purchase of a course, in the server's words: the purchase "id", the course "sid",
 * the buyer "kid", the kind of purchase "stype", the course kind "ctype" and the chosen level
 * "clid". A lesson call sends it as "course_info" and the callee gets it back as the call's
 * "payload", so toJson writes what parse reads. The course itself is loaded apart (setCourse).
 */
public class CoursePurchase implements Serializable {
    private long id;
    private long courseId;
    private long ownerId;
    private int buyType;
    private CourseType courseType;
    private long levelId;
    private Course course;

    public CoursePurchase parse(JSONObject json) {
        if (json != null) {
            id = json.optLong("id");
            courseId = json.optLong("sid");
            ownerId = json.optLong("kid");
            buyType = json.optInt("stype");
            courseType = json.has("ctype") ? CourseType.fromValue(json.optInt("ctype")) : null;
            levelId = json.optLong("clid");
        }
        return this;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("sid", courseId);
            json.put("kid", ownerId);
            json.put("stype", buyType);
            if (courseType != null) {
                json.put("ctype", courseType.getValue());
            }
            json.put("clid", levelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public long getId() {
        return id;
    }

    /**
     * Null while the purchase names no course kind; callers then fall back to the course's kind.
     */
    public CourseType getCourseType() {
        return courseType;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }
}
