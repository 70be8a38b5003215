/*
 * Holds the four views of one row in the report history list as final non-null fields, set once by
 * the subclass constructor.
 */
package com.obvalia.report.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A past report (view_item_report_student_history).
 */
public abstract class ViewItemReportStudentHistoryBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView imgAvatar;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.TextView tvContent;
    @NonNull
    public final android.widget.TextView tvTime;

    /**
     * Each view is stored under the parameter of the same name. The subclass passes them from
     * slots 1 to 4 of its mapped array, in that order.
     */
    protected ViewItemReportStudentHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imgAvatar
        , android.widget.TextView tvName
        , android.widget.TextView tvContent
        , android.widget.TextView tvTime
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgAvatar = imgAvatar;
        this.tvName = tvName;
        this.tvContent = tvContent;
        this.tvTime = tvTime;
    }
}
