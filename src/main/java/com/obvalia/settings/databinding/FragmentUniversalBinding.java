/*
 * Exposes three views of the page: a LinearLayout, the NavigationBar and a TextView. They are
 * taken from binding slots 1 to 3 in constructor order and stay fixed for the binding's lifetime.
 * No variables are declared, so the binding itself binds nothing to these views.
 */
package com.obvalia.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The general settings page: the cache row and its size.
 */
public abstract class FragmentUniversalBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout clearCacheRow;

    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBar navUniversal;

    @NonNull
    public final android.widget.TextView tvCacheSize;

    protected FragmentUniversalBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout clearCacheRow
        , com.obvalia.talk.baseui.widgets.NavigationBar navUniversal
        , android.widget.TextView tvCacheSize
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clearCacheRow = clearCacheRow;
        this.navUniversal = navUniversal;
        this.tvCacheSize = tvCacheSize;
    }
}
