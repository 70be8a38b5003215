package com.obvalia.course.base;

import com.obvalia.image.InnerPhoto;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.course.CourseType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A course as the server lists it: its id ("id"), kind ("ctype"), name ("name") and description
 * ("desc"), an official course its levels ("levels") and a course its pages ("pictures"), its
 * pictures ("avatars", "cover"); the teacher who gives it is set apart (setOwner), and so is the
 * purchase it was loaded for.
 */
public class Course implements Serializable {
    private long id;
    private CourseType type = CourseType.kOrdinary;
    private String name = "";
    private String description = "";
    private MemberInfo owner = new MemberInfo();
    private final ArrayList<Level> levels = new ArrayList<>();
    private final ArrayList<InnerPhoto> photos = new ArrayList<>();
    private final ArrayList<InnerPhoto> avatars = new ArrayList<>();
    private InnerPhoto cover = new InnerPhoto("", "", false);
    private CoursePurchase purchase;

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
            JSONArray levelArray = json.optJSONArray("levels");
            for (int i = 0; levelArray != null && i < levelArray.length(); i++) {
                levels.add(new Level().parse(levelArray.optJSONObject(i)));
            }
            JSONArray pictures = json.optJSONArray("pictures");
            for (int i = 0; pictures != null && i < pictures.length(); i++) {
                photos.add(new InnerPhoto().parse(pictures.optJSONObject(i)));
            }
            JSONArray avatarArray = json.optJSONArray("avatars");
            for (int i = 0; avatarArray != null && i < avatarArray.length(); i++) {
                avatars.add(new InnerPhoto().parse(avatarArray.optJSONObject(i)));
            }
            cover.parse(json.optJSONObject("cover"));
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

    public String name() {
        return name;
    }

    public String description() {
        return description;
    }

    public MemberInfo owner() {
        return owner;
    }

    /** The teacher, null while none is set. */
    public MemberInfo getMemberInfo() {
        return owner.getId() == 0 ? null : owner;
    }

    public void setOwner(MemberInfo owner) {
        this.owner = owner;
    }

    public String getTitle() {
        return name;
    }

    public ArrayList<Level> getLevels() {
        return levels;
    }

    /** The level of that id, null when the course has none such. */
    public Level getLevel(long levelId) {
        for (Level level : levels) {
            if (level.getId() == levelId) {
                return level;
            }
        }
        return null;
    }

    public ArrayList<InnerPhoto> getPhotos() {
        return photos;
    }

    public ArrayList<InnerPhoto> getAvatars() {
        return avatars;
    }

    public InnerPhoto getCover() {
        return cover;
    }

    public void setPurchase(CoursePurchase purchase) {
        this.purchase = purchase;
    }
}
