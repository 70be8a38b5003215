/*
 * Holds typed references to the views of a fragment layout that declares no binding variables or
 * expressions. A static table maps each view id to a slot. The public constructor has mapBindings
 * fill a 35-slot array from the view tree, and the private constructor hands every slot, cast to
 * its widget type, to the superclass. The only mutable state is a single long of dirty flags, read
 * and written under synchronized(this): invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is nonzero.
 */
package com.rendavel.my.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentMyServicerBindingImpl extends FragmentMyServicerBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings receives null for them.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, filling slots 1 to 34; slot 0 is
        // absent from this table. A repeated id would overwrite its earlier slot.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.rendavel.my.R.id.M, 1);
        sViewsWithIds.put(com.rendavel.my.R.id.g, 2);
        sViewsWithIds.put(com.rendavel.my.R.id.s, 3);
        sViewsWithIds.put(com.rendavel.my.R.id.y, 4);
        sViewsWithIds.put(com.rendavel.my.R.id.m, 5);
        sViewsWithIds.put(com.rendavel.my.R.id.i, 6);
        sViewsWithIds.put(com.rendavel.my.R.id.H, 7);
        sViewsWithIds.put(com.rendavel.my.R.id.r, 8);
        sViewsWithIds.put(com.rendavel.my.R.id.k, 9);
        sViewsWithIds.put(com.rendavel.my.R.id.F, 10);
        sViewsWithIds.put(com.rendavel.my.R.id.p, 11);
        sViewsWithIds.put(com.rendavel.my.R.id.t, 12);
        sViewsWithIds.put(com.rendavel.my.R.id.G, 13);
        sViewsWithIds.put(com.rendavel.my.R.id.q, 14);
        sViewsWithIds.put(com.rendavel.my.R.id.E, 15);
        sViewsWithIds.put(com.rendavel.my.R.id.o, 16);
        sViewsWithIds.put(com.rendavel.my.R.id.N, 17);
        sViewsWithIds.put(com.rendavel.my.R.id.e, 18);
        sViewsWithIds.put(com.rendavel.my.R.id.h, 19);
        sViewsWithIds.put(com.rendavel.my.R.id.D, 20);
        sViewsWithIds.put(com.rendavel.my.R.id.l, 21);
        sViewsWithIds.put(com.rendavel.my.R.id.d, 22);
        sViewsWithIds.put(com.rendavel.my.R.id.I, 23);
        sViewsWithIds.put(com.rendavel.my.R.id.v, 24);
        sViewsWithIds.put(com.rendavel.my.R.id.J, 25);
        sViewsWithIds.put(com.rendavel.my.R.id.n, 26);
        sViewsWithIds.put(com.rendavel.my.R.id.x, 27);
        sViewsWithIds.put(com.rendavel.my.R.id.K, 28);
        sViewsWithIds.put(com.rendavel.my.R.id.L, 29);
        sViewsWithIds.put(com.rendavel.my.R.id.z, 30);
        sViewsWithIds.put(com.rendavel.my.R.id.A, 31);
        sViewsWithIds.put(com.rendavel.my.R.id.j, 32);
        sViewsWithIds.put(com.rendavel.my.R.id.a, 33);
        sViewsWithIds.put(com.rendavel.my.R.id.f, 34);
    }

    public FragmentMyServicerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 35 is the slot count: the 34 ids in the table plus slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private FragmentMyServicerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the superclass constructor's parameter order and each slot's
        // widget type, or construction fails with ClassCastException. The 0 is the number of
        // observed fields, which matches onFieldChange never reporting a change. Slot 0, which no
        // id maps to, becomes rootLayout.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[33]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[18]
            , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[34]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[30]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.FrameLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[28]
            , (android.view.View) bindings[29]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.view.View) bindings[17]
            );
        // Clears the tag left on the root layout after mapping; setRootTag then attaches this
        // binding to root so it can be found from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The all-ones initializer of mDirtyFlags has already run at this point, so this call
        // leaves the flags at 0x1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the lowest bit rather than all bits; any nonzero value counts as
                // pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * There are no variables, so nothing is stored and true is returned for every id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected void executeBindings() {
        // Only clears the flags, since there are no expressions to push into the views;
        // hasPendingBindings then returns false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
