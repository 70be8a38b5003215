/*
 * Abstract binding with references to a layout's navigation bar and query grid view, filled in
 * through the protected constructor, which passes the binding component, root and local field
 * count on to ViewDataBinding.
 */
package com.obvalia.livebroadcast.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryGridView2;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class LivecastActivityRendavelDirectBroadcastingJuniorBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final QueryGridView2 queryGridView;

  protected LivecastActivityRendavelDirectBroadcastingJuniorBinding(Object _bindingComponent,
      View _root, int _localFieldCount, NavigationBar navigationBar, QueryGridView2 queryGridView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.queryGridView = queryGridView;
  }
}
