/*
 * Holds the teachers' grid of activity_topic_teacher_list together with an adapter variable. The
 * adapter is only kept here: executeBindings does nothing, so the caller must put the adapter on
 * queryGridView itself.
 */
package com.obvalia.topic.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import cn.cydevex.ui.widget.queryview.QueryGridView;
import cn.obvalia.topic.view.teacher_list.TopicTeacherAdapter;

/**
 * Views of activity_topic_teacher_list: the teachers' grid; the variable adapter shows them.
 */
public class ActivityTopicTeacherListBinding extends ViewDataBinding {
  @NonNull
  public final QueryGridView queryGridView;

  @Nullable
  protected TopicTeacherAdapter mAdapter;

  public ActivityTopicTeacherListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots are mapped and only slot 1, the grid, is read. A view of another type there fails
    // the cast.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
  }

  private ActivityTopicTeacherListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.queryGridView = (QueryGridView) bindings[1];
    setRootTag(root);
  }

  @Nullable
  public TopicTeacherAdapter getAdapter() {
    return mAdapter;
  }

  /**
   * Only stores the adapter. The grid is not touched and no binding is scheduled.
   */
  public void setAdapter(@Nullable TopicTeacherAdapter adapter) {
    this.mAdapter = adapter;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variable id is accepted, so setAdapter is the only way to set the adapter.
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
