/*
 * Holds final references to the six views of the exercise task list item layout: an image, an
 * audio play button, a record button, a title, a description and a content LinearLayout. The root
 * view is not among them. The protected constructor stores each view as given and forwards the
 * component, root and local field count to ViewDataBinding.
 */
package com.obvalia.taskcenter.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.AudioPlayButton;
import com.obvalia.talk.baseui.widgets.CornerImageView;
import com.obvalia.talk.baseui.widgets.RecordButton;

public abstract class RecordTaskViewItemExerciseTaskBinding extends ViewDataBinding {
  @NonNull
  public final CornerImageView cornerImage;

  @NonNull
  public final AudioPlayButton audioPlayButton;

  @NonNull
  public final RecordButton recordButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final LinearLayout contentLayout;

  protected RecordTaskViewItemExerciseTaskBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CornerImageView cornerImage, AudioPlayButton audioPlayButton,
      RecordButton recordButton, TextView titleText, TextView descriptionText,
      LinearLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cornerImage = cornerImage;
    this.audioPlayButton = audioPlayButton;
    this.recordButton = recordButton;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.contentLayout = contentLayout;
  }
}
