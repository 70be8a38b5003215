package com.obvalia.teacher.settings.operation;

import android.app.Activity;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.profile.filter.UserLabel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's own tags on the server (at most 5): the tags chosen, the ones offered, and for
 * teachers the one tag shown first (the selected label). Every answer comes back on the main
 * thread; a failed load gives no answer.
 */
public final class TagsOperation {

    public interface OnGetUserLabels {
        /**
         * selected: the user's tags; preset: the tags the user may show first (for students: the
         * recommended ones); suggested: every tag the user may add.
         */
        void onSuccess(ArrayList<UserLabel> selected, ArrayList<UserLabel> preset, ArrayList<UserLabel> suggested);
    }

    public interface OnAddUserLabel {
        void onFailed(String tip);

        void onSuccess();
    }

    public interface OnDeleteUserLabel {
        void onSuccess();

        void onFailed(String tip);
    }

    public interface OnGetSelectedUserLabel {
        void onResult(UserLabel label);
    }

    public interface OnSelectUserLabel {
        void onSelected();
    }

    private TagsOperation() {
    }

    /** /base/account/label/list -> ent {selected, preset, suggested}, each [{id, name}]. */
    public static void getUserLabels(Activity activity, OnGetUserLabels callback) {
        post(activity, "/base/account/label/list", 0, task -> {
            if (task.result.success) {
                JSONObject ent = task.result.data.optJSONObject("ent");
                callback.onSuccess(labels(ent, "selected"), labels(ent, "preset"), labels(ent, "suggested"));
            }
        });
    }

    public static void addUserLabel(Activity activity, UserLabel label, OnAddUserLabel callback) {
        post(activity, "/base/account/label/add", label.getId(), task -> {
            if (task.result.success) {
                callback.onSuccess();
            } else {
                callback.onFailed(task.result.errorMessage());
            }
        });
    }

    public static void deleteUserLabel(Activity activity, UserLabel label, OnDeleteUserLabel callback) {
        post(activity, "/base/account/label/delete", label.getId(), task -> {
            if (task.result.success) {
                callback.onSuccess();
            } else {
                callback.onFailed(task.result.errorMessage());
            }
        });
    }

    /** /base/account/label/selected/get -> ent.label; nothing is answered while none is chosen. */
    public static void getSelectedUserLabel(Activity activity, OnGetSelectedUserLabel callback) {
        post(activity, "/base/account/label/selected/get", 0, task -> {
            JSONObject ent = task.result.success ? task.result.data.optJSONObject("ent") : null;
            JSONObject label = ent == null ? null : ent.optJSONObject("label");
            if (label != null) {
                callback.onResult(new UserLabel().parse(label));
            }
        });
    }

    /** Makes the tag the one shown first; answers only when the server took it. */
    public static void selectUserLabel(Activity activity, UserLabel label, OnSelectUserLabel callback) {
        post(activity, "/base/account/label/select", label.getId(), task -> {
            if (task.result.success) {
                callback.onSelected();
            }
        });
    }

    private static void post(Activity activity, String path, long labelId, HttpTask.Listener listener) {
        HttpTaskBuilder builder = new HttpTaskBuilder(path);
        if (labelId != 0) {
            builder.addParam("id", labelId);
        }
        builder.setLifecycleOwner(HttpTaskBuilder.ownerOf(activity)).setListener(listener).execute();
    }

    private static ArrayList<UserLabel> labels(JSONObject ent, String key) {
        ArrayList<UserLabel> labels = new ArrayList<>();
        JSONArray items = ent == null ? null : ent.optJSONArray(key);
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                labels.add(new UserLabel().parse(item));
            }
        }
        return labels;
    }
}
