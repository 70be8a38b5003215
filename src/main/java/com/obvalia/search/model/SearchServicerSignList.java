/*
 * Queries servicers by a search key, which is sent in the body of each query. setKey decides
 * whether to run a query or simply empty the list.
 */
package com.obvalia.search.model;

import android.text.TextUtils;

import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.profile.profile.ServicerProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servicers whose sign holds the key. An empty key clears the list and asks nothing.
 */
public class SearchServicerSignList extends QueryList<ServicerProfile> {
    private String key = "";

    public void setKey(String key) {
        // A null key becomes an empty one and takes the clearing branch. A non-empty key is stored
        // before refresh, so any body filled afterwards carries it.
        this.key = key == null ? "" : key;
        if (TextUtils.isEmpty(this.key)) {
            clear();
            notifyQueryFinish(true, null);
        } else {
            refresh();
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/servicer/search/sign";
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("key", key);
    }

    @Override
    protected ServicerProfile parseItem(JSONObject json) {
        return new ServicerProfile().parse(json);
    }
}
