/*
 * Binds the sign layout by mapping three ids into a four-element array and casting the slots into
 * the typed fields. A single dirty flag, read and written under the object's lock, records whether
 * a binding pass is due. With no variables or observed fields, a pass only clears that flag.
 */
package com.obvalia.teacher.settings.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.obvalia.teacher.settings.R;

public class ActivityAcModifySignBindingImpl extends ActivityAcModifySignBinding {

    @Nullable
    private static final IncludedLayouts modifySignIncludedLayouts = null;
    /**
     * Ids fill slots 1 to 3 and the root takes slot 0, hence the size of 4. Slot 1 becomes
     * signEditText and slot 2 becomes hintText in the constructor below.
     */
    @Nullable
    private static final SparseIntArray modifySignViewIdMap = new SparseIntArray();
    static {
        modifySignViewIdMap.put(R.id.n, 1);
        modifySignViewIdMap.put(R.id.c0, 2);
        modifySignViewIdMap.put(R.id.M, 3);
    }

    public ActivityAcModifySignBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array from mapBindings is unpacked by the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, modifySignIncludedLayouts, modifySignViewIdMap));
    }
    private ActivityAcModifySignBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 since the layout observes nothing.
        super(bindingComponent, root, 0, (android.widget.EditText) bindings[1]
            , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tag mapBindings relied on from the slot-0 layout, and stores this binding on
        // the root view.
        this.containerLayout.setTag(null);
        setRootTag(root);
        // Sets the flag from its all-ones initial value to 0x1 and asks for the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            modifySignDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (modifySignDirtyFlags != 0) {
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
            // With no expressions to evaluate, a pass only zeroes the flag.
            modifySignDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long modifySignDirtyFlags = 0xffffffffffffffffL;
}
