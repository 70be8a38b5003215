package com.obvalia.search.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import cn.cydevex.ui.widget.queryview.QueryListView;

/**
 * Views of activity_search2: the list of teachers found, and the text shown when there is none.
 */
public abstract class ActivitySearch2Binding extends ViewDataBinding {
  @NonNull
  public final QueryListView listView;

  @NonNull
  public final TextView emptyView;

  protected ActivitySearch2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      QueryListView listView, TextView emptyView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.emptyView = emptyView;
  }
}
