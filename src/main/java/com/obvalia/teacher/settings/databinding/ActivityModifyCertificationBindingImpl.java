/*
 * Binds the certification layout by mapping two ids into a three-element array and casting the
 * slots into the typed fields. A single dirty flag under the object's lock records whether a pass
 * is pending. There are no variables or observed fields, so a binding pass changes nothing but
 * that flag.
 */
package com.obvalia.teacher.settings.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.obvalia.teacher.settings.R;

public class ActivityModifyCertificationBindingImpl extends ActivityModifyCertificationBinding {

    @Nullable
    private static final IncludedLayouts modifyCertificationIncludedLayouts = null;
    /**
     * Ids fill slots 1 and 2 and the root fills slot 0, so the array size is 3. Slot 1 becomes
     * contentLayout and slot 2 becomes navigationBar in the constructor.
     */
    @Nullable
    private static final SparseIntArray modifyCertificationViewIdMap = new SparseIntArray();
    static {
        modifyCertificationViewIdMap.put(R.id.F, 1);
        modifyCertificationViewIdMap.put(R.id.M, 2);
    }

    public ActivityModifyCertificationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns the three-slot array that the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, modifyCertificationIncludedLayouts, modifyCertificationViewIdMap));
    }
    private ActivityModifyCertificationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing is observed.
        super(bindingComponent, root, 0, (android.widget.LinearLayout) bindings[1]
            , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Clears the matching tag from the slot-0 layout and stores this binding on the root.
        this.containerLayout.setTag(null);
        setRootTag(root);
        // Swaps the all-ones start value for 0x1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            modifyCertificationDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (modifyCertificationDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every id is accepted, no value is kept, and true comes back.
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
            // A pass only zeroes the flag, since there are no expressions to apply.
            modifyCertificationDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long modifyCertificationDirtyFlags = 0xffffffffffffffffL;
}
