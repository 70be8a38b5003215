package com.obvalia.live.common.memberlist;

import android.app.Activity;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

/**
 * Makes a member of a live room its assistant or takes that back
 * (POST /ugc/livecast/assistant/add or /del {lid, uid}).
 */
public class MemberOperation {

    public static void setAssistant(Activity activity, long liveId, long uid, boolean add, HttpTask.Listener listener) {
        new HttpTaskBuilder(add ? "/ugc/livecast/assistant/add" : "/ugc/livecast/assistant/del")
                .addParam("lid", liveId)
                .addParam("uid", uid)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
                .setListener(listener)
                .execute();
    }
}
