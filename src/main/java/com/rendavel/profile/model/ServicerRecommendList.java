/*
 * Queries recommended teachers for a set of label ids. Each request body carries the current
 * labels array, and each item is parsed into a ServicerProfile.
 */
package com.rendavel.profile.model;

import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.profile.profile.ServicerProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Teachers recommended for the given label ids.
 */
public class ServicerRecommendList extends QueryList<ServicerProfile> {
    /**
     * Starts as an empty array, so a query made before setLabels still sends "labels" as [].
     * setLabels replaces the array, and the change takes effect on the next request built.
     */
    private JSONArray labels = new JSONArray();

    public void setLabels(JSONArray labels) {
        this.labels = labels;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("labels", labels);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/profile/teacher/recommend/label";
    }

    @Override
    protected ServicerProfile parseItem(JSONObject json) {
        return new ServicerProfile().parse(json);
    }
}
