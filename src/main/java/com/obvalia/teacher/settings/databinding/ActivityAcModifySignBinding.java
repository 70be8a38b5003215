/*
 * Holds typed references to an EditText, a hint TextView, a navigation bar and the container that
 * holds them. The protected constructor stores the four views that a subclass finds and passes in.
 */
package com.obvalia.teacher.settings.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class ActivityAcModifySignBinding extends ViewDataBinding {
  @NonNull
  public final EditText signEditText;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final TextView hintText;

  /**
   * Views are stored in argument order, so a subclass that reorders them puts the wrong view in a
   * field of the same type.
   */
  protected ActivityAcModifySignBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText signEditText, NavigationBar navigationBar,
      RelativeLayout containerLayout, TextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.signEditText = signEditText;
    this.navigationBar = navigationBar;
    this.containerLayout = containerLayout;
    this.hintText = hintText;
  }
}
