/*
 * Holds the topics list view of activity_topic_list together with an adapter variable. The binding
 * only keeps the adapter: executeBindings is empty, so the caller must attach it to queryListView
 * itself.
 */
package com.obvalia.topic.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import cn.cydevex.ui.widget.queryview.QueryListView;
import com.obvalia.topic.view.topic_list.TopicListAdapter;

/**
 * Views of activity_topic_list: the topics; the variable adapter shows them.
 */
public class ActivityTopicListBinding extends ViewDataBinding {
  @NonNull
  public final QueryListView queryListView;

  @Nullable
  protected TopicListAdapter mAdapter;

  public ActivityTopicListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots are mapped and only slot 1, the list view, is read.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
  }

  private ActivityTopicListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.queryListView = (QueryListView) bindings[1];
    setRootTag(root);
  }

  @Nullable
  public TopicListAdapter getAdapter() {
    return mAdapter;
  }

  /**
   * Only stores the adapter. queryListView is not changed and no rebind is requested.
   */
  public void setAdapter(@Nullable TopicListAdapter adapter) {
    this.mAdapter = adapter;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for every id, so the adapter can be set only through setAdapter.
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
