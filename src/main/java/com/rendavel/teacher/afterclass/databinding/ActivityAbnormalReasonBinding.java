/*
 * Holds typed references to the views of the abnormal lesson's reason form, one final field per
 * view with an id, from the submit button and reason input to the photo grid and the user row. A
 * subclass finds the views and hands them to the constructor, which stores each in the field of
 * the same name. Callers then reach the views through these fields instead of looking them up by
 * id. Binding state itself is kept by ViewDataBinding.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The reason or appeal form of an abnormal lesson (activity_abnormal_reason).
 */
public abstract class ActivityAbnormalReasonBinding extends ViewDataBinding {
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NoShadowButton btnSubmit;
    @NonNull
    public final android.widget.RelativeLayout contentLayout;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.EditText etReason;
    @NonNull
    public final cn.cydevex.ui.widget.list.GridViewInScrollView gvPhotos;
    @NonNull
    public final android.widget.ImageView imgAvatar;
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBar navBar;
    @NonNull
    public final android.widget.RelativeLayout containerLayout;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.TextView tvDeposit;
    @NonNull
    public final android.widget.TextView tvReason;
    @NonNull
    public final android.widget.TextView tvTime;
    @NonNull
    public final android.widget.RelativeLayout userLayout;

    /**
     * Views arrive in the order of the fields and each is assigned to the field of its parameter
     * name, so a subclass must pass them in exactly this order.
     */
    protected ActivityAbnormalReasonBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.obvalia.talk.baseui.widgets.NoShadowButton btnSubmit
        , android.widget.RelativeLayout contentLayout
        , android.view.View divider
        , android.widget.EditText etReason
        , cn.cydevex.ui.widget.list.GridViewInScrollView gvPhotos
        , android.widget.ImageView imgAvatar
        , com.obvalia.talk.baseui.widgets.NavigationBar navBar
        , android.widget.RelativeLayout containerLayout
        , android.widget.TextView tvName
        , android.widget.TextView tvDeposit
        , android.widget.TextView tvReason
        , android.widget.TextView tvTime
        , android.widget.RelativeLayout userLayout
        ) {
        // As Java requires, the binding component, the root view and the count of observed local
        // fields go to ViewDataBinding first.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.etReason = etReason;
        this.gvPhotos = gvPhotos;
        this.imgAvatar = imgAvatar;
        this.navBar = navBar;
        this.containerLayout = containerLayout;
        this.tvName = tvName;
        this.tvDeposit = tvDeposit;
        this.tvReason = tvReason;
        this.tvTime = tvTime;
        this.userLayout = userLayout;
    }
}
