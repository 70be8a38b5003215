package com.rendavel.profile.operation;

import android.content.Context;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

/**
 * Requests about another user: the remark the current user gives them, and plays of their voice
 * introduction.
 */
public class UserOperation {

    /** Sets (or, with an empty text, clears) the remark for the user uid. */
    public static HttpTask setRemark(Context context, long uid, String remark, HttpTask.Listener listener) {
        return new HttpTaskBuilder("/profile/remark/set")
                .addParam("uid", uid)
                .addParam("remark", remark)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(listener)
                .execute();
    }

    /** Counts one play of the voice introduction of the user uid. */
    public static HttpTask reportVoicePlay(Context context, long uid, HttpTask.Listener listener) {
        return new HttpTaskBuilder("/profile/voice/play/add")
                .addParam("uid", uid)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(listener)
                .execute();
    }
}
