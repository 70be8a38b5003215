/*
 * Holds one courseware read from a JSON object and, later, its pages. parse fills the ids and the
 * name. The pages start empty and are set separately through i with the InnerContent list type
 * that CourseWareOperation.c produces.
 */
package com.obvalia.course.courseware;

import com.obvalia.baselogic.whiteboard.model.InnerContent;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One courseware of a course (a chapter's pages): its id, course and chapter, name, and the pages
 * once they are fetched.
 */
public class CourseWare implements Serializable {
    private long id;
    private long courseId;
    private long chapterId;
    /**
     * These defaults mean that an object parsed from null, or never parsed, has an empty name and
     * no pages instead of nulls. Missing keys give 0 for the ids and an empty name.
     */
    private String name = "";
    private ArrayList<InnerContent> contents = new ArrayList<>();

    public CourseWare parse(JSONObject json) {
        if (json != null) {
            id = json.optLong("id");
            courseId = json.optLong("kid");
            chapterId = json.optLong("chapterid");
            name = json.optString("name");
        }
        return this;
    }

    public long a() {
        return id;
    }

    public long b() {
        return courseId;
    }

    public long c() {
        return chapterId;
    }

    public ArrayList<InnerContent> d() {
        return contents;
    }

    public String e() {
        return name;
    }

    /**
     * Stores the given list itself, so later changes to that list show here.
     */
    public void i(ArrayList<InnerContent> contents) {
        this.contents = contents;
    }

    public long getChapterId() {
        return chapterId;
    }
}
