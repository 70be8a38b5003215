/*
 * Builds the binding for one history row. mapBindings fills a 5-slot array from the ids in
 * sViewsWithIds with the root in slot 0, and the private constructor casts slots 1 to 4 into the
 * avatar, name, content and time fields. The layout has no variables, so the overrides report no
 * pending work and accept none.
 */
package com.obvalia.report.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.report.R;

public class ViewItemReportStudentHistoryBindingImpl extends ViewItemReportStudentHistoryBinding {
    /**
     * Slot numbers must stay in step with the casts below. For example, R.id.tvTime sits in slot 4
     * and becomes the TextView passed as tvTime; a mismatch would hand the wrong view to a cast.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.imgAvatar, 1);
        sViewsWithIds.put(R.id.tvName, 2);
        sViewsWithIds.put(R.id.tvContent, 3);
        sViewsWithIds.put(R.id.tvTime, 4);
    }

    public ViewItemReportStudentHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ViewItemReportStudentHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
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
