/*
 * Pages through the join applications and turns each item into an Application. parseExtension
 * stores the applicants from ext.users in the shared member cache, and each Application looks its
 * applicant up there by uid. applicant is never null, since an uncached uid gets a MemberInfo
 * holding only that id. Missing fields take the JSON defaults: 0, empty text or false.
 */
package com.rendavel.chat.group.model;

import androidx.annotation.NonNull;

import cn.ipalfish.im.chat.MemberInfoManager;

import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The applications to join the groups this account created (POST /im/group/applies): items
 * {groupid, groupname, uid, reason, accepted}, the applicants in ext.users.
 */
public class GroupApplyList extends QueryList<GroupApplyList.Application> {

    public static class Application {
        public final long groupId;
        public final String groupName;
        public final String reason;
        public final boolean accepted;
        @NonNull
        public final MemberInfo applicant;

        Application(JSONObject json) {
            groupId = json.optLong("groupid");
            groupName = json.optString("groupname");
            reason = json.optString("reason");
            accepted = json.optBoolean("accepted");
            MemberInfo member = MemberInfoManager.instance().getMemberInfo(json.optLong("uid"));
            // The placeholder keeps applicant non-null, as the annotation promises, for any uid
            // not in the cache when the item is built.
            applicant = null == member ? new MemberInfo(json.optLong("uid"), 0) : member;
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/im/group/applies";
    }

    @Override
    protected void parseExtension(JSONObject ext) {
        JSONArray users = ext.optJSONArray("users");
        for (int i = 0; null != users && i < users.length(); ++i) {
            MemberInfoManager.instance().addMemberInfo(new MemberInfo().parse(users.optJSONObject(i)));
        }
    }

    @Override
    protected Application parseItem(JSONObject json) {
        return new Application(json);
    }
}
