package com.rendavel.classroom.base.model;

import org.json.JSONObject;

/**
 * The room's area on screen, in px, as the lesson page sends it.
 */
public class DragAreaInfo {
    public int left;
    public int top;
    public int width;
    public int height;

    public DragAreaInfo parse(JSONObject json) {
        if (json != null) {
            left = json.optInt("left");
            top = json.optInt("top");
            width = json.optInt("width");
            height = json.optInt("height");
        }
        return this;
    }
}
