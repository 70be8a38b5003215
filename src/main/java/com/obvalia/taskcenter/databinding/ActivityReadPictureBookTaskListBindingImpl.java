/*
 * Concrete binding for the picture-book task list layout. It collects the views through
 * ViewDataBinding.mapBindings, casts them into the parent's fields and tracks a single dirty flag.
 * The layout binds no variables, so executeBindings has nothing to evaluate and only clears that
 * flag.
 */
package com.obvalia.taskcenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.taskcenter.R;

public class ActivityReadPictureBookTaskListBindingImpl extends ActivityReadPictureBookTaskListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Each entry maps a view id to its slot in the bindings array, with slot 0 being the root:
    // R.id.n fills slot 1, cast to NavigationBar, and R.id.m fills slot 2, cast to QueryListView2.
    sViewsWithIds.put(R.id.n, 1);
    sViewsWithIds.put(R.id.m, 2);
  }

  public ActivityReadPictureBookTaskListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The 3 is the array size: the root plus the two ids above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ActivityReadPictureBookTaskListBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (QueryListView2) bindings[2]
      , (NavigationBar) bindings[1]
      , (LinearLayout) bindings[0]
      );
    // The root is contentLayout, so its layout tag is cleared once mapping has read it; setRootTag
    // then attaches this binding to the root view.
    this.contentLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the initial all-ones value with 0x1L, so hasPendingBindings stays true until
        // executeBindings resets the flag to 0.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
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
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
