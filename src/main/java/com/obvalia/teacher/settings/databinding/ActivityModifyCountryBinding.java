/*
 * Keeps direct references to a grid of items, the frame that holds it, a navigation bar and the
 * outer container. A subclass resolves these four views and passes them to the protected
 * constructor, which assigns each to its final field once.
 */
package com.obvalia.teacher.settings.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.list.GridViewInScrollView;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class ActivityModifyCountryBinding extends ViewDataBinding {
  @NonNull
  public final GridViewInScrollView countryGrid;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final RelativeLayout containerLayout;

  /**
   * Arguments are assigned in the order given, so a subclass must pass the grid, then the frame,
   * then the navigation bar, then the container.
   */
  protected ActivityModifyCountryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GridViewInScrollView countryGrid, FrameLayout contentFrame, NavigationBar navigationBar,
      RelativeLayout containerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countryGrid = countryGrid;
    this.contentFrame = contentFrame;
    this.navigationBar = navigationBar;
    this.containerLayout = containerLayout;
  }
}
