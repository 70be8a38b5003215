/*
 * Finds the twenty-five teacher header views in an inflated layout and passes them to
 * ViewHeaderServicerProfileDetailBinding. The static table gives each id a slot from 1 to 25, and
 * mapBindings fills a twenty-six slot array with the root at slot 0. The private constructor casts
 * slots 1 to 25 in parameter order and leaves the root out. It then clears the root's layout tag,
 * stores this binding on the root and requests a rebind. With no variables or observed fields,
 * setVariable, hasPendingBindings and onFieldChange return false and executeBindings is empty.
 */
package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.profile.R;

public class ViewHeaderServicerProfileDetailBindingImpl extends ViewHeaderServicerProfileDetailBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, found by its layout tag.
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id's slot number must equal its position in the private constructor's cast list.
        // The table and the casts follow the same order, from F at 1 to j at 25.
        sViewsWithIds.put(R.id.F, 1);
        sViewsWithIds.put(R.id.q, 2);
        sViewsWithIds.put(R.id.r, 3);
        sViewsWithIds.put(R.id.n, 4);
        sViewsWithIds.put(R.id.H, 5);
        sViewsWithIds.put(R.id.A, 6);
        sViewsWithIds.put(R.id.B, 7);
        sViewsWithIds.put(R.id.b, 8);
        sViewsWithIds.put(R.id.w, 9);
        sViewsWithIds.put(R.id.x, 10);
        sViewsWithIds.put(R.id.G, 11);
        sViewsWithIds.put(R.id.s, 12);
        sViewsWithIds.put(R.id.c, 13);
        sViewsWithIds.put(R.id.t, 14);
        sViewsWithIds.put(R.id.E, 15);
        sViewsWithIds.put(R.id.g, 16);
        sViewsWithIds.put(R.id.f, 17);
        sViewsWithIds.put(R.id.e, 18);
        sViewsWithIds.put(R.id.u, 19);
        sViewsWithIds.put(R.id.d, 20);
        sViewsWithIds.put(R.id.h, 21);
        sViewsWithIds.put(R.id.v, 22);
        sViewsWithIds.put(R.id.i, 23);
        sViewsWithIds.put(R.id.a, 24);
        sViewsWithIds.put(R.id.j, 25);
    }

    public ViewHeaderServicerProfileDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 slots: the root at 0 and the twenty-five ids at 1 to 25.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    private ViewHeaderServicerProfileDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slot 19 is cast to plain View, so any view class may sit under that id. The other casts
        // need the exact widget type or a subclass, or they throw ClassCastException when the
        // binding is built.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.obvalia.talk.baseui.utils.voice.view.VoicePlayView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (com.rendavel.profile.widget.LabelFlowLayout) bindings[7]
            , (android.widget.GridView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.GridView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.view.View) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.TextView) bindings[25]
            );
        ((android.view.View) bindings[0]).setTag(null);
        setRootTag(root);
        // requestRebind schedules the empty executeBindings, so building the binding leaves every
        // view's content as inflated.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
