/*
 * Builds the search page binding from its inflated root. The constructor casts slots 1 and 2 of
 * the mapped array into the list and empty views, clears the root's tag, attaches this binding to
 * the root and then requests a first rebind.
 */
package com.obvalia.search.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import cn.cydevex.ui.widget.queryview.QueryListView;

/**
 * Views are found by tag: the root by its layout tag, the others by "binding_N" (N is the slot).
 * There are no variables to bind.
 */
public class ActivitySearch2BindingImpl extends ActivitySearch2Binding {

  public ActivitySearch2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Passing null for the id table leaves mapBindings to the tag lookup. The 3 slots cover the
    // root and the two views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
  }

  private ActivitySearch2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (QueryListView) bindings[1], (TextView) bindings[2]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
