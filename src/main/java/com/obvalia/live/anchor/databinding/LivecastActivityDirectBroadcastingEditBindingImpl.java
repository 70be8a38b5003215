/*
 * Gives the edit screen's root view a binding object with nothing to watch or set, so every hook
 * returns at once.
 */
package com.obvalia.live.anchor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of livecast_activity_direct_broadcasting_edit: the layout has no variables, and its screen looks its views up itself.
 */
public class LivecastActivityDirectBroadcastingEditBindingImpl extends ViewDataBinding {

  public LivecastActivityDirectBroadcastingEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 0 is the number of observed fields, which is why onFieldChange has nothing to handle.
    super(bindingComponent, root, 0);
    // Stores this binding in the root view's tag, so DataBindingUtil.getBinding on that view
    // returns it.
    setRootTag(root);
  }

  @Override
  protected void executeBindings() {
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // False tells the caller that no variable took the value.
    return false;
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }
}
