/*
 * Builds the settings binding from 43 tagged slots and keeps the click listener in step with the
 * page. setClickListener, called directly or through setVariable, stores the listener, sets dirty
 * bit 0x1 and asks for a rebind. executeBindings then snapshots and clears the flags under the
 * lock. If bit 0x1 was set, it looks up each id in its list under the root and attaches the
 * listener. invalidateAll sets two bits, so construction alone leaves a pass pending that attaches
 * whatever listener is present, which is null at first.
 */
package com.obvalia.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.settings.BR;
import com.obvalia.settings.R;

public class FragmentSettingBindingImpl extends FragmentSettingBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /** Every view is found by its binding_N tag; slot 0 is the root, found by its layout tag. */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Seventeen ids, looked up with findViewById on every pass where the listener changed. A view
     * counts here only by its id, not by being one of the binding's fields, and an id absent from
     * the inflated layout is skipped.
     */
    private static final int[] CLICKABLE_IDS = {R.id.a1, R.id.g1, R.id.b1, R.id.Q0, R.id.d1, R.id.h1, R.id.h0, R.id.D0, R.id.M0, R.id.i1, R.id.X, R.id.z0, R.id.f1, R.id.E0, R.id.B0, R.id.F0, R.id.a};

    public FragmentSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 43 slots: the root at 0 and the 42 views in constructor order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }

    private FragmentSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.Switch) bindings[19]
            , (android.widget.Switch) bindings[20]
            , (android.widget.Switch) bindings[21]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.Switch) bindings[23]
            , (android.widget.Switch) bindings[24]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.Switch) bindings[26]
            , (android.widget.Switch) bindings[27]
            , (android.widget.Switch) bindings[28]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.TextView) bindings[40]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.TextView) bindings[42]
            );
        ((android.view.View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Two bits are set, and executeBindings tests only 0x1.
                mDirtyFlags = 0x3L;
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
        // Only the click listener is a variable; any other id returns false, so the caller knows
        // it was not taken. A value that is not an OnClickListener throws ClassCastException at
        // the cast.
        if (BR.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized(this) {
            // OR keeps any bits already pending.
            mDirtyFlags |= 0x1L;
        }
        // Property observers are told before the views are rebound.
        notifyPropertyChanged(BR.clickListener);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read after the flags are cleared, so a listener set during this pass marks a new pass
        // and is not lost.
        android.view.View.OnClickListener clickListener = mClickListener;
        if ((dirtyFlags & 0x1L) != 0) {
            // The rows with ids answer the click listener, which tells them apart by id.
            for (int id : CLICKABLE_IDS) {
                // Searches the whole tree from the root, so the first view found with that id
                // wins.
                android.view.View row = getRoot().findViewById(id);
                // Null when the layout has no view with this id; that id is skipped.
                if (row != null) {
                    row.setOnClickListener(clickListener);
                }
            }
        }

    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
