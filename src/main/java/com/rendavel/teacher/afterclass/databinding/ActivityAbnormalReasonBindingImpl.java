/*
 * Wraps an inflated layout that has no variables or expressions. The public constructor has
 * mapBindings collect thirteen views into an array, and the private one casts each slot and passes
 * it to the parent. After that the binding cycle only sets and clears one dirty flag.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.teacher.afterclass.R;

public class ActivityAbnormalReasonBindingImpl extends ActivityAbnormalReasonBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * View id to slot index in the bindings array; slot 0 is not listed because mapBindings fills
     * it with the root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.A, 1);
        sViewsWithIds.put(R.id.k, 2);
        sViewsWithIds.put(R.id.G0, 3);
        sViewsWithIds.put(R.id.s, 4);
        sViewsWithIds.put(R.id.f0, 5);
        sViewsWithIds.put(R.id.u0, 6);
        sViewsWithIds.put(R.id.j0, 7);
        sViewsWithIds.put(R.id.l, 8);
        sViewsWithIds.put(R.id.m, 9);
        sViewsWithIds.put(R.id.q, 10);
        sViewsWithIds.put(R.id.i0, 11);
        // Slot 12 is the first view handed to the parent, so slot order and argument order differ
        // and each cast must match its id.
        sViewsWithIds.put(R.id.a, 12);
    }

    public ActivityAbnormalReasonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: 0 for the root plus 1 to 12 from sViewsWithIds, so adding an id means raising
        // this count.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ActivityAbnormalReasonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.obvalia.talk.baseui.widgets.NoShadowButton) bindings[12]
                , (android.widget.RelativeLayout) bindings[2]
                , (android.view.View) bindings[8]
                , (android.widget.EditText) bindings[9]
                , (cn.cydevex.ui.widget.list.GridViewInScrollView) bindings[10]
                , (android.widget.ImageView) bindings[4]
                , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[1]
                , (android.widget.RelativeLayout) bindings[0]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.RelativeLayout) bindings[3]
        );
        // Clears the tag on containerLayout that mapBindings read, then setRootTag links this
        // binding to the root view.
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expressions to evaluate, so a pass only marks the binding clean.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and reports true for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
