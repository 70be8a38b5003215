/*
 * Holds final references to the three views of the picture-book task list layout: a
 * QueryListView2, a NavigationBar and the root LinearLayout. The protected constructor only stores
 * what a subclass passes in and forwards the component, root and local field count to
 * ViewDataBinding.
 */
package com.obvalia.taskcenter.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class ActivityReadPictureBookTaskListBinding extends ViewDataBinding {
  @NonNull
  public final QueryListView2 queryListView;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final LinearLayout contentLayout;

  protected ActivityReadPictureBookTaskListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, QueryListView2 queryListView, NavigationBar navigationBar,
      LinearLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.queryListView = queryListView;
    this.navigationBar = navigationBar;
    this.contentLayout = contentLayout;
  }
}
