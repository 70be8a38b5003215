package com.rendavel.classroom.base.model;

import org.json.JSONObject;

/**
 * A member's progress bar as the lesson page places it: frame in px (left, top, width, height),
 * progress from 0 to 100 and the fill colour (ARGB).
 */
public class SliderInfo {
    public int left;
    public int top;
    public int width;
    public int height;
    public int progress;
    public int color;

    public static SliderInfo parse(JSONObject json) {
        SliderInfo info = new SliderInfo();
        if (json != null) {
            info.left = json.optInt("left");
            info.top = json.optInt("top");
            info.width = json.optInt("width");
            info.height = json.optInt("height");
            info.progress = Math.max(0, Math.min(100, json.optInt("progress")));
            info.color = json.optInt("color", 0xFF4CAF50);
        }
        return info;
    }
}
