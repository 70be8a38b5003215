package com.obvalia.live.common.roombase.message.controller;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A time or tip line between the chat messages of a room.
 */
public class ChatTimeItemHolder {
    private final TextView textView;

    public ChatTimeItemHolder(Context context) {
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTag(this);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public View getView() {
        return textView;
    }
}
