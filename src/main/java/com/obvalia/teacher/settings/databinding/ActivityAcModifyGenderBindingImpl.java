/*
 * Binds the gender layout by mapping three ids into slots of a four-element array, casting the
 * slots into the superclass fields, and tracking one dirty flag. Since nothing is bound from data,
 * the flag is the only state, and a binding pass does nothing but clear it.
 */
package com.obvalia.teacher.settings.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.obvalia.teacher.settings.R;

public class ActivityAcModifyGenderBindingImpl extends ActivityAcModifyGenderBinding {

    @Nullable
    private static final IncludedLayouts modifyGenderIncludedLayouts = null;
    /**
     * Ids go to slots 1 to 3 and slot 0 stays for the root, so the array size is 4. Slot 1 feeds
     * femaleOption and slot 2 feeds maleOption in the constructor, so a swapped slot here swaps
     * the options.
     */
    @Nullable
    private static final SparseIntArray modifyGenderViewIdMap = new SparseIntArray();
    static {
        modifyGenderViewIdMap.put(R.id.b1, 1);
        modifyGenderViewIdMap.put(R.id.Y0, 2);
        modifyGenderViewIdMap.put(R.id.M, 3);
    }

    public ActivityAcModifyGenderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, modifyGenderIncludedLayouts, modifyGenderViewIdMap));
    }
    private ActivityAcModifyGenderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because the layout observes no data.
        super(bindingComponent, root, 0, (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Removes the tag mapBindings used on the slot-0 layout, then ties this binding to the
        // root view.
        this.genderContainer.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flag with 0x1 and requests the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            modifyGenderDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (modifyGenderDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is accepted and its value dropped, and true is always returned.
        boolean variableSet = true;
            return variableSet;
    }

        @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing to 0 is all a pass does here; hasPendingBindings then returns false until the
        // next invalidateAll.
        synchronized(this) {
            modifyGenderDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long modifyGenderDirtyFlags = 0xffffffffffffffffL;
}
