/*
 * Builds the time-group binding from its one tagged RecyclerView and binds no data. The layout has
 * no variables or observed fields, so the rebind pass requested in the constructor only clears the
 * dirty flag.
 */
package com.obvalia.teacher.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewItemAppointmentListPackBindingImpl extends ViewItemAppointmentListPackBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The bound views carry the tags binding_1 to binding_1, in the order of the fields; slot 0
     * is the root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public ViewItemAppointmentListPackBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gets 2 slots: slot 0 is the root and slot 1 the RecyclerView. A missing tag
        // leaves slot 1 null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ViewItemAppointmentListPackBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Any view other than a RecyclerView at slot 1 makes this cast throw ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        setRootTag(root);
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
            // A nonzero value means an invalidateAll, such as the constructor's, has not yet been
            // followed by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
