/*
 * Holds one finished lesson order read from a server JSON object. parse fills the fields in one
 * pass with opt reads, so missing keys become 0, false or an empty string rather than throwing. It
 * returns this, so it can be chained after construction. Server times are multiplied into
 * milliseconds, and leftSeconds turns the expiry back into a countdown against the device clock. A
 * few setters patch course data, room, stars, translation and the opened and task flags after
 * parsing.
 */
package com.rendavel.rating.model;

import com.alvevel.reading.book.model.PictureBook;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.course.CourseType;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A finished lesson as an order: the student, the recording, the student's comment and the
 * teacher's reply, and what is left to do after class (advice, report, homework). Times from the
 * server are in seconds.
 */
public class Order implements Serializable {
    private long id;
    /**
     * Never null, even when the JSON has no "user", so getters and the student name fallback can
     * use it directly.
     */
    private MemberInfo user = new MemberInfo();
    private String studentName = "";
    private String audioUrl = "";
    private int durationSecs;
    private long startTime;
    private long expireTime;
    private boolean showExpire;
    private long previewId;
    private String comment = "";
    private String commentReply = "";
    private String commentTranslation = "";
    private boolean opened;
    private boolean aiClass;
    private boolean isgray;
    private boolean reporterTreated;
    private boolean taskTreated;
    private boolean homeworkFinished;
    private CourseType courseType = CourseType.kOrdinary;
    private OrderType orderType = OrderType.kNormal;
    private VideoStatus videoStatus = VideoStatus.kNon;
    private long courseId;
    private String courseName = "";
    private long courseWareId;
    private long lessonId;
    private String lessonTitle = "";
    private String level = "";
    private String name = "";
    private int classType;
    private int rtcVersion;
    private long roomId;
    private int starCount;
    private String evalReportLink = "";
    private String feedBackLink = "";
    private String reportRoute = "";
    private String route = "";
    private String homeWorkRoute = "";
    private String taskRoute = "";
    private PictureBook pictureBook;
    private long pictureBookProductId;
    private int corrrate;
    private String stusaidcontent = "";
    private String stusaidwordcn = "";
    private TeachingMark teachingMark;

    public Order parse(JSONObject json) {
        id = json.optLong("id");
        JSONObject userJson = json.optJSONObject("user");
        // Without a "user" object the previous member is kept.
        if (userJson != null) {
            user = new MemberInfo().parse(userJson);
        }
        // Must follow the user parse. A missing "stuname" falls back to the member's nickname, but
        // a present empty one stays empty.
        studentName = json.optString("stuname", user.getNickname());
        audioUrl = json.optString("audio");
        durationSecs = json.optInt("duration");
        // Seconds to milliseconds: 90 becomes 90000; a missing key stays 0.
        startTime = json.optLong("stamp") * 1000;
        expireTime = json.optLong("expire") * 1000;
        showExpire = json.optBoolean("showexpire");
        previewId = json.optLong("previewid");
        comment = json.optString("comment");
        commentReply = json.optString("reply");
        opened = json.optBoolean("openrecord");
        aiClass = json.optBoolean("isai");
        isgray = json.optBoolean("isgray");
        reporterTreated = json.optBoolean("istreated");
        taskTreated = json.optBoolean("tasktreated");
        homeworkFinished = json.optBoolean("homeworkfinished");
        courseType = CourseType.fromValue(json.optInt("ctype", CourseType.kOrdinary.getValue()));
        // Missing or unknown values become kNormal through OrderType.fromValue.
        orderType = OrderType.fromValue(json.optInt("otype"));
        videoStatus = VideoStatus.fromValue(json.optInt("videostatus"));
        courseId = json.optLong("cid");
        courseName = json.optString("cname");
        courseWareId = json.optLong("coursewareid");
        lessonId = json.optLong("lessonid");
        lessonTitle = json.optString("lessontitle");
        level = json.optString("level");
        // Must follow the "cname" read: without a "name" key the course name is used.
        name = json.optString("name", courseName);
        classType = json.optInt("classtype");
        rtcVersion = json.optInt("rtcversion");
        roomId = json.optLong("roomid");
        starCount = json.optInt("star");
        evalReportLink = json.optString("evalreport");
        feedBackLink = json.optString("feedback");
        reportRoute = json.optString("reportroute");
        route = json.optString("route");
        homeWorkRoute = json.optString("homeworkroute");
        taskRoute = json.optString("taskroute");
        JSONObject book = json.optJSONObject("picturebook");
        // Null when the order has no picture book, so callers must check.
        pictureBook = book == null ? null : PictureBook.parse(book);
        pictureBookProductId = json.optLong("productid");
        corrrate = json.optInt("corrrate");
        stusaidcontent = json.optString("stusaidcontent");
        stusaidwordcn = json.optString("stusaidwordcn");
        teachingMark = TeachingMark.parse(json.optJSONObject("teachingmark"));
        return this;
    }

