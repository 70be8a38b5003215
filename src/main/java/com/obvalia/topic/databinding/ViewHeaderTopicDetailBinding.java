/*
 * Holds the views of view_header_topic_detail: the cover picture, title and member count, the
 * collapsed and full description, the expand toggle, the teachers' grid with its more link, and
 * the comment label. setTopic is the only place where the binding changes a view: it writes the
 * same description into both description texts. Every other view is filled by the caller.
 */
package com.obvalia.topic.databinding;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import cn.obvalia.topic.model.Topic;

/**
 * Views of view_header_topic_detail; the variable topic fills both description texts.
 */
public class ViewHeaderTopicDetailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final ImageView ivPreface;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvMemberCount;

  @NonNull
  public final View contentContainer;

  @NonNull
  public final TextView tvDescriptionCollapsed;

  @NonNull
  public final TextView tvDescriptionFull;

  @NonNull
  public final TextView tvExpand;

  @NonNull
  public final GridView rvTeachers;

  @NonNull
  public final TextView tvMoreTeachers;

  @NonNull
  public final TextView tvComment;

  @Nullable
  protected Topic mTopic;

  public ViewHeaderTopicDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eleven slots are mapped and all of them are read, so unlike the other bindings slot 0 is
    // used, for headerContainer.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, null));
  }

  private ViewHeaderTopicDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.headerContainer = (LinearLayout) bindings[0];
    this.ivPreface = (ImageView) bindings[1];
    this.tvTitle = (TextView) bindings[2];
    this.tvMemberCount = (TextView) bindings[3];
    this.contentContainer = (View) bindings[4];
    this.tvDescriptionCollapsed = (TextView) bindings[5];
    this.tvDescriptionFull = (TextView) bindings[6];
    this.tvExpand = (TextView) bindings[7];
    this.rvTeachers = (GridView) bindings[8];
    this.tvMoreTeachers = (TextView) bindings[9];
    this.tvComment = (TextView) bindings[10];
    setRootTag(root);
  }

  @Nullable
  public Topic getTopic() {
    return mTopic;
  }

  /**
   * Writes the text at once instead of through executeBindings, which is empty, so the call has to
   * run on the main thread like any other TextView change.
   */
  public void setTopic(@Nullable Topic topic) {
    this.mTopic = topic;
    // A null topic clears both texts instead of leaving the previous topic's description.
    String description = topic == null ? null : topic.getMIntroduction();
    tvDescriptionCollapsed.setText(description);
    // Both texts always get the same string, so switching between collapsed and expanded shows the
    // same description either way.
    tvDescriptionFull.setText(description);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for every id, so the topic can only be set through setTopic.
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
