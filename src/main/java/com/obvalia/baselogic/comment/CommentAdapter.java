/*
 * Binds each comment of the list to a row, reusing the recycled row or inflating one, then fills
 * in the avatar, the name, the text, the voice mark and the time. The author and the user answered
 * are read from the Comment as already set on it; a comment without an author gets an empty name
 * and a null avatar URL. The text of a reply starts with the answered user's name, so a reply with
 * no text of its own still shows a content line.
 */
package com.obvalia.baselogic.comment;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;

import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.talk.baselogic.R;

/**
 * The rows of a comment list: the author's avatar and name, whom the comment answers, its text,
 * a voice mark and when it was written.
 */
public class CommentAdapter extends BaseListAdapter<Comment> {

    private final Context adapterContext;

    /**
     * The same list handed to the superclass, kept here so rows can read their item with
     * itemAt(position).
     */
    private final BaseList<? extends Comment> comments;

    public CommentAdapter(Context context, BaseList<? extends Comment> list) {
        super(context, list);
        adapterContext = context;
        comments = list;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(adapterContext).inflate(R.layout.view_item_comment, parent, false);
        }
        Comment comment = comments.itemAt(position);
        ImageView avatar = view.findViewById(R.id.comment_avatar);
        TextView name = view.findViewById(R.id.comment_name);
        TextView content = view.findViewById(R.id.comment_content);
        TextView audio = view.findViewById(R.id.comment_audio);
        TextView time = view.findViewById(R.id.comment_time);

        MemberInfo author = comment.getAuthor();
        ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(
                author == null ? null : author.getAvatarUrl(), avatar, 0);
        name.setText(author == null ? "" : author.getDisplayName());

        MemberInfo replyTo = comment.getReplyTo();
        String text = comment.getContent();
        // Only the user object is checked, not getReplyToId(), so a reply whose user was never set
        // shows as a plain comment.
        if (replyTo != null) {
            text = adapterContext.getString(R.string.comment_reply_to, replyTo.getDisplayName()) + text;
        }
        content.setText(text);
        // Checked after the prefix is added, so the line is hidden only for a plain comment with
        // empty text.
        content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

        if (TextUtils.isEmpty(comment.getAudioUrl())) {
            audio.setVisibility(View.GONE);
        } else {
            audio.setVisibility(View.VISIBLE);
            // The voice length goes into the string in seconds, as parsed from "audiolen".
            audio.setText(adapterContext.getString(R.string.comment_voice, comment.getAudioDuration()));
        }
        // The creation time is in seconds and DateUtils takes milliseconds, e.g. 90 becomes 90000;
        // the product is a long, so it does not overflow.
        time.setText(DateUtils.getRelativeTimeSpanString(comment.getCreateTime() * 1000));
        return view;
    }
}
