package com.obvalia.settings.inviter;

import androidx.fragment.app.Fragment;

import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONObject;

/**
 * Who invited the logged-in user: /specialoffer/get/refer answers ent.user (the inviter) or no ent
 * while nobody did.
 */
public final class InviterOperation {

    public interface OnGetInviterListener {
        /** inviterInfo is null when nobody invited the user. */
        void onResult(MemberInfo inviterInfo);

        void onError(String error);
    }

    private InviterOperation() {
    }

    public static void loadInviter(Fragment fragment, OnGetInviterListener listener) {
        new HttpTaskBuilder("/specialoffer/get/refer")
                .setLifecycleOwner(fragment)
                .setListener(task -> {
                    if (task.result.success) {
                        JSONObject ent = task.result.data.optJSONObject("ent");
                        JSONObject user = ent == null ? null : ent.optJSONObject("user");
                        listener.onResult(user == null ? null : new MemberInfo().parse(user));
                    } else {
                        listener.onError(task.result.errorMessage());
                    }
                })
                .execute();
    }
}
