/*
 * Holds a record row's views as public fields, set once by the subclass constructor; the Impl
 * passes the root itself as container.
 */
package com.obvalia.taskcenter.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.obvalia.talk.baseui.widgets.CornerImageView;

/**
 * Views of tpr_view_item_teacher_picture_record: the row itself, its picture and its text.
 */
public abstract class TprViewItemTeacherPictureRecordBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final CornerImageView picture;

  @NonNull
  public final TextView content;

  /**
   * Slot order: 0 is the container, 1 the picture and 2 the content; no variables are declared.
   */
  protected TprViewItemTeacherPictureRecordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout container, CornerImageView picture, TextView content) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.picture = picture;
    this.content = content;
  }
}
