/*
 * Asks the server for a badge's share picture and reports the outcome through
 * OnGetBadgeShareImage. The request is tied to the lifecycle owner found for the given context. A
 * failed result passes its error message to onFailed, while success passes the URL from
 * data.ent.url, or an empty string when ent is missing.
 */
package com.rendavel.profile.operation;

import android.content.Context;

import cn.ipalfish.im.picture.PictureMessageContent;

import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONObject;

/**
 * The share picture of a badge, made by the server.
 */
public class BadgeOperation {

    public interface OnGetBadgeShareImage {
        void onSuccess(String imagePath, String imageUrl, PictureMessageContent pictureMessageContent);

        void onFailed(String message);
    }

    public static void getBadgeShareImage(Context context, long badgeId, OnGetBadgeShareImage listener) {
        new HttpTaskBuilder("/honour/badge/share/picture")
                .addParam("id", badgeId)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(task -> {
                    if (!task.result.success) {
                        listener.onFailed(task.result.errorMessage());
                        return;
                    }
                    JSONObject ent = task.result.data.optJSONObject("ent");
                    String url = ent == null ? "" : ent.optString("url");
                    // The local image path is always null here; callers get only the URL, also
                    // wrapped in a PictureMessageContent.
                    listener.onSuccess(null, url, new PictureMessageContent().setUrl(url));
                })
                .execute();
    }
}
