/*
 * Concrete binding for the exercise task fragment layout. It fills the list and text fields from
 * ViewDataBinding.mapBindings and keeps the root RelativeLayout in a private field. With no bound
 * variables, its dirty flag is only set by invalidateAll and cleared by executeBindings.
 */
package com.obvalia.taskcenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.taskcenter.R;

public class RecordTaskFragmentExerciseTaskBindingImpl extends RecordTaskFragmentExerciseTaskBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // R.id.m fills slot 1, cast to QueryListView2, and R.id.y fills slot 2, cast to TextView; slot
    // 0 is the root.
    sViewsWithIds.put(R.id.m, 1);
    sViewsWithIds.put(R.id.y, 2);
  }
  // views
  @NonNull
  private final RelativeLayout mboundView0;

  public RecordTaskFragmentExerciseTaskBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Three slots: the root plus the two ids above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private RecordTaskFragmentExerciseTaskBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (QueryListView2) bindings[1]
      , (TextView) bindings[2]
      );
    // The parent class has no field for the root, so it is kept here, and its layout tag is
    // cleared before setRootTag attaches this binding.
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1L replaces the starting value of all bits set; hasPendingBindings reports true until
        // executeBindings writes 0.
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
