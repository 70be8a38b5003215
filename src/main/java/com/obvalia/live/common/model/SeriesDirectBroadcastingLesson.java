/*
 * Holds one lesson of a series, either parsed from JSON or built locally from a title, start and
 * length. Times are in seconds: getEndTime adds duration to start, and canEdit compares the start
 * with the clock. RoomInfo reads end times to choose the lesson to show, and playback flags to
 * decide on replay.
 */
package com.obvalia.live.common.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One lesson of a series live course: {"lessionid", "lid", "title", "beginst" (s), "duration" (s),
 * "playback" (its video can be replayed), "processing" (its video is being made)}. Lessons sort by
 * start time.
 */
public class SeriesDirectBroadcastingLesson implements Serializable, Comparable<SeriesDirectBroadcastingLesson> {
    private static final long serialVersionUID = 1L;

    private long lessonId;
    private long liveId;
    private String title = "";
    private long startTime;
    private int duration;
    private boolean playback;
    private boolean videoInProcessing;

    public SeriesDirectBroadcastingLesson() {
    }

    /**
     * For a locally built lesson: its ids stay 0 and both flags stay false.
     */
    public SeriesDirectBroadcastingLesson(String title, long startTime, int duration) {
        this.title = title;
        this.startTime = startTime;
        this.duration = duration;
    }

    public SeriesDirectBroadcastingLesson parse(JSONObject json) {
        if (json == null) {
            return this;
        }
        lessonId = json.optLong("lessionid");
        liveId = json.optLong("lid");
        title = json.optString("title");
        startTime = json.optLong("beginst");
        duration = json.optInt("duration");
        playback = json.optBoolean("playback");
        videoInProcessing = json.optBoolean("processing");
        return this;
    }

    /**
     * Writes only title, start and duration, so parsing this output back gives ids of 0 and false
     * flags.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("beginst", startTime);
            json.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public long getLessonId() {
        return lessonId;
    }

    public long getLiveId() {
        return liveId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The start in seconds.
     */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Start plus duration, both in seconds: start 1000 with duration 3600 gives 4600.
     */
    public long getEndTime() {
        return startTime + duration;
    }

    public boolean canPlayback() {
        return playback;
    }

    public boolean isVideoInProcessing() {
        return videoInProcessing;
    }

    /**
     * A lesson can be moved until it has started.
     */
    public boolean canEdit() {
        // The start is scaled to milliseconds to compare with the clock. A lesson starting exactly
        // now can no longer be edited.
        return startTime * 1000 > System.currentTimeMillis();
    }

    @Override
    public int compareTo(SeriesDirectBroadcastingLesson other) {
        // Orders by start only, so two different lessons with the same start compare as equal.
        return Long.compare(startTime, other.startTime);
    }
}
