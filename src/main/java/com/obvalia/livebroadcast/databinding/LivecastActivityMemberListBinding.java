/*
 * Abstract binding that exposes typed, non-null references to a layout's navigation bar, query
 * list view and root RelativeLayout. A concrete subclass finds these views and passes them to the
 * protected constructor, which also hands the binding component, root view and local field count
 * to ViewDataBinding.
 */
package com.obvalia.livebroadcast.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class LivecastActivityMemberListBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final QueryListView2 queryListView;

  @NonNull
  public final RelativeLayout rootLayout;

  protected LivecastActivityMemberListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NavigationBar navigationBar, QueryListView2 queryListView,
      RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.queryListView = queryListView;
    this.rootLayout = rootLayout;
  }
}
