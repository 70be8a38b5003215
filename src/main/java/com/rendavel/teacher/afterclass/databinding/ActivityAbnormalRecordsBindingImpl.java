/*
 * Binds a four-view layout with no variables. mapBindings fills slots 0 to 3, the private
 * constructor casts them into the parent's fields, and the rebind cycle only flips a dirty flag.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.teacher.afterclass.R;

public class ActivityAbnormalRecordsBindingImpl extends ActivityAbnormalRecordsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.A, 1);
        sViewsWithIds.put(R.id.J0, 2);
        // R.id.K gets slot 3, which becomes pagerIndicator, while slot 2 becomes viewPager; the
        // parent's argument order is not slot order.
        sViewsWithIds.put(R.id.K, 3);
    }

    public ActivityAbnormalRecordsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the slot count, one more than the highest index above.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityAbnormalRecordsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is the root and becomes containerLayout.
        super(bindingComponent, root, 0
                , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[1]
                , (android.widget.RelativeLayout) bindings[0]
                , (com.obvalia.talk.baseui.widgets.ViewPagerIndicator) bindings[3]
                , (cn.cydevex.ui.widget.ViewPagerFixed) bindings[2]
        );
        this.containerLayout.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so mDirtyFlags drops from all ones to 1 and a first
        // pass is scheduled.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true until executeBindings clears the flag.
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
        // Takes no variable, yet every call returns true.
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
