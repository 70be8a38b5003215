/*
 * Builds the student report binding from an inflated root. mapBindings finds the views registered
 * in sViewsWithIds and returns a 7-slot array whose slot 0 is the root; the private constructor
 * then casts the other slots into the base fields. The page binds no variables, so every binding
 * hook reports nothing to do.
 */
package com.obvalia.report.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.report.R;

public class ActivityReportStudentBindingImpl extends ActivityReportStudentBinding {
    /**
     * Maps each view id to its slot in the bindings array. Slots 1 to 6 follow the order of the
     * base constructor's parameters; for example, R.id.etContent goes to slot 4 and is cast to
     * EditText.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.navBar, 1);
        sViewsWithIds.put(R.id.imgAvatar, 2);
        sViewsWithIds.put(R.id.tvName, 3);
        sViewsWithIds.put(R.id.etContent, 4);
        sViewsWithIds.put(R.id.tvCount, 5);
        sViewsWithIds.put(R.id.btnSubmit, 6);
    }

    public ActivityReportStudentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ActivityReportStudentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.obvalia.talk.baseui.widgets.NoShadowButton) bindings[6]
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
