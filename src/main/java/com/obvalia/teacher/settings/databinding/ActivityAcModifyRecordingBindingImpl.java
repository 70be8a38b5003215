/*
 * Binds the recording layout. Six ids are mapped into slots of a seven-element array, and the
 * private constructor casts each slot into its typed field. The binding keeps one dirty flag, set
 * by invalidateAll, read by hasPendingBindings and cleared by executeBindings, each under the
 * object's lock. With no variables and no observed fields, nothing else is bound.
 */
package com.obvalia.teacher.settings.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.obvalia.teacher.settings.R;

public class ActivityAcModifyRecordingBindingImpl extends ActivityAcModifyRecordingBinding {

    @Nullable
    private static final IncludedLayouts modifyRecordingIncludedLayouts = null;
    /**
     * Fills slots 1 to 6 and keeps slot 0 for the root, giving the array size of 7. The
     * constructor reads slot 5 as recordButton, slot 2 as playView and slot 6 as navigationBar, so
     * these numbers must stay in step with it.
     */
    @Nullable
    private static final SparseIntArray modifyRecordingViewIdMap = new SparseIntArray();
    static {
        modifyRecordingViewIdMap.put(R.id.f1, 1);
        modifyRecordingViewIdMap.put(R.id.Q1, 2);
        modifyRecordingViewIdMap.put(R.id.M1, 3);
        modifyRecordingViewIdMap.put(R.id.l1, 4);
        modifyRecordingViewIdMap.put(R.id.O, 5);
        modifyRecordingViewIdMap.put(R.id.M, 6);
    }

    public ActivityAcModifyRecordingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Scans the root once for the mapped ids and passes the resulting array to the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, modifyRecordingIncludedLayouts, modifyRecordingViewIdMap));
    }
    private ActivityAcModifyRecordingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count since no observable fields exist.
        super(bindingComponent, root, 0, (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[6]
            , (com.obvalia.baselogic.voice.VoiceRecordClickAndWaitView) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (com.obvalia.talk.baseui.utils.voice.view.VoicePlayView) bindings[2]
            );
        // Drops the matching tag from the slot-0 layout, then records this binding on the root.
        this.containerLayout.setTag(null);
        setRootTag(root);
        // Overwrites the field's all-ones start value with 0x1 and requests the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            modifyRecordingDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (modifyRecordingDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is bound by variable, so any id is accepted, the value is ignored, and true is
        // returned.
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
            // A pass only resets the flag to 0, and no view is touched.
            modifyRecordingDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long modifyRecordingDirtyFlags = 0xffffffffffffffffL;
}