    /**
     * Ignored unless isCourse is true. A null type becomes kOrdinary and a null name an empty
     * string.
     */
    public void setCourseData(boolean isCourse, long courseId, CourseType type, String courseName) {
        if (isCourse) {
            this.courseId = courseId;
            this.courseType = type == null ? CourseType.kOrdinary : type;
            this.courseName = courseName == null ? "" : courseName;
        }
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public long id() {
        return id;
    }

    public MemberInfo userInfo() {
        return user;
    }

    public String audioUrl() {
        return audioUrl;
    }

    public int durationSecs() {
        return durationSecs;
    }

    /** When the lesson started, in milliseconds. */
    public long startTime() {
        return startTime;
    }

    /** Seconds left to give the after-class advice. */
    public long leftSeconds() {
        // Integer division truncates and the result never goes below 0. 9999 ms before expiry
        // gives 9, and an expired order gives 0. It relies on the device clock against the
        // server's expiry.
        return Math.max(0, (expireTime - System.currentTimeMillis()) / 1000);
    }

    public boolean showExpire() {
        return showExpire;
    }

    public long previewId() {
        return previewId;
    }

    public String comment() {
        return comment;
    }

    public String commentReply() {
        return commentReply;
    }

    public String getCommentTranslation() {
        return commentTranslation;
    }

    /**
     * Not read by parse, so it stays empty until set here.
     */
    public void setCommentTranslation(String commentTranslation) {
        this.commentTranslation = commentTranslation;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isAiClass() {
        return aiClass;
    }

    public boolean isIsgray() {
        return isgray;
    }

    /** Whether the after-class advice or report is given. */
    public boolean isReporterTreated() {
        return reporterTreated;
    }

    public boolean isTaskTreated() {
        return taskTreated;
    }

    /**
     * Can only turn the flag on; nothing here turns it off.
     */
    public void setTaskTreated() {
        taskTreated = true;
    }

    public boolean homeworkFinished() {
        return homeworkFinished;
    }

    public CourseType getCourseType() {
        return courseType;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public VideoStatus getVideoStatus() {
        return videoStatus;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public long getCourseWareId() {
        return courseWareId;
    }

    public long getLessonId() {
        return lessonId;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getClassType() {
        return classType;
    }

    public int getRtcVersion() {
        return rtcVersion;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getEvalReportLink() {
        return evalReportLink;
    }

    public String getFeedBackLink() {
        return feedBackLink;
    }

    public String getReportRoute() {
        return reportRoute;
    }

    public String getRoute() {
        return route;
    }

    public String getHomeWorkRoute() {
        return homeWorkRoute;
    }

    public String getTaskRoute() {
        return taskRoute;
    }

    public PictureBook getPictureBook() {
        return pictureBook;
    }

    public long getPictureBookProductId() {
        return pictureBookProductId;
    }

    public int getCorrrate() {
        return corrrate;
    }

    public String getStusaidcontent() {
        return stusaidcontent;
    }

    public String getStusaidwordcn() {
        return stusaidwordcn;
    }

    public TeachingMark getTeachingMark() {
        return teachingMark;
    }
}
