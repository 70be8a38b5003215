/*
 * Holds the navigation bar, tab indicator and pager of the TPR list layout as public fields that
 * the subclass constructor sets once.
 */
package com.obvalia.taskcenter.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import cn.cydevex.ui.widget.ViewPagerFixed;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

/**
 * Views of tpr_activity_tpr_list: the navigation bar, the tab row and the pager of task lists.
 */
public abstract class TprActivityTprListBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBarNew navigationBar;

  @NonNull
  public final ViewPagerIndicator tabView;

  @NonNull
  public final ViewPagerFixed viewPager;

  /**
   * Views come in slot order 1 to 3 from the mapped array; the Impl passes 0 fields.
   */
  protected TprActivityTprListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NavigationBarNew navigationBar, ViewPagerIndicator tabView, ViewPagerFixed viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.tabView = tabView;
    this.viewPager = viewPager;
  }
}
