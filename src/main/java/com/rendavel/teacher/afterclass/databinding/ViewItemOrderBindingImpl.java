/*
 * Binds the order item layout by mapping each of 62 view ids to a fixed slot, so that mapBindings
 * can collect the identified views in one pass. The constructor hands those views to the
 * ViewItemOrderBinding fields, and slot 0 becomes the root LinearLayout. The layout declares no
 * variables and no observed fields, so the binding cycle holds a single dirty bit. invalidateAll
 * sets that bit and asks for a rebind, hasPendingBindings reports it, and executeBindings clears
 * it. Every read and write of the dirty flags synchronizes on the binding instance.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.rendavel.teacher.afterclass.R;

public class ViewItemOrderBindingImpl extends ViewItemOrderBinding  {

    /**
     * Null because the layout includes no other layouts, so mapBindings has nothing nested to
     * expand.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each put ties a view id to its slot in the bindings array. Slots run from 1 to 62 with
        // no gaps or repeats, and slot 0 is kept for the root. For example, R.id.g maps to 49, so
        // that view lands in bindings[49] and is passed first to the superclass constructor as a
        // NoShadowButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.Z, 1);
        sViewsWithIds.put(R.id.t, 2);
        sViewsWithIds.put(R.id.B, 3);
        sViewsWithIds.put(R.id.A0, 4);
        sViewsWithIds.put(R.id.h0, 5);
        sViewsWithIds.put(R.id.Y, 6);
        sViewsWithIds.put(R.id.g0, 7);
        sViewsWithIds.put(R.id.e0, 8);
        sViewsWithIds.put(R.id.z0, 9);
        sViewsWithIds.put(R.id.C0, 10);
        sViewsWithIds.put(R.id.a0, 11);
        sViewsWithIds.put(R.id.K0, 12);
        sViewsWithIds.put(R.id.e, 13);
        sViewsWithIds.put(R.id.b, 14);
        sViewsWithIds.put(R.id.w, 15);
        sViewsWithIds.put(R.id.n0, 16);
        sViewsWithIds.put(R.id.o0, 17);
        sViewsWithIds.put(R.id.F0, 18);
        sViewsWithIds.put(R.id.l0, 19);
        sViewsWithIds.put(R.id.I0, 20);
        sViewsWithIds.put(R.id.x0, 21);
        sViewsWithIds.put(R.id.w0, 22);
        sViewsWithIds.put(R.id.B0, 23);
        sViewsWithIds.put(R.id.d0, 24);
        sViewsWithIds.put(R.id.c0, 25);
        sViewsWithIds.put(R.id.H0, 26);
        sViewsWithIds.put(R.id.b0, 27);
        sViewsWithIds.put(R.id.x, 28);
        sViewsWithIds.put(R.id.s0, 29);
        sViewsWithIds.put(R.id.r0, 30);
        sViewsWithIds.put(R.id.p0, 31);
        sViewsWithIds.put(R.id.q0, 32);
        sViewsWithIds.put(R.id.D0, 33);
        sViewsWithIds.put(R.id.E0, 34);
        sViewsWithIds.put(R.id.f, 35);
        sViewsWithIds.put(R.id.k0, 36);
        sViewsWithIds.put(R.id.z, 37);
        sViewsWithIds.put(R.id.W, 38);
        sViewsWithIds.put(R.id.h, 39);
        sViewsWithIds.put(R.id.J, 40);
        sViewsWithIds.put(R.id.U, 41);
        sViewsWithIds.put(R.id.M0, 42);
        sViewsWithIds.put(R.id.F, 43);
        sViewsWithIds.put(R.id.n, 44);
        sViewsWithIds.put(R.id.O, 45);
        sViewsWithIds.put(R.id.T, 46);
        sViewsWithIds.put(R.id.N, 47);
        sViewsWithIds.put(R.id.X, 48);
        sViewsWithIds.put(R.id.g, 49);
        sViewsWithIds.put(R.id.G, 50);
        sViewsWithIds.put(R.id.I, 51);
        sViewsWithIds.put(R.id.S, 52);
        sViewsWithIds.put(R.id.L0, 53);
        sViewsWithIds.put(R.id.o, 54);
        sViewsWithIds.put(R.id.Q, 55);
        sViewsWithIds.put(R.id.R, 56);
        sViewsWithIds.put(R.id.H, 57);
        sViewsWithIds.put(R.id.P, 58);
        sViewsWithIds.put(R.id.i, 59);
        sViewsWithIds.put(R.id.y, 60);
        sViewsWithIds.put(R.id.p, 61);
        sViewsWithIds.put(R.id.N0, 62);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ViewItemOrderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 63 must cover slot 0 for the root plus the highest mapped slot, 62.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 63, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each filled slot to the type of the matching superclass field. The arguments follow
     * the superclass constructor's parameter order, not slot order, so reordering them would give
     * the wrong view to a field.
     */
    private ViewItemOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which matches onFieldChange never reacting
        // to a change.
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NoShadowButton) bindings[49]
            , (com.rendavel.teacher.afterclass.widget.OrderButtonView) bindings[14]
            , (com.obvalia.talk.baseui.widgets.NoShadowButton) bindings[39]
            , (com.rendavel.teacher.afterclass.widget.OrderButtonView) bindings[13]
            , (com.obvalia.talk.baseui.widgets.NoShadowButton) bindings[35]
            , (com.obvalia.talk.baseui.widgets.NoShadowButton) bindings[59]
            , (android.widget.FrameLayout) bindings[44]
            , (android.widget.FrameLayout) bindings[54]
            , (android.widget.FrameLayout) bindings[61]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[60]
            , (android.widget.RelativeLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[43]
            , (android.widget.RelativeLayout) bindings[50]
            , (android.widget.RelativeLayout) bindings[57]
            , (android.widget.RelativeLayout) bindings[51]
            , (android.widget.RelativeLayout) bindings[40]
            , (android.widget.TextView) bindings[47]
            , (com.obvalia.baselogic.widgets.CopyableTextView) bindings[45]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[52]
            , (com.obvalia.baselogic.widgets.CopyableTextView) bindings[46]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (com.rendavel.teacher.afterclass.widget.TimerTextView) bindings[36]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[29]
            , (com.rendavel.teacher.afterclass.widget.TimerTextView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[23]
            , (com.nex3z.flowlayout.FlowLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.FrameLayout) bindings[20]
            , (android.view.View) bindings[53]
            , (android.view.View) bindings[42]
            , (android.view.View) bindings[62]
            , (com.obvalia.talk.baseui.utils.voice.view.VoiceOrderView) bindings[12]
            );
        // Slot 0 holds the root, which has no entry in sViewsWithIds.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag. setRootTag then records this binding on the root view so the
        // binding can be found from that view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, after every view field is assigned, so the first rebind sees a complete
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because the layout has nothing to bind. Setting it replaces
                // the all-ones start value.
                mDirtyFlags = 0x1L;
        }
        // Asks the data binding library to schedule executeBindings instead of running it
        // immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value counts as pending, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so no id is stored and every call returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because with zero local fields nothing is being observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole rebind, since no expressions are evaluated. After
            // this, hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
