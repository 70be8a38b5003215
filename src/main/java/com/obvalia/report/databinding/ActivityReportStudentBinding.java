/*
 * Holds the views of the student report page as final non-null fields. The subclass constructor
 * sets them once from the views it finds in the inflated layout, so they stay fixed for the
 * binding's lifetime.
 */
package com.obvalia.report.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Reporting a student of a lesson (activity_report_student).
 */
public abstract class ActivityReportStudentBinding extends ViewDataBinding {
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBar navBar;
    @NonNull
    public final android.widget.ImageView imgAvatar;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.EditText etContent;
    @NonNull
    public final android.widget.TextView tvCount;
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NoShadowButton btnSubmit;

    /**
     * _localFieldCount goes straight to ViewDataBinding. Each view is stored under the parameter
     * of the same name, so callers must pass them in declaration order.
     */
    protected ActivityReportStudentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.obvalia.talk.baseui.widgets.NavigationBar navBar
        , android.widget.ImageView imgAvatar
        , android.widget.TextView tvName
        , android.widget.EditText etContent
        , android.widget.TextView tvCount
        , com.obvalia.talk.baseui.widgets.NoShadowButton btnSubmit
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navBar = navBar;
        this.imgAvatar = imgAvatar;
        this.tvName = tvName;
        this.etContent = etContent;
        this.tvCount = tvCount;
        this.btnSubmit = btnSubmit;
    }
}
