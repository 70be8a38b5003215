/*
 * Holds direct references to the views of a screen with a phone number input, a password input, a
 * country code text, a forgot-password text and a next button, so callers need no view lookups. A
 * concrete subclass finds each view and hands it to the protected constructor, which stores it in
 * one of eight final fields. ViewDataBinding, the superclass, supplies the rebind lifecycle that
 * the subclass fills in.
 */
package com.obvalia.teacher.settings.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.talk.baseui.widgets.NoShadowButton;
import com.obvalia.teacher.login.view.InputPasswordView;
import com.obvalia.teacher.login.view.InputPhoneNumberView;

public abstract class ActivityAcInputPhoneNumberBinding extends ViewDataBinding {
  @NonNull
  public final NoShadowButton nextButton;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final TextView countryCodeText;

  @NonNull
  public final TextView forgotPasswordText;

  @NonNull
  public final InputPasswordView passwordView;

  @NonNull
  public final InputPhoneNumberView phoneNumberView;

  @NonNull
  public final LinearLayout bottomLayout;

  protected ActivityAcInputPhoneNumberBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NoShadowButton nextButton, NavigationBar navigationBar,
      RelativeLayout containerLayout, TextView countryCodeText, TextView forgotPasswordText,
      InputPasswordView passwordView, InputPhoneNumberView phoneNumberView,
      LinearLayout bottomLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nextButton = nextButton;
    this.navigationBar = navigationBar;
    this.containerLayout = containerLayout;
    this.countryCodeText = countryCodeText;
    this.forgotPasswordText = forgotPasswordText;
    this.passwordView = passwordView;
    this.phoneNumberView = phoneNumberView;
    this.bottomLayout = bottomLayout;
  }
}
