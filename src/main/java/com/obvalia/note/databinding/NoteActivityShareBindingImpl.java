/*
 * Binds the share layout. The text views in slots 1 and 2 go to the base fields e and d, and the
 * root LinearLayout in slot 0 is kept as mboundView0. The binding holds no variables, so its
 * rebinds change no view.
 */
package com.obvalia.note.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Views are found by tag: the root by its layout tag, the others by "binding_N" (N is the
 * slot). There are no variables to bind, so executeBindings only clears the dirty flag.
 */
public class NoteActivityShareBindingImpl extends NoteActivityShareBinding {
  @NonNull
  private final LinearLayout mboundView0;

  public NoteActivityShareBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
  }

  private NoteActivityShareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (TextView) bindings[1]
      , (TextView) bindings[2]
      );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // invalidateAll sets the single dirty bit and requests a rebind, so hasPendingBindings returns
    // true until that rebind has run.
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
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable field is registered, since the local field count is 0, so no change ever
    // starts a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
