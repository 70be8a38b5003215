package com.obvalia.live.common.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A question asked in a live room: {"qid", "lid", "uid" (who asked), "ques" (the text), "anst"
 * (when the anchor took it up, s), "stopt" (when it was closed, s)}.
 */
public class Question implements Serializable {
    private long questionId;
    private long liveId;
    private long userId;
    private String content = "";
    private long answerTime;
    private long stopTime;

    public Question parse(JSONObject json) {
        if (json == null) {
            return this;
        }
        questionId = json.optLong("qid");
        liveId = json.optLong("lid");
        userId = json.optLong("uid");
        content = json.optString("ques");
        answerTime = json.optLong("anst");
        stopTime = json.optLong("stopt");
        return this;
    }

    public long getQuestionId() {
        return questionId;
    }

    public long getLiveId() {
        return liveId;
    }

    public long getUserID() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public long getStopTime() {
        return stopTime;
    }
}
