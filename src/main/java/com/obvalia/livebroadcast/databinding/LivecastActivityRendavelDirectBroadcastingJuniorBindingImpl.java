/*
 * Concrete binding whose mapBindings call collects three views using the static id table. The
 * constructor passes the navigation bar and grid view to the base class and keeps the root
 * RelativeLayout in a private field. One dirty bit drives a rebind pass that only clears the
 * flags.
 */
package com.obvalia.livebroadcast.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryGridView2;

import com.obvalia.livebroadcast.R;
import com.obvalia.talk.baseui.widgets.NavigationBar;

public class LivecastActivityRendavelDirectBroadcastingJuniorBindingImpl extends LivecastActivityRendavelDirectBroadcastingJuniorBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The id entries cover only slots 1 and 2, and slot 0 comes from the tagged root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.Y, 1);
    sViewsWithIds.put(R.id.e0, 2);
  }
  // views
  @NonNull
  private final RelativeLayout mboundView0;

  public LivecastActivityRendavelDirectBroadcastingJuniorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private LivecastActivityRendavelDirectBroadcastingJuniorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (NavigationBar) bindings[1]
        , (QueryGridView2) bindings[2]
        );
    // The base class has no public field for the root, so it is kept here so its tag can be
    // cleared before setRootTag claims it.
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // No expressions are bound, so a rebind only resets the dirty flags. After that,
    // hasPendingBindings returns false until the next invalidateAll.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
