/*
 * Holds the task list view and its empty text as public fields set once by the subclass
 * constructor.
 */
package com.obvalia.taskcenter.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import cn.cydevex.ui.widget.queryview.QueryListView2;

/**
 * Views of tpr_fragment_trp_list: the task list and the text shown when it is empty.
 */
public abstract class TprFragmentTrpListBinding extends ViewDataBinding {
  @NonNull
  public final QueryListView2 queryListView;

  @NonNull
  public final TextView emptyView;

  /**
   * These are slots 1 and 2 of the mapped array, in that order.
   */
  protected TprFragmentTrpListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, QueryListView2 queryListView, TextView emptyView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.queryListView = queryListView;
    this.emptyView = emptyView;
  }
}
