/*
 * Holds the three views of the report history page as final non-null fields. The constructor
 * assigns them once from views the subclass finds in the inflated layout.
 */
package com.obvalia.report.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The past reports with their filter (activity_report_student_history).
 */
public abstract class ActivityReportStudentHistoryBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView btnFilter;
    @NonNull
    public final cn.cydevex.ui.widget.queryview.QueryListView2 qvReports;
    @NonNull
    public final com.obvalia.baselogic.popup.dialog.PopUpActionSheet popFilters;

    /**
     * The views are stored as given. If a view's type does not match what the layout inflates, the
     * subclass's cast fails before this constructor runs.
     */
    protected ActivityReportStudentHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView btnFilter
        , cn.cydevex.ui.widget.queryview.QueryListView2 qvReports
        , com.obvalia.baselogic.popup.dialog.PopUpActionSheet popFilters
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnFilter = btnFilter;
        this.qvReports = qvReports;
        this.popFilters = popFilters;
    }
}
