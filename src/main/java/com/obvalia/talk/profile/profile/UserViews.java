/*
 * Reads a user's id and status from JSON; parse fills both fields and returns this same instance
 * for chaining.
 */
package com.obvalia.talk.profile.profile;

import org.json.JSONObject;

import java.io.Serializable;

/** What others see of a user right now: {uid, status}. */
public class UserViews implements Serializable {
    private long userId;
    private ServicerStatus status = ServicerStatus.kOffline;

    public UserViews parse(JSONObject json) {
        // A null object leaves the defaults: id 0 and kOffline.
        if (json != null) {
            userId = json.optLong("uid");
            status = ServicerStatus.fromValue(json.optInt("status"));
        }
        return this;
    }

    public long userId() {
        return userId;
    }

    public ServicerStatus getStatus() {
        return status;
    }
}
