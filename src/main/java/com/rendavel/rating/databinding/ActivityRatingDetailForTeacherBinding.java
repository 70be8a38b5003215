/*
 * Binding base class for the teacher rating detail activity layout, giving typed access to its one
 * FrameLayout. The subclass finds that view in the inflated layout and hands it to the
 * constructor, which stores it.
 */
package com.rendavel.rating.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The host of a teacher's rating details (activity_rating_detail_for_teacher).
 */
public abstract class ActivityRatingDetailForTeacherBinding extends ViewDataBinding {
    /**
     * Callers may use it without a null check, so a subclass must pass the view it found.
     */
    @NonNull
    public final android.widget.FrameLayout fragmentContainer;

    protected ActivityRatingDetailForTeacherBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                    android.widget.FrameLayout fragmentContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentContainer = fragmentContainer;
    }
}
