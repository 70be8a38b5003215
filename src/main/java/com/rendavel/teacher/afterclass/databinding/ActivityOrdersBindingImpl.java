/*
 * Binds a four-view layout that declares no variables. mapBindings collects slots 0 to 3, the
 * private constructor casts each into ActivityOrdersBinding's fields, and rebinding only sets or
 * clears one dirty flag.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.teacher.afterclass.R;

public class ActivityOrdersBindingImpl extends ActivityOrdersBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.A, 1);
        sViewsWithIds.put(R.id.E, 2);
        // Slot 3 becomes voicePlayController and slot 2 becomes queryListView; slot 0, the root,
        // becomes containerLayout.
        sViewsWithIds.put(R.id.O0, 3);
    }

    public ActivityOrdersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 covers slots 0 to 3; a new id needs a larger count here.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityOrdersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[1]
                , (cn.cydevex.ui.widget.queryview.QueryListView) bindings[2]
                , (android.widget.RelativeLayout) bindings[0]
                , (com.obvalia.talk.baseui.utils.voice.controller.VoicePlayViewController) bindings[3]
        );
        // Clears the layout tag that mapBindings used, then setRootTag ties this binding to the
        // root view.
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so a pass just marks the binding clean.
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
            // Written under the same lock as the read in hasPendingBindings and the clear in
            // executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever triggers a rebind.
        return false;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
