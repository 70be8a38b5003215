/*
 * Carries the zoom that WhiteBoardImageView exchanges: getControlInfo builds one, and
 * setPositionControlInfo applies it after clamping the scale and multiplying x and y by its own
 * size. parse fills an instance from JSON, using scale 1 and shift 0 for missing keys, and leaves
 * it unchanged for null. toJson writes the same three keys.
 */
package com.obvalia.baselogic.whiteboard.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * How a whiteboard picture is zoomed: the scale (1 shows it whole) and the shift of the zoomed
 * picture, as a fraction of the board's width and height. JSON: {"scale", "x", "y"}.
 */
public class DrawPositionControlInfo implements Serializable {

    /**
     * Defaults to 1, so a no-argument instance means the picture shown whole.
     */
    private float scale = 1f;

    private float x;

    private float y;

    public DrawPositionControlInfo() {
    }

    public DrawPositionControlInfo(float scale, float x, float y) {
        this.scale = scale;
        this.x = x;
        this.y = y;
    }

    public DrawPositionControlInfo parse(JSONObject json) {
        if (json != null) {
            scale = (float) json.optDouble("scale", 1);
            x = (float) json.optDouble("x", 0);
            y = (float) json.optDouble("y", 0);
        }
        return this;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("scale", scale);
            json.put("x", x);
            json.put("y", y);
        } catch (JSONException e) {
            // numbers are always accepted
        }
        return json;
    }

    public float getScale() {
        return scale;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DrawPositionControlInfo)) {
            return false;
        }
        DrawPositionControlInfo other = (DrawPositionControlInfo) o;
        // Compares all three values exactly; hashCode combines the same three fields.
        return scale == other.scale && x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(scale);
        result = 31 * result + Float.floatToIntBits(x);
        return 31 * result + Float.floatToIntBits(y);
    }
}
