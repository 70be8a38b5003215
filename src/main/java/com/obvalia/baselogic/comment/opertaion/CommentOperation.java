package com.obvalia.baselogic.comment.opertaion;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.obvalia.baselogic.comment.Comment;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Writing and deleting comments on the app's content. Each kind of content has its own
 * service: "/ugc/note/comment/add|del", "/ugc/topic/comment/add|del", "/ugc/livecast/reply/add|del".
 * A new comment is sent with the id of the content ("oid"), its text and voice, and for a
 * reply the answered comment ("refid"); the answer's "ent" is the comment written.
 */
public class CommentOperation {

    public interface OnSendComment {
        void onSendFailed(String errorMessage);

        void onSendSuccess(Comment comment);
    }

    public interface OnDeleteComment {
        void onDeleteSuccess();

        void onDeleteFailed(String errorMessage);
    }

    private static String path(Comment.CommentType type, String action) {
        switch (type) {
            case kTopic:
                return "/ugc/topic/comment/" + action;
            case kLiveCast:
                return "/ugc/livecast/reply/" + action;
            case kNote:
            default:
                return "/ugc/note/comment/" + action;
        }
    }

    /**
     * Sends a comment on the content [ownerId] of [type]; [replyTo] is the comment answered, if
     * any. The author of the new comment is set from the answer's users.
     */
    public static void sendComment(Activity activity, Comment.CommentType type, long ownerId,
                                   Comment replyTo, String content, int audioDuration,
                                   String audioUrl, OnSendComment listener) {
        HttpTaskBuilder builder = new HttpTaskBuilder(path(type, "add"))
                .addParam("oid", ownerId)
                .addParam("content", content == null ? "" : content)
                .addParam("audio", audioUrl == null ? "" : audioUrl)
                .addParam("audiolen", audioDuration);
        if (replyTo != null) {
            builder.addParam("refid", replyTo.getCommentId());
        }
        builder.setLifecycleOwner(activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null)
                .setListener(task -> {
                    if (listener == null) {
                        return;
                    }
                    JSONObject data = task.result.data;
                    JSONObject ent = data == null ? null : data.optJSONObject("ent");
                    if (task.result.success && ent != null) {
                        Comment comment = new Comment().parse(ent);
                        JSONObject ext = data.optJSONObject("ext");
                        JSONArray users = ext == null ? null : ext.optJSONArray("users");
                        if (replyTo != null && replyTo.getAuthor() != null
                                && comment.getReplyToId() == replyTo.getAuthorId()) {
                            comment.setReplyTo(replyTo.getAuthor());
                        }
                        if (users != null) {
                            for (int i = 0; i < users.length(); i++) {
                                JSONObject user = users.optJSONObject(i);
                                if (user != null && user.optLong("id") == comment.getAuthorId()) {
                                    comment.setAuthor(new MemberInfo().parse(user));
                                }
                            }
                        }
                        listener.onSendSuccess(comment);
                    } else {
                        listener.onSendFailed(task.result.errorMessage());
                    }
                })
                .execute();
    }

    /**
     * Deletes the comment [commentId] on the content [ownerId] of [type].
     */
    public static void deleteComment(Activity activity, Comment.CommentType type, long ownerId,
                                     long commentId, OnDeleteComment listener) {
        new HttpTaskBuilder(path(type, "del"))
                .addParam("oid", ownerId)
                .addParam("id", commentId)
                .setLifecycleOwner(activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null)
                .setListener(task -> {
                    if (listener == null) {
                        return;
                    }
                    if (task.result.success) {
                        listener.onDeleteSuccess();
                    } else {
                        listener.onDeleteFailed(task.result.errorMessage());
                    }
                })
                .execute();
    }
}
