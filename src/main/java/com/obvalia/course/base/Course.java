package com.obvalia.course.base;

import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.course.CourseType;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A course as the server lists it: its id ("id"), kind ("ctype"), name ("name") and description
 * ("desc"); the teacher who gives it is set apart (setOwner).
 */
public class Course implements Serializable {
    private long id;
    private CourseType type = CourseType.kOrdinary;
    private String name = "";
    private String description = "";
    private MemberInfo owner = new MemberInfo();

    public Course() {
    }

    public Course(long id, CourseType type) {
        this.id = id;
        this.type = type;
    }

    public Course parse(JSONObject json) {
        if (json != null) {
            id = json.optLong("id");
            type = CourseType.fromValue(json.optInt("ctype"));
            name = json.optString("name");
            description = json.optString("desc");
        }
        return this;
    }

    public long courseId() {
        return id;
    }

    public CourseType getType() {
        return type;
    }

    public CourseType courseType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String description() {
        return description;
    }

    public MemberInfo owner() {
        return owner;
    }

    public void setOwner(MemberInfo owner) {
        this.owner = owner;
    }
}
