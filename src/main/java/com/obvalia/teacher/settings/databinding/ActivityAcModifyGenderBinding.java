/*
 * Keeps typed references to a navigation bar, a container layout and two option TextViews. A
 * subclass locates the views and passes them to the protected constructor, which stores each one
 * once in a final field.
 */
package com.obvalia.teacher.settings.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class ActivityAcModifyGenderBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final RelativeLayout genderContainer;

  @NonNull
  public final TextView maleOption;

  @NonNull
  public final TextView femaleOption;

  /**
   * The parameter order decides which view becomes which option: the third view is stored as
   * maleOption and the fourth as femaleOption.
   */
  protected ActivityAcModifyGenderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NavigationBar navigationBar, RelativeLayout genderContainer,
      TextView maleText, TextView femaleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.genderContainer = genderContainer;
    this.maleOption = maleText;
    this.femaleOption = femaleText;
  }
}
