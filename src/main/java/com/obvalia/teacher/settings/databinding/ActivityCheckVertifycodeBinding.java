/*
 * Gives direct access to the views of a verification form: phone and code EditTexts, a code
 * ImageView in its own layout, text views for sending a code and a voice code, a submit button and
 * a navigation bar. A subclass finds the nine views and passes them to the protected constructor,
 * which stores each in a final field.
 */
package com.obvalia.teacher.settings.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

public abstract class ActivityCheckVertifycodeBinding extends ViewDataBinding {
  @NonNull
  public final NoShadowButton submitButton;

  @NonNull
  public final EditText phoneEditText;

  @NonNull
  public final EditText codeEditText;

  @NonNull
  public final ImageView codeImage;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final TextView sendCodeText;

  @NonNull
  public final TextView voiceCodeText;

  @NonNull
  public final RelativeLayout codeLayout;

  /**
   * The order of the view arguments fixes which field each view fills. The two EditTexts and the
   * two TextViews share a type, so swapping either pair would still compile but put the wrong view
   * in a field.
   */
  protected ActivityCheckVertifycodeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NoShadowButton submitButton, EditText phoneEditText,
      EditText codeEditText, ImageView codeImage, NavigationBar navigationBar,
      RelativeLayout containerLayout, TextView sendCodeText, TextView voiceCodeText,
      RelativeLayout codeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.phoneEditText = phoneEditText;
    this.codeEditText = codeEditText;
    this.codeImage = codeImage;
    this.navigationBar = navigationBar;
    this.containerLayout = containerLayout;
    this.sendCodeText = sendCodeText;
    this.voiceCodeText = voiceCodeText;
    this.codeLayout = codeLayout;
  }
}
