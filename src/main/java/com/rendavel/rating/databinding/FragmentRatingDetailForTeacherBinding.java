/*
 * Binding base class for the teacher rating detail fragment layout, giving typed access to its
 * navigation bar and its rating list view. The subclass finds both views in the inflated layout
 * and passes them to the constructor.
 */
package com.rendavel.rating.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A teacher's rating details: the bar and the ratings under their head
 * (fragment_rating_detail_for_teacher).
 */
public abstract class FragmentRatingDetailForTeacherBinding extends ViewDataBinding {
    /**
     * Callers may use it without a null check; the subclass must pass the view it found.
     */
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBar navBar;
    /**
     * Also non-null; the list that shows the ratings below the bar.
     */
    @NonNull
    public final cn.cydevex.ui.widget.queryview.QueryListView ratingListView;

    protected FragmentRatingDetailForTeacherBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                    com.obvalia.talk.baseui.widgets.NavigationBar navBar,
                                                    cn.cydevex.ui.widget.queryview.QueryListView ratingListView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navBar = navBar;
        this.ratingListView = ratingListView;
    }
}
