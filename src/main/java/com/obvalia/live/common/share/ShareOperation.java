/*
 * Builds one request with the room id and the activity's lifecycle owner, and maps the answer onto
 * the nested listener. The response data is read only after the result reports success.
 */
package com.obvalia.live.common.share;

import android.app.Activity;

import cn.ipalfish.im.picture.PictureMessageContent;

import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONObject;

/**
 * Fetches the share card of a live room (POST /ugc/livecast/appshare/img {lid}): its picture, the
 * page of the share rules and a tip ("ent": {"img", "sharerule", "tip"}).
 */
public class ShareOperation {

    /**
     * Nested callback, distinct from the roombase OnGetPictureUrl of the same simple name;
     * onSuccess gets the picture, the "sharerule" value and the tip.
     */
    public interface OnGetPictureUrl {
        void onError(String errmsg);

        void onSuccess(PictureMessageContent content, String shareUrl, String tip);
    }

    public static void requestSharePicture(Activity activity, long roomId, OnGetPictureUrl listener) {
        new HttpTaskBuilder("/ugc/livecast/appshare/img")
                .addParam("lid", roomId)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
                .setListener(task -> {
                    if (!task.result.success) {
                        listener.onError(task.result.errorMessage());
                        return;
                    }
                    JSONObject ent = task.result.data.optJSONObject("ent");
                    // A missing "ent" becomes an empty object. The listener then still gets
                    // onSuccess, with a null picture and empty strings, rather than onError.
                    if (ent == null) {
                        ent = new JSONObject();
                    }
                    // An empty "img" yields null content, so listeners must handle a null picture.
                    PictureMessageContent content = ent.optString("img").isEmpty() ? null
                            : new PictureMessageContent().setUrl(ent.optString("img"));
                    listener.onSuccess(content, ent.optString("sharerule"), ent.optString("tip"));
                })
                .execute();
    }
}
