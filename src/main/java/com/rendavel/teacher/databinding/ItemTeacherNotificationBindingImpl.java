/*
 * Binds an option button whose root view is itself the text view. The setters store a value, raise
 * its dirty bit and ask for a rebind. executeBindings later reads both values and updates only
 * what the raised bits touch. setVariable routes BR ids to the same setters.
 */
package com.rendavel.teacher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.teacher.BR;
import com.rendavel.teacher.model.ReportOptions;
import com.obvalia.talk.baseui.databinding.ItemClickPresenter;

public class ItemTeacherNotificationBindingImpl extends ItemTeacherNotificationBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public ItemTeacherNotificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A null id map with 1 slot: only the root, cast to TextView, is taken.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ItemTeacherNotificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
            // The root is the option's text.
            , (android.widget.TextView) bindings[0]
            );
        this.a.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate-all bit, next to 0x1 for info and 0x2 for presenter; both
                // masks in executeBindings include it.
                mDirtyFlags = 0x4L;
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

    @Override
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id changes nothing and returns false.
        if (BR.info == variableId) {
            setInfo((ReportOptions) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((ItemClickPresenter<ReportOptions>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfo(@Nullable ReportOptions info) {
        this.mInfo = info;
        synchronized(this) {
            // Or-ing keeps bits raised by the other setter until the next pass takes them.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setPresenter(@Nullable ItemClickPresenter<ReportOptions> presenter) {
        this.mPresenter = presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final ReportOptions info = mInfo;
        final ItemClickPresenter<ReportOptions> presenter = mPresenter;
        // 0x5 is info plus invalidate-all. After only setPresenter (flags 0x2), the text is left
        // as it is.
        if ((dirtyFlags & 0x5L) != 0) {
            this.a.setText(info == null ? null : info.getContent());
        }
        // 0x7 covers all bits because the listener depends on both values.
        if ((dirtyFlags & 0x7L) != 0) {
            // The lambda keeps this pass's info and presenter; a tap calls onItemClick with the
            // tapped view and that info.
            this.a.setOnClickListener(presenter == null || info == null ? null : v -> presenter.onItemClick(v, info));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
