/*
 * Builds the history page binding. mapBindings scans the root for the ids in sViewsWithIds and
 * fills a 4-slot array with the root in slot 0; the private constructor casts slots 1 to 3 into
 * the base fields. The root's tag is cleared after mapping, and setRootTag then attaches this
 * binding to the root. All binding hooks are empty because the layout declares no variables.
 */
package com.obvalia.report.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.report.R;

public class ActivityReportStudentHistoryBindingImpl extends ActivityReportStudentHistoryBinding {
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.btnFilter, 1);
        sViewsWithIds.put(R.id.qvReports, 2);
        sViewsWithIds.put(R.id.popFilters, 3);
    }

    public ActivityReportStudentHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 passed to mapBindings is the slot count: one slot for the root plus one for each
        // of the three mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ActivityReportStudentHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (cn.cydevex.ui.widget.queryview.QueryListView2) bindings[2]
            , (com.obvalia.baselogic.popup.dialog.PopUpActionSheet) bindings[3]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
