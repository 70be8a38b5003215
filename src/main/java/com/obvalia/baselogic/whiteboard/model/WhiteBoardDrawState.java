/*
 * parse rebuilds the whole state from one JSON object. It reads the URL, empty when missing; the
 * strokes, each through DrawInfo.parse in array order; and the zoom. Bad JSON never escapes parse:
 * paths text that doesn't parse yields no strokes, and a stroke that doesn't parse is skipped
 * while the rest are kept. equals compares the URL, the stroke count, the zoom and each stroke's
 * JSON text in order, so two states parsed from equal data compare equal.
 */
package com.obvalia.baselogic.whiteboard.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What a whiteboard showed at one moment: the picture, its strokes and its zoom. Parsed from a
 * draw state {"imageurl", "paths", "viewarea"}, where "paths" is an array of strokes (each an
 * object or its JSON text), or that array's JSON text.
 */
public class WhiteBoardDrawState {

    private String imageUrl = "";

    private final ArrayList<DrawInfo> drawInfos = new ArrayList<>();

    private DrawPositionControlInfo controlInfo;

    public WhiteBoardDrawState parse(JSONObject json) {
        imageUrl = json.optString("imageurl");
        drawInfos.clear();
        Object paths = json.opt("paths");
        try {
            // A missing or empty paths value, or one of any other type, gives no array and no
            // strokes.
            JSONArray array = paths instanceof JSONArray ? (JSONArray) paths
                    : paths instanceof String && !((String) paths).isEmpty()
                    ? new JSONArray((String) paths) : null;
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        Object item = array.get(i);
                        // A stroke may come as an object or as text. Any other item is turned into
                        // text and parsed, and is skipped if that fails.
                        JSONObject stroke = item instanceof JSONObject ? (JSONObject) item
                                : new JSONObject(String.valueOf(item));
                        drawInfos.add(new DrawInfo().parse(stroke));
                    } catch (JSONException e) {
                        // a malformed stroke is left out
                    }
                }
            }
        } catch (JSONException e) {
            // malformed paths are left out
        }
        JSONObject viewArea = json.optJSONObject("viewarea");
        // A missing viewarea leaves controlInfo null rather than a default zoom.
        controlInfo = viewArea == null ? null : new DrawPositionControlInfo().parse(viewArea);
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<DrawInfo> getDrawInfos() {
        // Returns the live list, which parse clears and refills.
        return drawInfos;
    }

    public DrawPositionControlInfo getDrawPositionControlInfo() {
        return controlInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WhiteBoardDrawState)) {
            return false;
        }
        WhiteBoardDrawState other = (WhiteBoardDrawState) o;
        if (!imageUrl.equals(other.imageUrl) || drawInfos.size() != other.drawInfos.size()) {
            return false;
        }
        if (controlInfo == null ? other.controlInfo != null : !controlInfo.equals(other.controlInfo)) {
            return false;
        }
        for (int i = 0; i < drawInfos.size(); i++) {
            // Strokes are compared through their JSON text, since DrawInfo has no equals of its
            // own.
            if (!drawInfos.get(i).toJson().toString().equals(other.drawInfos.get(i).toJson().toString())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals also compares, so equal states hash alike.
        return imageUrl.hashCode() * 31 + drawInfos.size();
    }
}
