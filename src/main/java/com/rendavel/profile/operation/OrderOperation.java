/*
 * Fetches a teacher's order figures and hands them to OnGetTeacherEnjoySet. The request for the
 * given uid is bound to the context's lifecycle owner. Failure calls onFailed with the server's
 * error message, and success reads avgscore, avgtime and total from the ent object.
 */
package com.rendavel.profile.operation;

import android.content.Context;

import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONObject;

/**
 * Order figures shown on a teacher's profile.
 */
public class OrderOperation {

    public interface OnGetTeacherEnjoySet {
        void onSuccess(double avgScore, double avgTime, int totalCount);

        void onFailed(String reason);
    }

    /** The average score and lesson time of an enjoy teacher's orders, and their count. */
    public static void getTeacherEnjoySet(Context context, long uid, OnGetTeacherEnjoySet listener) {
        new HttpTaskBuilder("/order/teacher/enjoy/set/get")
                .addParam("uid", uid)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(task -> {
                    if (!task.result.success) {
                        listener.onFailed(task.result.errorMessage());
                        return;
                    }
                    JSONObject ent = task.result.data.optJSONObject("ent");
                    // A missing ent becomes an empty object, so onSuccess still fires, with 0.0,
                    // 0.0 and 0 from the opt defaults.
                    if (ent == null) {
                        ent = new JSONObject();
                    }
                    listener.onSuccess(ent.optDouble("avgscore", 0), ent.optDouble("avgtime", 0),
                            ent.optInt("total"));
                })
                .execute();
    }
}
