package com.obvalia.course.base;

import cn.ipalfish.im.chat.MemberInfoManager;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.profile.profile.ServicerStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A student's purchase of a course, in the server's words: the purchase "id", the course "sid",
 * the buyer "kid", the kind of purchase "stype", the course kind "ctype" and the chosen level
 * "clid". A lesson call sends it as "course_info" and the callee gets it back as the call's
 * "payload", so toJson writes what parse reads. A class course also names its class "classid".
 * The course and the class are loaded apart (setCourse, setCourseClass). A lesson purchase counts
 * its lessons ("total", "used") and how long one lasts ("lessonsecs"). In the buyer's list a purchase
 * also names its teacher ("teaid", and "teacher" with "tstatus" and "unavailable"), the grade and
 * subjects ("k12grade", "subids"), its classes ("classcnt"), the teacher changes left ("changecnt"),
 * its expiry ("expire", seconds), its state ("flag": 1 expired, 2 refunded, 3 closed), a block on
 * booking ("fixedforbid", "fixedforbidmsg"), the page it opens instead ("jumproute") and the lesson
 * a class is in ("lessonid").
 */
public class CoursePurchase implements Serializable {
    public enum Flag {
        kNone, kExpired, kRefunded, kClosed
    }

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
    private long teacherId;
    private MemberInfo memberInfo;
    private ServicerStatus servicerStatus = ServicerStatus.kOffline;
    private boolean teacherUnavailable;
    private int k12Grade;
    private String subIds = "";
    private int classCount;
    private int changeTeacherCount;
    private long expireTime;
    private Flag flag = Flag.kNone;
    private boolean fixedForBid;
    private String fixedForBidMessage = "";
    private String jumproute = "";
    private long lessonId;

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
            teacherId = json.optLong("teaid");
            memberInfo = json.has("teacher") ? new MemberInfo().parse(json.optJSONObject("teacher")) : null;
            servicerStatus = ServicerStatus.fromValue(json.optInt("tstatus"));
            teacherUnavailable = json.optBoolean("unavailable");
            k12Grade = json.optInt("k12grade");
            subIds = json.optString("subids");
            classCount = json.optInt("classcnt");
            changeTeacherCount = json.optInt("changecnt");
            expireTime = json.optLong("expire") * 1000;
            int state = json.optInt("flag");
            flag = state > 0 && state < Flag.values().length ? Flag.values()[state] : Flag.kNone;
            fixedForBid = json.optBoolean("fixedforbid");
            fixedForBidMessage = json.optString("fixedforbidmsg");
            jumproute = json.optString("jumproute");
            lessonId = json.optLong("lessonid");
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

    /** The purchase (sell) id. */
    public long sid() {
        return id;
    }

    public int stype() {
        return buyType;
    }

    public long courseId() {
        return courseId;
    }

    /** The purchase's kind, else its course's, else a free talk. */
    public CourseType courseType() {
        if (courseType != null) {
            return courseType;
        }
        return course != null ? course.courseType() : CourseType.kOrdinary;
    }

    public CourseClass courseClass() {
        return courseClass;
    }

    public long lessonId() {
        return lessonId;
    }

    public long teacherId() {
        return teacherId;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    public ServicerStatus servicerStatus() {
        return servicerStatus;
    }

    public boolean isTeacherUnavailable() {
        return teacherUnavailable;
    }

    public int k12Grade() {
        return k12Grade;
    }

    public String subIds() {
        return subIds;
    }

    public int classCount() {
        return classCount;
    }

    public int totalLessonCount() {
        return totalCount;
    }

    public int leftCount() {
        return Math.max(0, totalCount - usedCount);
    }

    public int changeTeacherCount() {
        return changeTeacherCount;
    }

    /** When it expires, in milliseconds; 0 when it doesn't. */
    public long expireTime() {
        return expireTime;
    }

    public Flag flag() {
        return flag;
    }

    public boolean getFixedForBid() {
        return fixedForBid;
    }

    public String fixedForBidMessage() {
        return fixedForBidMessage;
    }

    public String getJumproute() {
        return jumproute;
    }
}
