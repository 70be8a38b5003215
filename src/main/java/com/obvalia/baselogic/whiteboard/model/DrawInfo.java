package com.obvalia.baselogic.whiteboard.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One stroke on a whiteboard: who drew it, its kind ({@code cate}, 0 for a pen line) and its
 * points, each given as a fraction of the picture's width and height, so that a stroke lands on
 * the same spot of the picture at any size. JSON: {"uid", "cate", "path": [{"x", "y"}, ...]}.
 */
public class DrawInfo implements Serializable {

    public static class PointInfo implements Serializable {

        private final float x;

        private final float y;

        public PointInfo(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("x", x);
                json.put("y", y);
            } catch (JSONException e) {
                // numbers are always accepted
            }
            return json;
        }

        static PointInfo parse(JSONObject json) {
            return new PointInfo((float) json.optDouble("x", 0), (float) json.optDouble("y", 0));
        }
    }

    private long uid;

    private int cate;

    private final ArrayList<PointInfo> points = new ArrayList<>();

    public DrawInfo() {
    }

    public DrawInfo(long uid, int cate) {
        this.uid = uid;
        this.cate = cate;
    }

    public DrawInfo parse(JSONObject json) {
        uid = json.optLong("uid");
        cate = json.optInt("cate");
        points.clear();
        JSONArray path = json.optJSONArray("path");
        if (path != null) {
            for (int i = 0; i < path.length(); i++) {
                JSONObject point = path.optJSONObject(i);
                if (point != null) {
                    points.add(PointInfo.parse(point));
                }
            }
        }
        return this;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JSONArray path = new JSONArray();
        for (PointInfo point : points) {
            path.put(point.toJson());
        }
        try {
            json.put("uid", uid);
            json.put("cate", cate);
            json.put("path", path);
        } catch (JSONException e) {
            // values are always accepted
        }
        return json;
    }

    public long getUid() {
        return uid;
    }

    public int getCate() {
        return cate;
    }

    public int getLength() {
        return points.size();
    }

    public PointInfo get(int index) {
        return points.get(index);
    }

    public void addPoint(float x, float y) {
        points.add(new PointInfo(x, y));
    }
}
