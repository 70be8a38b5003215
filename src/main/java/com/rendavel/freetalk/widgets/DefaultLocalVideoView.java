/*
 * Inflates an avatar placeholder layout, tags its root with this wrapper and loads an image URL
 * into its image view through the shared image loader; callers place getRootView() wherever video
 * is missing.
 */
package com.rendavel.freetalk.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.rendavel.freetalk.R;
import com.obvalia.imageloader.ImageLoadUtil;

public class DefaultLocalVideoView {

    private final View rootView;
    private ImageView imageView;

    public DefaultLocalVideoView(Context context) {
        // Inflated with no parent, so the root has no layout params until a container adds it.
        rootView = LayoutInflater.from(context).inflate(R.layout.d, null);
        rootView.setTag(this);
        initViews();

    }

    private void initViews() {
        imageView = rootView.findViewById(R.id.h);
    }


    public void loadImage(String avatarUrl) {
        ImageLoadUtil.INSTANCE.getImageLoader().displayImage(avatarUrl, imageView);
    }

    public View getRootView() {
        return rootView;
    }
}
