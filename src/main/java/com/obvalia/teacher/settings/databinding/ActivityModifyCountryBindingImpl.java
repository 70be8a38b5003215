/*
 * Binds the country layout by mapping three ids into a four-element array and casting each slot
 * into its typed field. The binding's only state is a dirty flag guarded by the object's lock, set
 * by invalidateAll and cleared by executeBindings. No variables or observed fields exist, so
 * nothing is written to the views.
 */
package com.obvalia.teacher.settings.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.obvalia.teacher.settings.R;

public class ActivityModifyCountryBindingImpl extends ActivityModifyCountryBinding {

    @Nullable
    private static final IncludedLayouts modifyCountryIncludedLayouts = null;
    /**
     * Slots 1 to 3 come from these ids and slot 0 holds the root, giving the size of 4. The
     * constructor reads slot 2 as countryGrid and slot 1 as contentFrame.
     */
    @Nullable
    private static final SparseIntArray modifyCountryViewIdMap = new SparseIntArray();
    static {
        modifyCountryViewIdMap.put(R.id.r, 1);
        modifyCountryViewIdMap.put(R.id.q, 2);
        modifyCountryViewIdMap.put(R.id.M, 3);
    }

    public ActivityModifyCountryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One scan of the root fills the four slots for the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, modifyCountryIncludedLayouts, modifyCountryViewIdMap));
    }
    private ActivityModifyCountryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 goes to the superclass since no fields are observed.
        super(bindingComponent, root, 0, (cn.cydevex.ui.widget.list.GridViewInScrollView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Drops the tag mapBindings used on the slot-0 layout, then ties this binding to the root.
        this.containerLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flag with 0x1 and requests the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            modifyCountryDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (modifyCountryDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is accepted and its value ignored, returning true.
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
            // With nothing to bind, a pass just clears the flag, so hasPendingBindings turns
            // false.
            modifyCountryDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long modifyCountryDirtyFlags = 0xffffffffffffffffL;
}
