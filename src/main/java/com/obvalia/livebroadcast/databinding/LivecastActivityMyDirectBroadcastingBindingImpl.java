/*
 * Concrete binding whose mapBindings call fills a four-slot array using the static id table. The
 * private constructor casts each slot into the matching base field. invalidateAll sets the single
 * dirty bit so that a rebind pass runs, and that pass only clears the flags because no expressions
 * are bound.
 */
package com.obvalia.livebroadcast.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.livebroadcast.R;
import com.obvalia.talk.baseui.widgets.NavigationBar;

public class LivecastActivityMyDirectBroadcastingBindingImpl extends LivecastActivityMyDirectBroadcastingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slots 1 to 3 are assigned by view id, while slot 0 is reserved for the tagged root, which
    // becomes rootLayout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.Y, 1);
    sViewsWithIds.put(R.id.e0, 2);
    sViewsWithIds.put(R.id.L0, 3);
  }

  public LivecastActivityMyDirectBroadcastingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private LivecastActivityMyDirectBroadcastingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means no observable fields are tracked, so onFieldChange never has
    // anything to report.
    super(bindingComponent, root, 0
        , (NavigationBar) bindings[1]
        , (QueryListView2) bindings[2]
        , (RelativeLayout) bindings[0]
        , (TextView) bindings[3]
        );
    this.rootLayout.setTag(null);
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
    // Every id is reported as set even though nothing is stored, since this binding keeps no
    // variables.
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
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
