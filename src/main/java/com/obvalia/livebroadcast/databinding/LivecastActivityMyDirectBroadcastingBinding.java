/*
 * Abstract binding for a layout with a navigation bar, a query list view, a root RelativeLayout
 * and a status TextView. The subclass finds these views and supplies them through the protected
 * constructor, which forwards the binding component, root view and local field count to
 * ViewDataBinding.
 */
package com.obvalia.livebroadcast.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class LivecastActivityMyDirectBroadcastingBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final QueryListView2 queryListView;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView statusText;

  protected LivecastActivityMyDirectBroadcastingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NavigationBar navigationBar, QueryListView2 queryListView,
      RelativeLayout rootLayout, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.queryListView = queryListView;
    this.rootLayout = rootLayout;
    this.statusText = statusText;
  }
}
