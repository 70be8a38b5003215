/*
 * Binds the phone-number layout to its typed fields. A static id table tells mapBindings which
 * slot of an array each found view goes into, and the private constructor casts those slots into
 * the superclass fields. A single dirty-flag long tracks whether a rebind is pending, and
 * invalidateAll, hasPendingBindings and executeBindings read or write it under the object's lock.
 * The layout has no variables and no observed fields, so a binding pass only clears the flag.
 */
package com.obvalia.teacher.settings.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.obvalia.teacher.settings.R;

public class ActivityAcInputPhoneNumberBindingImpl extends ActivityAcInputPhoneNumberBinding {

    @Nullable
    private static final IncludedLayouts inputPhoneIncludedLayouts = null;
    /**
     * Puts seven ids into slots 1 to 7 and leaves slot 0 for the root, which is why mapBindings is
     * asked for an array of 8. Each slot number must agree with the cast in the private
     * constructor, where slot 7 becomes nextButton and slot 1 becomes navigationBar.
     */
    @Nullable
    private static final SparseIntArray inputPhoneViewIdMap = new SparseIntArray();
    static {
        inputPhoneViewIdMap.put(R.id.M, 1);
        inputPhoneViewIdMap.put(R.id.h1, 2);
        inputPhoneViewIdMap.put(R.id.I1, 3);
        inputPhoneViewIdMap.put(R.id.y1, 4);
        inputPhoneViewIdMap.put(R.id.x1, 5);
        inputPhoneViewIdMap.put(R.id.U0, 6);
        inputPhoneViewIdMap.put(R.id.c, 7);
    }

    public ActivityAcInputPhoneNumberBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and returns the filled array, which the delegate
        // constructor below unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, inputPhoneIncludedLayouts, inputPhoneViewIdMap));
    }
    private ActivityAcInputPhoneNumberBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because this binding watches no observable fields.
        super(bindingComponent, root, 0, (com.obvalia.talk.baseui.widgets.NoShadowButton) bindings[7]
            , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (com.obvalia.teacher.login.view.InputPasswordView) bindings[5]
            , (com.obvalia.teacher.login.view.InputPhoneNumberView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            );
        // Clears the tag on the slot-0 layout that mapBindings used while matching views, then
        // stores this binding on the root so it can be found from the view.
        this.containerLayout.setTag(null);
        setRootTag(root);
        // By this point the field initializer's all-ones value is already set, and this call
        // replaces it with 0x1 and requests the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value counts as pending, and 0x1 is the only bit this layout ever sets.
            inputPhoneDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (inputPhoneDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable ids are handled here: the value is ignored and true is returned for any id.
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
            // There are no views to update, so a pass only resets the flag, and hasPendingBindings
            // reports false until invalidateAll runs again.
            inputPhoneDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long inputPhoneDirtyFlags = 0xffffffffffffffffL;
}
