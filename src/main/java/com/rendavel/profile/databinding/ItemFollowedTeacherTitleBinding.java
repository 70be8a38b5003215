/*
 * Holds the single view of the section title layout, the tvTitle TextView. The implementation
 * finds it in the inflated layout and passes it to the constructor.
 */
package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A section title (FollowedTeacherAdapter2).
 */
public abstract class ItemFollowedTeacherTitleBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView tvTitle;

    protected ItemFollowedTeacherTitleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView tvTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvTitle = tvTitle;
    }
}
