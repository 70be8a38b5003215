/*
 * Holds the views of one topic row in view_item_topic_list: the cover, title, member count and the
 * joined mark. A topic variable is kept, but nothing is bound from it, so the adapter has to fill
 * the four views itself.
 */
package com.obvalia.topic.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import cn.obvalia.topic.model.Topic;

/**
 * Views of view_item_topic_list: one topic row; the variable topic is the topic shown.
 */
public class ViewItemTopicListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgCover;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textMemberCount;

  @NonNull
  public final View viewJoined;

  @Nullable
  protected Topic mTopic;

  public ViewItemTopicListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots are mapped. Slots 1 to 4 are read and slot 0 is left unread.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
  }

  private ViewItemTopicListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.imgCover = (ImageView) bindings[1];
    this.textTitle = (TextView) bindings[2];
    this.textMemberCount = (TextView) bindings[3];
    this.viewJoined = (View) bindings[4];
    setRootTag(root);
  }

  @Nullable
  public Topic getTopic() {
    return mTopic;
  }

  /**
   * Only records the topic. No view changes here and no rebind is requested, so the row keeps
   * whatever the caller last wrote into it.
   */
  public void setTopic(@Nullable Topic topic) {
    this.mTopic = topic;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for every id, so the topic can be set only through setTopic.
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
