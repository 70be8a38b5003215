package com.obvalia.live.anchor.create;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.obvalia.live.anchor.R;

/**
 * The form at the top of the edit screen: cover, title, category, schedule and description.
 */
public class DirectBroadcastingEditHeader {
    private final View view;

    public DirectBroadcastingEditHeader(Activity activity) {
        view = LayoutInflater.from(activity).inflate(R.layout.live_edit_header, null);
    }

    public View getView() {
        return view;
    }
}
