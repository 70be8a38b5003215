/*
 * Holds final references to the four views of the exercise task activity layout: a
 * NavigationBarNew, the root RelativeLayout, a ViewPagerIndicator and a ViewPagerFixed. The
 * protected constructor stores the views a subclass hands over and passes the component, root and
 * local field count to ViewDataBinding.
 */
package com.obvalia.taskcenter.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

public abstract class RecordTaskActivityExerciseTaskBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBarNew navigationBar;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ViewPagerIndicator indicator;

  @NonNull
  public final ViewPagerFixed viewPager;

  protected RecordTaskActivityExerciseTaskBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NavigationBarNew navigationBar, RelativeLayout rootLayout,
      ViewPagerIndicator indicator, ViewPagerFixed viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.rootLayout = rootLayout;
    this.indicator = indicator;
    this.viewPager = viewPager;
  }
}
