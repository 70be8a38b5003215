/*
 * Pages the followed teachers from the follow-list endpoint, turning each JSON item into a
 * ServicerProfile with its parse method; the query mechanics are inherited from QueryList.
 */
package com.rendavel.profile.follow;

import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.profile.profile.ServicerProfile;

import org.json.JSONObject;

/**
 * The teachers the signed-in user follows.
 */
public class FollowedTeacherList extends QueryList<ServicerProfile> {

    @Override
    protected String getQueryUrlSuffix() {
        return "/profile/follow/teacher/list";
    }

    @Override
    protected ServicerProfile parseItem(JSONObject json) {
        return new ServicerProfile().parse(json);
    }
}
