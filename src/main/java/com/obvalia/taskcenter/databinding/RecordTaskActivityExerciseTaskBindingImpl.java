/*
 * Concrete binding for the exercise task activity layout. It fills its parent's four view fields
 * from ViewDataBinding.mapBindings and keeps one dirty flag. No variables are bound, so
 * onFieldChange always returns false and executeBindings only clears the flag.
 */
package com.obvalia.taskcenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;
import com.obvalia.taskcenter.R;

public class RecordTaskActivityExerciseTaskBindingImpl extends RecordTaskActivityExerciseTaskBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // View id to array slot: R.id.b is slot 1 (NavigationBarNew), R.id.r slot 2
    // (ViewPagerIndicator) and R.id.G slot 3 (ViewPagerFixed). Slot 0 is the root and becomes
    // rootLayout.
    sViewsWithIds.put(R.id.b, 1);
    sViewsWithIds.put(R.id.r, 2);
    sViewsWithIds.put(R.id.G, 3);
  }

  public RecordTaskActivityExerciseTaskBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots: the root plus three ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private RecordTaskActivityExerciseTaskBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Each cast must match the type of the view mapped to that slot, or construction fails with
    // ClassCastException.
    super(bindingComponent, root, 0
      , (NavigationBarNew) bindings[1]
      , (RelativeLayout) bindings[0]
      , (ViewPagerIndicator) bindings[2]
      , (ViewPagerFixed) bindings[3]
      );
    // rootLayout is the root view, so its layout tag is cleared before setRootTag stores this
    // binding on it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A value of 1 marks the single pending rebind; requestRebind then schedules it.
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
