/*
 * Concrete binding for the exercise task item layout. It maps six ids to array slots with
 * ViewDataBinding.mapBindings, casts each slot into the parent's fields and keeps the root
 * RelativeLayout privately. It tracks one dirty flag and binds no variables, so executeBindings
 * only clears the flag.
 */
package com.obvalia.taskcenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.AudioPlayButton;
import com.obvalia.talk.baseui.widgets.CornerImageView;
import com.obvalia.talk.baseui.widgets.RecordButton;
import com.obvalia.taskcenter.R;

public class RecordTaskViewItemExerciseTaskBindingImpl extends RecordTaskViewItemExerciseTaskBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots by id: R.id.i is 1 (cornerImage), R.id.C is 2 (descriptionText), R.id.F is 3
    // (contentLayout), R.id.B is 4 (titleText), R.id.k is 5 (recordButton) and R.id.j is 6
    // (audioPlayButton).
    sViewsWithIds.put(R.id.i, 1);
    sViewsWithIds.put(R.id.C, 2);
    sViewsWithIds.put(R.id.F, 3);
    sViewsWithIds.put(R.id.B, 4);
    sViewsWithIds.put(R.id.k, 5);
    sViewsWithIds.put(R.id.j, 6);
  }
  // views
  @NonNull
  private final RelativeLayout mboundView0;

  public RecordTaskViewItemExerciseTaskBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Seven slots: the root in slot 0 plus six ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private RecordTaskViewItemExerciseTaskBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The slot order differs from the parameter order, so each index must follow the table above;
    // for example, audioPlayButton is read from slot 6, not slot 2.
    super(bindingComponent, root, 0
      , (CornerImageView) bindings[1]
      , (AudioPlayButton) bindings[6]
      , (RecordButton) bindings[5]
      , (TextView) bindings[4]
      , (TextView) bindings[2]
      , (LinearLayout) bindings[3]
      );
    // The root RelativeLayout has no field in the parent, so it is kept here with its layout tag
    // cleared before setRootTag.
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Sets the single dirty bit and asks for a rebind; executeBindings later resets the flag to 0.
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
