/*
 * Holds the views of activity_topic_detail, looked up once when the binding is built: the
 * navigation bar, the list of header and comments, the price text, the call button and the comment
 * input. It has no variables and no observed fields, so nothing is ever bound into these views
 * automatically.
 */
package com.obvalia.topic.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import cn.cydevex.ui.widget.queryview.QueryListView;
import com.obvalia.baselogic.comment.CommentView;
import com.obvalia.talk.baseui.widgets.NavigationBar;

/**
 * Views of activity_topic_detail: the nav bar, the header and comments, the price, the call button
 * and the comment input.
 */
public class ActivityTopicDetailBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBar navBar;

  @NonNull
  public final QueryListView queryListView;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final View callButton;

  @NonNull
  public final CommentView commentView;

  public ActivityTopicDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings collects the layout's views into 6 slots. The private constructor below reads
    // slots 1 to 5, and a view of the wrong type there fails the cast.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
  }

  private ActivityTopicDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 is the number of observed fields, so onFieldChange has nothing to react to.
    super(bindingComponent, root, 0);
    this.navBar = (NavigationBar) bindings[1];
    this.queryListView = (QueryListView) bindings[2];
    this.tvPrice = (TextView) bindings[3];
    this.callButton = (View) bindings[4];
    this.commentView = (CommentView) bindings[5];
    // Stores this binding on the root, so the binding can be found again from the view.
    setRootTag(root);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variable id is accepted, so callers can only use the public fields.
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
