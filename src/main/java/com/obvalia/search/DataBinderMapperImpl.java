/*
 * Resolves the search page's binding. getDataBinder maps the layout id through
 * INTERNAL_LAYOUT_ID_LOOKUP and then requires the matching root tag; getLayoutId goes back from
 * tag to layout. The mapper also names variable id 0 and defers other layouts to the base adapters
 * mapper.
 */
package com.obvalia.search;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.search.databinding.ActivitySearch2BindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the module's data-binding layout to its binding class; the layout's root carries the tag
 * "layout/activity_search2_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYSEARCH2 = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search2, LAYOUT_ACTIVITYSEARCH2);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unknown layout id, and 0 differs from 1, so foreign
    // layouts return null and another mapper can try them.
    if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) != LAYOUT_ACTIVITYSEARCH2) {
      return null;
    }
    // A known layout with a wrong or missing tag throws instead. The message carries the tag
    // received, even when that tag is null.
    if (!"layout/activity_search2_0".equals(view.getTag())) {
      throw new IllegalArgumentException("The tag for activity_search2 is invalid. Received: " + view.getTag());
    }
    return new ActivitySearch2BindingImpl(component, view);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return "layout/activity_search2_0".equals(tag) ? R.layout.activity_search2 : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
