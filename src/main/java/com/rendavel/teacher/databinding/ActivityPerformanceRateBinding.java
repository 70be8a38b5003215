/*
 * Holds final references to the page's title bar, description text and recycler view, each set
 * once by the constructor from the views a subclass passes in that order.
 */
package com.rendavel.teacher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The weekly performance-rate page: its title bar, the description and the list of weeks.
 */
public abstract class ActivityPerformanceRateBinding extends ViewDataBinding {

    /**
     * Filled from the view whose id is navBar, so the field name differs from the layout id.
     */
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBar titleBar;
    @NonNull
    public final android.widget.TextView tvDescription;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    protected ActivityPerformanceRateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.obvalia.talk.baseui.widgets.NavigationBar titleBar
        , android.widget.TextView tvDescription
        , androidx.recyclerview.widget.RecyclerView recyclerView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleBar = titleBar;
        this.tvDescription = tvDescription;
        this.recyclerView = recyclerView;
    }
}
