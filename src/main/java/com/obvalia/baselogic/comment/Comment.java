package com.obvalia.baselogic.comment;

import com.obvalia.image.MemberInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A comment on the app's content (a note, a topic, a live lesson): its text, an optional voice
 * and pictures, its author and, for a reply, the user answered. Parsed from
 * {"id", "uid", "touid", "content", "audio", "audiolen", "pictures", "ct"}; the two users are
 * set separately from the list's user map.
 */
public class Comment implements Serializable {

    /**
     * What the comment is on; its value is the server's "commenttype".
     */
    public enum CommentType {
        kNote(1),
        kTopic(2),
        kLiveCast(3);

        private final int value;

        CommentType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static CommentType fromValue(int value) {
            for (CommentType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return kNote;
        }
    }

    private long commentId;

    private long authorId;

    private long replyToId;

    private String content = "";

    private String audioUrl = "";

    private int audioDuration;

    private final ArrayList<String> pictures = new ArrayList<>();

    private long createTime;

    private MemberInfo author;

    private MemberInfo replyTo;

    public Comment parse(JSONObject json) {
        commentId = json.optLong("id");
        authorId = json.optLong("uid");
        replyToId = json.optLong("touid");
        content = json.optString("content");
        audioUrl = json.optString("audio");
        audioDuration = json.optInt("audiolen");
        createTime = json.optLong("ct");
        pictures.clear();
        JSONArray array = json.optJSONArray("pictures");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String url = array.optString(i);
                if (!url.isEmpty()) {
                    pictures.add(url);
                }
            }
        }
        return this;
    }

    public long getCommentId() {
        return commentId;
    }

    public long getAuthorId() {
        return authorId;
    }

    /**
     * The id of the user this comment answers, 0 for a comment that answers nobody.
     */
    public long getReplyToId() {
        return replyToId;
    }

    public String getContent() {
        return content;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    /**
     * The voice's length in seconds.
     */
    public int getAudioDuration() {
        return audioDuration;
    }

    public ArrayList<String> getPictures() {
        return pictures;
    }

    /**
     * When the comment was written, in seconds.
     */
    public long getCreateTime() {
        return createTime;
    }

    public MemberInfo getAuthor() {
        return author;
    }

    public void setAuthor(MemberInfo author) {
        this.author = author;
    }

    public MemberInfo getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(MemberInfo replyTo) {
        this.replyTo = replyTo;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Comment && ((Comment) o).commentId == commentId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(commentId);
    }
}
