/*
 * Fills an alert's text and button titles from the page's JSON and returns the same instance, so
 * new AlertDialogInfo().parse(json) works in one step.
 */
package com.rendavel.classroom.base.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An alert the lesson page asks for: its text and button titles.
 */
public class AlertDialogInfo {
    public String content;
    public String[] buttons;

    public AlertDialogInfo parse(JSONObject json) {
        if (json != null) {
            content = json.optString("content");
            JSONArray array = json.optJSONArray("buttons");
            // Without a "buttons" array the length is 0, so the loop never reads the null array.
            buttons = new String[array == null ? 0 : array.length()];
            for (int i = 0; i < buttons.length; i++) {
                buttons[i] = array.optString(i);
            }
        }
        return this;
    }
}
