/*
 * Binds the distribute-center layout. A static table maps four view ids to slots 1 to 4 of the
 * array that mapBindings fills from the root, with slot 0 holding the root RelativeLayout, and the
 * private constructor casts each slot into the base-class fields. The layout declares no variables
 * or observables, so the rebind cycle only sets and clears a single dirty bit.
 */
package com.obvalia.distribute.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.distribute.R;

public class DistributeActivityDistributeCenterBindingImpl extends DistributeActivityDistributeCenterBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The slot numbers fix the casts in the private constructor: slot 1 becomes navigationBar,
        // 2 refreshLayout, 3 expandableList and 4 tipText, so a changed number without a matching
        // cast breaks that cast.
        sViewsWithIds.put(R.id.d, 1);
        sViewsWithIds.put(R.id.j, 2);
        sViewsWithIds.put(R.id.h, 3);
        sViewsWithIds.put(R.id.r, 4);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public DistributeActivityDistributeCenterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the length of the bindings array: the root at slot 0 plus the four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DistributeActivityDistributeCenterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
            , (android.widget.ExpandableListView) bindings[3]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 marks a pending bind, and hasPendingBindings reports true until
                // executeBindings clears it after requestRebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, executing bindings only resets the flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
