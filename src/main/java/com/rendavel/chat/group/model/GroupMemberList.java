/*
 * Pages a group's members from the server: each request body adds the group id to the fields the
 * base query fills, and each parsed member goes to the list.
 */
package com.rendavel.chat.group.model;

import cn.ipalfish.im.chat.MemberInfoManager;

import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

/** The members of a group (POST /im/group/members {groupid}); each item is a member's info. */
public class GroupMemberList extends QueryList<MemberInfo> {

    private final long groupId;

    public GroupMemberList(long groupId) {
        this.groupId = groupId;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("groupid", groupId);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/im/group/members";
    }

    @Override
    protected MemberInfo parseItem(JSONObject json) {
        MemberInfo member = new MemberInfo().parse(json);
        // Every parsed member is also stored in the shared member cache, so later lookups by id,
        // such as the avatar of a single chat in the message list, can find it.
        MemberInfoManager.instance().addMemberInfo(member);
        return member;
    }
}
