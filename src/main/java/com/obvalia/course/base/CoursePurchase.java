package com.obvalia.course.base;

import cn.ipalfish.im.chat.MemberInfoManager;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.course.CourseType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A student's purchase of a course, in the server's words: the purchase "id", the course "sid",
 * the buyer "kid", the kind of purchase "stype", the course kind "ctype" and the chosen level
 * "clid". A lesson call sends it as "course_info" and the callee gets it back as the call's
 * "payload", so toJson writes what parse reads. A class course also names its class "classid".
 * The course and the class are loaded apart (setCourse, setCourseClass). A lesson purchase counts
 * its lessons ("total", "used") and how long one lasts ("lessonsecs").
 */
public class CoursePurchase implements Serializable {
    private long id;
    private long courseId;
    private long ownerId;
    private int buyType;
    private CourseType courseType;
    private long levelId;
    private long classId;
    private int totalCount;
    private int usedCount;
    private int lessonSeconds;
    private Course course;
    private CourseClass courseClass;

    public CoursePurchase() {
    }

    /**
     * The purchase a course without a sell record stands for.
     */
    public CoursePurchase(long courseId, CourseType courseType) {
        this.courseId = courseId;
        this.courseType = courseType;
    }

    public CoursePurchase parse(JSONObject json) {
        if (json != null) {
            id = json.optLong("id");
            courseId = json.optLong("sid");
            ownerId = json.optLong("kid");
            buyType = json.optInt("stype");
            courseType = json.has("ctype") ? CourseType.fromValue(json.optInt("ctype")) : null;
            levelId = json.optLong("clid");
            classId = json.optLong("classid");
            totalCount = json.optInt("total");
            usedCount = json.optInt("used");
            lessonSeconds = json.optInt("lessonsecs");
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
            json.put("classid", classId);
            json.put("total", totalCount);
            json.put("used", usedCount);
            json.put("lessonsecs", lessonSeconds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public long getId() {
        return id;
    }

    public long getCourseId() {
        return courseId;
    }

    public long classId() {
        return classId;
    }

    /** The buyer. */
    public long getOwnerId() {
        return ownerId;
    }

    /**
     * The buyer as a member, as the chat library knows them (only the id when it doesn't).
     */
    public MemberInfo getServicer() {
        MemberInfo known = MemberInfoManager.instance().getMemberInfo(ownerId);
        return known != null ? known : new MemberInfo(ownerId, 0);
    }

    public int getBuyType() {
        return buyType;
    }

    public long getLevelId() {
        return levelId;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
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

    public CourseClass getCourseClass() {
        return courseClass;
    }

    public void setCourseClass(CourseClass courseClass) {
        this.courseClass = courseClass;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public int getLessonSeconds() {
        return lessonSeconds;
    }
}
