/*
 * Gives direct access to the views of a recording screen: a navigation bar, a record button, a
 * voice play view inside a play layout, two TextViews and a container. A subclass resolves the
 * seven views and passes them to the protected constructor, which assigns each to its final field
 * once.
 */
package com.obvalia.teacher.settings.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.baselogic.voice.VoiceRecordClickAndWaitView;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class ActivityAcModifyRecordingBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final VoiceRecordClickAndWaitView recordButton;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final LinearLayout playLayout;

  @NonNull
  public final VoicePlayView playView;

  protected ActivityAcModifyRecordingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NavigationBar navigationBar,
      VoiceRecordClickAndWaitView recordButton, RelativeLayout containerLayout,
      TextView firstText, TextView secondText, LinearLayout playLayout, VoicePlayView playView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.recordButton = recordButton;
    this.containerLayout = containerLayout;
    this.firstText = firstText;
    this.secondText = secondText;
    this.playLayout = playLayout;
    this.playView = playView;
  }
}
