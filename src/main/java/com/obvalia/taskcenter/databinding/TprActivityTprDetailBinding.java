/*
 * Holds the six views of the TPR task detail layout as public fields, set once by the subclass
 * constructor after it maps the layout; there are no variables.
 */
package com.obvalia.taskcenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.obvalia.talk.baseui.widgets.CornerImageView;

/**
 * Views of tpr_activity_tpr_detail: courseware pages, page index, video cover and play mark,
 * and the two buttons.
 */
public abstract class TprActivityTprDetailBinding extends ViewDataBinding {
  @NonNull
  public final ViewPager vpPages;

  @NonNull
  public final TextView tvPageIndex;

  @NonNull
  public final CornerImageView ivCover;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final TextView tvEnterClassroom;

  @NonNull
  public final TextView tvUploadStatus;

  /**
   * Views arrive in slot order 1 to 6 from the mapped array; the field count goes to
   * ViewDataBinding, and the Impl passes 0.
   */
  protected TprActivityTprDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ViewPager vpPages, TextView tvPageIndex, CornerImageView ivCover, ImageView ivPlay, TextView tvEnterClassroom, TextView tvUploadStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vpPages = vpPages;
    this.tvPageIndex = tvPageIndex;
    this.ivCover = ivCover;
    this.ivPlay = ivPlay;
    this.tvEnterClassroom = tvEnterClassroom;
    this.tvUploadStatus = tvUploadStatus;
  }
}
