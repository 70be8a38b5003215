/*
 * Exposes the views of the small-class category page's layout to its binding: the one
 * QueryListView that holds the lesson list, set once in the constructor.
 */
package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The small-class category page's views: its lesson list.
 */
public abstract class ActivityCategoryDetailMultiClassBinding extends ViewDataBinding {

    @NonNull
    public final cn.cydevex.ui.widget.queryview.QueryListView lessonQueryView;

    /**
     * The subclass passes the view it found in the inflated layout.
     */
    protected ActivityCategoryDetailMultiClassBinding(Object _bindingComponent, View _root, int _localFieldCount
        , cn.cydevex.ui.widget.queryview.QueryListView lessonQueryView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.lessonQueryView = lessonQueryView;
    }
}
