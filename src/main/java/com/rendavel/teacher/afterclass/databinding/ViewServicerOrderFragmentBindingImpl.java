/*
 * Binds the servicer order fragment layout. mapBindings finds two views by id and places them in
 * slots 1 and 2, which become the query list and the voice controller, while slot 0 becomes the
 * root FrameLayout. With no variables or observed fields, a rebind only sets and clears one dirty
 * bit under the instance lock.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.rendavel.teacher.afterclass.R;

public class ViewServicerOrderFragmentBindingImpl extends ViewServicerOrderFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The slots 1 and 2 here must match the indexes cast in the private constructor, because 0
        // is reserved for the root.
        sViewsWithIds.put(R.id.E, 1);
        sViewsWithIds.put(R.id.O0, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;

    public ViewServicerOrderFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 3 covers the root plus the two mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewServicerOrderFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 local fields match onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (cn.cydevex.ui.widget.queryview.QueryListView) bindings[1]
            , (com.obvalia.talk.baseui.utils.voice.controller.VoicePlayViewController) bindings[2]
            );
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit and schedules the first rebind, after all fields are assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // With nothing to evaluate, clearing the bit completes the rebind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
