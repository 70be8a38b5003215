/*
 * Concrete binding for this layout. The static id table tells mapBindings which views to collect,
 * and the private constructor casts the collected array into the base fields. A single dirty bit
 * drives a rebind pass that has no expressions to evaluate.
 */
package com.obvalia.livebroadcast.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.livebroadcast.R;
import com.obvalia.talk.baseui.widgets.NavigationBar;

public class LivecastActivityMemberListBindingImpl extends LivecastActivityMemberListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view id to its slot in the bindings array. Slots 1 and 2 are filled by id, and
    // slot 0 is taken by the tagged root view.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.Y, 1);
    sViewsWithIds.put(R.id.g0, 2);
  }

  public LivecastActivityMemberListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 3 sizes the array to slots 0 through 2, so it must grow with any new entry in
    // sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private LivecastActivityMemberListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (NavigationBar) bindings[1]
        , (QueryListView2) bindings[2]
        , (RelativeLayout) bindings[0]
        );
    // Clears the tag that mapBindings used to find the root, then marks the root as owned by this
    // binding.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only bit 0, the one flag this layout uses, which replaces the all-ones starting
        // value.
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
