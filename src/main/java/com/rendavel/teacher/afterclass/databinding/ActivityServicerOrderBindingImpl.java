/*
 * Binds a six-view layout with no variables. mapBindings fills slots 0 to 5 from the root and five
 * ids, the private constructor casts them into the parent's fields, and the rebind cycle only
 * toggles a dirty flag.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.teacher.afterclass.R;

public class ActivityServicerOrderBindingImpl extends ActivityServicerOrderBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.j, 1);
        sViewsWithIds.put(R.id.r, 2);
        sViewsWithIds.put(R.id.y0, 3);
        sViewsWithIds.put(R.id.J0, 4);
        // R.id.v is listed last and takes slot 5, which goes to pagerIndicator, the third argument
        // to the parent.
        sViewsWithIds.put(R.id.v, 5);
    }

    public ActivityServicerOrderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root at 0 plus indices 1 to 5 above.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ActivityServicerOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (com.obvalia.talk.baseui.widgets.ViewPagerIndicator) bindings[5]
                , (android.widget.RelativeLayout) bindings[0]
                , (com.obvalia.talk.baseui.widgets.RedPointNumberView) bindings[3]
                , (cn.cydevex.ui.widget.ViewPagerFixed) bindings[4]
        );
        // containerLayout is bindings[0], the root. Clearing its tag and then calling setRootTag
        // lets the root map back to this binding.
        this.containerLayout.setTag(null);
        setRootTag(root);
        // Leaves mDirtyFlags at 1, so hasPendingBindings is true until the first executeBindings.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared; the id and value are ignored and true is returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
