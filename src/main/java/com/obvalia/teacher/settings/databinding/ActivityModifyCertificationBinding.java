/*
 * Holds typed references to a content LinearLayout, a navigation bar and the containing
 * RelativeLayout, which the protected constructor stores once from views a subclass supplies.
 */
package com.obvalia.teacher.settings.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class ActivityModifyCertificationBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final RelativeLayout containerLayout;

  /**
   * The three views are stored in argument order, so a subclass must keep that order.
   */
  protected ActivityModifyCertificationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout contentLayout, NavigationBar navigationBar,
      RelativeLayout containerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.navigationBar = navigationBar;
    this.containerLayout = containerLayout;
  }
}
