/*
 * Holds the page's two text views, which the implementation hands in from binding slots 1 and 2
 * and which stay fixed for the binding's lifetime. No binding variables are declared, and the
 * implementation passes zero observed fields.
 */
package com.obvalia.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The media player page: one row per player.
 */
public abstract class ActivityMediaPlayerSelectBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView tvDefaultPlayer;

    @NonNull
    public final android.widget.TextView tvExoPlayer;

    protected ActivityMediaPlayerSelectBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView tvDefaultPlayer
        , android.widget.TextView tvExoPlayer
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvDefaultPlayer = tvDefaultPlayer;
        this.tvExoPlayer = tvExoPlayer;
    }
}
