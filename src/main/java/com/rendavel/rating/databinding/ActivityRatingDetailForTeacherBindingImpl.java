/*
 * Concrete binding for the teacher rating detail activity layout, which has no variables or
 * expressions. The public constructor walks the inflated tree once to collect the root and the
 * container into an array. The private constructor casts those into the typed field and ties the
 * root to this binding. The update and variable hooks do nothing or report false.
 */
package com.rendavel.rating.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.rating.R;

public class ActivityRatingDetailForTeacherBindingImpl extends ActivityRatingDetailForTeacherBinding {
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slot 1 of the bindings array; slot 0 is the root.
        sViewsWithIds.put(R.id.fragment_container, 1);
    }

    public ActivityRatingDetailForTeacherBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root and the container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ActivityRatingDetailForTeacherBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast assumes the view with that id is a FrameLayout, or construction fails.
        super(bindingComponent, root, 0, (android.widget.FrameLayout) bindings[1]);
        ((View) bindings[0]).setTag(null);
        // Links the root view back to this binding so it can be found from the view later.
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // With no variables or expressions nothing is ever pending, and setVariable rejects every
        // id.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
