package com.obvalia.live.audience.playback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The replay of a finished live: its videos in order ("ent": {"lid", "continuous" (the parts
 * play as one timeline), "parts": [{"url", "start" (s, when the part began), "duration" (s)}]}).
 */
public class Playback {
    private long liveId;
    private boolean continuous;
    private final ArrayList<String> urls = new ArrayList<>();
    private final ArrayList<Long> startTimes = new ArrayList<>();
    private final ArrayList<Integer> durations = new ArrayList<>();

    public Playback parse(JSONObject json) {
        if (json == null) {
            return this;
        }
        liveId = json.optLong("lid");
        continuous = json.optBoolean("continuous");
        JSONArray parts = json.optJSONArray("parts");
        for (int i = 0; parts != null && i < parts.length(); i++) {
            JSONObject part = parts.optJSONObject(i);
            urls.add(part.optString("url"));
            startTimes.add(part.optLong("start"));
            durations.add(part.optInt("duration"));
        }
        return this;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public long getLiveId() {
        return liveId;
    }

    public int getCount() {
        return urls.size();
    }

    public boolean isContinuous() {
        return continuous;
    }

    /**
     * All parts together, in seconds.
     */
    public int getTotalDuration() {
        int total = 0;
        for (int duration : durations) {
            total += duration;
        }
        return total;
    }

    public int getDuration(int index) {
        return durations.get(index);
    }

    /**
     * When the part began, in seconds.
     */
    public long getStartTime(int index) {
        return startTimes.get(index);
    }

    public String getUrl(int index) {
        return urls.get(index);
    }
}
