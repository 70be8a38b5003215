/*
 * Holds typed references to the four views of the followed teacher card: a content LinearLayout, a
 * CornerImageView for the head image, and two TextViews named for the name and a tag. The
 * constructor only stores the views it is given. FollowItemFollowedTeacherBindingImpl finds those
 * views in the inflated layout and passes them in.
 */
package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A followed teacher card (FollowedTeacherAdapter2).
 */
public abstract class FollowItemFollowedTeacherBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout llContent;
    @NonNull
    public final com.obvalia.talk.baseui.widgets.CornerImageView ivHead;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.TextView tvInterStudentTag;

    protected FollowItemFollowedTeacherBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout llContent
        , com.obvalia.talk.baseui.widgets.CornerImageView ivHead
        , android.widget.TextView tvName
        , android.widget.TextView tvInterStudentTag
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llContent = llContent;
        this.ivHead = ivHead;
        this.tvName = tvName;
        this.tvInterStudentTag = tvInterStudentTag;
    }
}
