/*
 * Gives QueryList the category endpoint and turns each returned item into a category. Under
 * org.json's opt defaults, a missing id reads as 0 and a missing title as an empty string.
 */
package com.obvalia.live.common.model;

import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONObject;

/**
 * The categories of live courses (POST /ugc/livecast/category/list).
 */
public class DirectBroadcastingCategoryList extends QueryList<DirectBroadcastingCategory> {

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/livecast/category/list";
    }

    @Override
    protected DirectBroadcastingCategory parseItem(JSONObject json) {
        return new DirectBroadcastingCategory(json.optInt("id"), json.optString("title"));
    }
}
