/*
 * Wraps a layout with no view fields and no variables: it maps the root alone, tags it with this
 * binding and answers every binding call with nothing to do.
 */
package cn.obvalia.moments.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The host of a label's moments; the fragment goes into fragment_container.
 */
public class MomentsActivityTopicMonmentsBinding extends ViewDataBinding {
  public MomentsActivityTopicMonmentsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings is asked for one slot, and the constructor below reads none of them.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
  }

  private MomentsActivityTopicMonmentsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    setRootTag(root);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }
}
