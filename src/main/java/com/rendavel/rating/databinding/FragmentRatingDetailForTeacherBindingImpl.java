/*
 * Concrete binding for the teacher rating detail fragment layout, which has no variables or
 * expressions. The public constructor collects the root, bar and list from the tree in one pass.
 * The private constructor casts them into the typed fields and ties the root to this binding. All
 * update hooks are empty or return false.
 */
package com.rendavel.rating.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.rating.R;

public class FragmentRatingDetailForTeacherBindingImpl extends FragmentRatingDetailForTeacherBinding {
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slots 1 and 2 of the bindings array; slot 0 is the root.
        sViewsWithIds.put(R.id.navBar, 1);
        sViewsWithIds.put(R.id.ratingListView, 2);
    }

    public FragmentRatingDetailForTeacherBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root, the bar and the list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private FragmentRatingDetailForTeacherBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast assumes the view with that id has the declared type, or construction fails.
        super(bindingComponent, root, 0, (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[1],
                (cn.cydevex.ui.widget.queryview.QueryListView) bindings[2]);
        ((View) bindings[0]).setTag(null);
        // Links the root view back to this binding.
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing can be pending with no variables, so setVariable also rejects every id.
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
