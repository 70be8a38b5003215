/*
 * Holds final references to the navigation bar, the page indicator and the view pager of the task
 * center layout, plus a protected TaskCenterActivity variable marked @Bindable. That variable's
 * name, "activity", is one of the names listed in the mapper's BR table. The protected constructor
 * stores the three views and forwards the component, root and local field count to
 * ViewDataBinding.
 */
package com.obvalia.taskcenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;
import com.obvalia.taskcenter.main.TaskCenterActivity;

public abstract class ServicerProfileActivityTaskCenterBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBarNew navigationBar;

  @NonNull
  public final ViewPagerIndicator indicator;

  @NonNull
  public final ViewPagerFixed viewPager;

  @Bindable
  protected TaskCenterActivity activity;

  protected ServicerProfileActivityTaskCenterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NavigationBarNew navigationBar, ViewPagerIndicator indicator,
      ViewPagerFixed viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.indicator = indicator;
    this.viewPager = viewPager;
  }
}
