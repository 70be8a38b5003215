package com.obvalia.live.anchor.create;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.obvalia.live.anchor.R;

/**
 * The form at the top of the create screen: cover, title, category, time, length, prices and
 * description.
 */
public class DirectBroadcastingCreateHeader {
    private final View view;

    public DirectBroadcastingCreateHeader(Activity activity) {
        view = LayoutInflater.from(activity).inflate(R.layout.live_create_header, null);
    }

    public View getView() {
        return view;
    }
}
