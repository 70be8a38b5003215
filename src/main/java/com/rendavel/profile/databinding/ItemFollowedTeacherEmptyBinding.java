/*
 * Binding for the empty state, which exposes no views of its own; the root is reached through the
 * inherited getRoot.
 */
package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * No followed teachers (FollowedTeacherAdapter2).
 */
public abstract class ItemFollowedTeacherEmptyBinding extends ViewDataBinding {


    protected ItemFollowedTeacherEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
