package com.rendavel.chat.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.imageloader.ImageLoadUtil;
import com.rendavel.chat.R;

/**
 * The row of the chat part's simple lists (chats, groups, members, applications): an avatar, a
 * title, a line under it, a count badge and an action button on the right.
 */
public final class ListRow {

    public final View view;
    public final ImageView avatar;
    public final TextView title;
    public final TextView subtitle;
    public final TextView badge;
    public final TextView action;

    private ListRow(View view) {
        this.view = view;
        avatar = view.findViewById(R.id.ivRowAvatar);
        title = view.findViewById(R.id.tvRowTitle);
        subtitle = view.findViewById(R.id.tvRowSubtitle);
        badge = view.findViewById(R.id.tvRowBadge);
        action = view.findViewById(R.id.tvRowAction);
        view.setTag(this);
    }

    /** The row of convertView, or a new one; filled with the texts, badge and action hidden. */
    public static ListRow of(Context context, View convertView, ViewGroup parent, String avatarUrl, String title,
                             String subtitle) {
        ListRow row = null != convertView && convertView.getTag() instanceof ListRow ? (ListRow) convertView.getTag()
                : new ListRow(LayoutInflater.from(context).inflate(R.layout.chat_list_row, parent, false));
        ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(avatarUrl, row.avatar, R.drawable.default_avatar);
        row.title.setText(title);
        row.subtitle.setText(subtitle);
        row.subtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        row.badge.setVisibility(View.GONE);
        row.action.setVisibility(View.GONE);
        row.action.setOnClickListener(null);
        return row;
    }

    /** Shows count on the badge; 0 hides it. */
    public ListRow setBadge(int count) {
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Shows the action button with text; a null listener shows it as a plain label. */
    public ListRow setAction(String text, View.OnClickListener listener) {
        action.setText(text);
        action.setVisibility(View.VISIBLE);
        action.setEnabled(null != listener);
        action.setOnClickListener(listener);
        return this;
    }
}
