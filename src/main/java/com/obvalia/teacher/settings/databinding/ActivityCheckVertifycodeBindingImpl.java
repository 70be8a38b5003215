/*
 * Binds the verification layout. Eight ids map into slots of a nine-element array, and the private
 * constructor casts each slot into its typed field. Only one dirty flag is kept, guarded by the
 * object's lock: invalidateAll sets it, hasPendingBindings tests it and executeBindings clears it.
 * The layout defines no variables or observed fields.
 */
package com.obvalia.teacher.settings.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.obvalia.teacher.settings.R;

public class ActivityCheckVertifycodeBindingImpl extends ActivityCheckVertifycodeBinding {

    @Nullable
    private static final IncludedLayouts checkVertifyIncludedLayouts = null;
    /**
     * Slots 1 to 8 come from these ids and slot 0 is the root, so the array holds 9. In the
     * constructor, slot 2 is phoneEditText and slot 4 is codeEditText, and the same-type pairs
     * make a wrong slot here fail silently.
     */
    @Nullable
    private static final SparseIntArray checkVertifyViewIdMap = new SparseIntArray();
    static {
        checkVertifyViewIdMap.put(R.id.J1, 1);
        checkVertifyViewIdMap.put(R.id.m, 2);
        checkVertifyViewIdMap.put(R.id.z, 3);
        checkVertifyViewIdMap.put(R.id.o, 4);
        checkVertifyViewIdMap.put(R.id.o1, 5);
        checkVertifyViewIdMap.put(R.id.U0, 6);
        checkVertifyViewIdMap.put(R.id.c, 7);
        checkVertifyViewIdMap.put(R.id.M, 8);
    }

    public ActivityCheckVertifycodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A single pass of mapBindings over the root fills all nine slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, checkVertifyIncludedLayouts, checkVertifyViewIdMap));
    }
    private ActivityCheckVertifycodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields is passed to ViewDataBinding.
        super(bindingComponent, root, 0, (com.obvalia.talk.baseui.widgets.NoShadowButton) bindings[7]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[8]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            );
        // Removes the tag mapBindings matched on the slot-0 layout, then records this binding on
        // the root.
        this.containerLayout.setTag(null);
        setRootTag(root);
        // Turns the all-ones initial flag into 0x1 and requests the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            checkVertifyDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag only ever holds 0 or 0x1 here, so any nonzero value means pending.
            if (checkVertifyDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id is accepted and the value discarded, and the method returns true.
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
            // No view receives a value, so a pass only resets the flag to 0.
            checkVertifyDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long checkVertifyDirtyFlags = 0xffffffffffffffffL;
}
