/*
 * Holds final references to the QueryListView2 and the TextView of the exercise task fragment
 * layout. The root view has no field here.
 */
package com.obvalia.taskcenter.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

public abstract class RecordTaskFragmentExerciseTaskBinding extends ViewDataBinding {
  @NonNull
  public final QueryListView2 queryListView;

  @NonNull
  public final TextView textView;

  protected RecordTaskFragmentExerciseTaskBinding(Object _bindingComponent, View _root,
      int _localFieldCount, QueryListView2 queryListView, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.queryListView = queryListView;
    this.textView = textView;
  }
}
