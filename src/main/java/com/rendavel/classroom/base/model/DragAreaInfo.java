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

    public static DragAreaInfo parse(JSONObject json) {
        DragAreaInfo info = new DragAreaInfo();
        if (json != null) {
            info.left = json.optInt("left");
            info.top = json.optInt("top");
            info.width = json.optInt("width");
            info.height = json.optInt("height");
        }
        return info;
    }
}
