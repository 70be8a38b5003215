/*
 * Queries one teacher's profile banners. The uid fixed at construction is added to each request
 * body after QueryList's own fields, and each returned JSON item is parsed into a Banner.
 */
package com.rendavel.profile.model;

import com.obvalia.baselogic.banner.Banner;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The banners shown at the top of a teacher's profile.
 */
public class ServicerProfileTopBanners extends QueryList<Banner> {
    /**
     * Final, so an instance always queries the same user; another teacher needs a new list.
     */
    private final long uid;

    public ServicerProfileTopBanners(long uid) {
        this.uid = uid;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("uid", uid);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/profile/teacher/banner/list";
    }

    @Override
    protected Banner parseItem(JSONObject json) {
        return new Banner().parse(json);
    }
}
