/*
 * Binds the customer profile note layout. Slot 0 is the root FrameLayout, kept as mboundView0.
 * Slots 1 to 3 are cast to a ListView, a SmartRefreshLayout and a TextView for the base fields a,
 * b and c. With no variables and no observed fields, the dirty flag alone decides
 * hasPendingBindings.
 */
package com.obvalia.note.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Views are found by tag: the root by its layout tag, the others by "binding_N" (N is the
 * slot). There are no variables to bind, so executeBindings only clears the dirty flag.
 */
public class NoteCustomerProfileNoteFragmentBindingImpl extends NoteCustomerProfileNoteFragmentBinding {
  @NonNull
  private final FrameLayout mboundView0;

  public NoteCustomerProfileNoteFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 4 slots. A cast throws ClassCastException if a tagged view's type differs from the type its
    // slot expects.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, null));
  }

  private NoteCustomerProfileNoteFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (ListView) bindings[1]
      , (SmartRefreshLayout) bindings[2]
      , (TextView) bindings[3]
      );
    this.mboundView0 = (FrameLayout) bindings[0];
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
      return mDirtyFlags != 0;
    }
  }

  /**
   * Every id is reported as handled, so a caller that sets a variable gets true even though
   * nothing is stored.
   */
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
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  /**
   * All ones until the constructor's invalidateAll replaces it with 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
