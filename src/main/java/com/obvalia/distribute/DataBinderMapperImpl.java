/*
 * Tells data binding which binding class belongs to this module's one layout. getDataBinder and
 * getLayoutId both recognise the layout by its root tag. collectDependencies adds the base
 * adapters mapper alongside this one.
 */
package com.obvalia.distribute;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.distribute.databinding.DistributeActivityDistributeCenterBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the module's data-binding layout to its binding class; the layout's root carries the tag
 * "layout/distribute_activity_distribute_center_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_DISTRIBUTEACTIVITYDISTRIBUTECENTER = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.distribute_activity_distribute_center, LAYOUT_DISTRIBUTEACTIVITYDISTRIBUTECENTER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get gives 0 for an unknown layout id, which is not 1, so every other layout
    // returns null.
    if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) != LAYOUT_DISTRIBUTEACTIVITYDISTRIBUTECENTER) {
      return null;
    }
    // A root whose tag is different is rejected with an exception that names the tag received.
    if (!"layout/distribute_activity_distribute_center_0".equals(view.getTag())) {
      throw new IllegalArgumentException("The tag for distribute_activity_distribute_center is invalid. Received: " + view.getTag());
    }
    return new DistributeActivityDistributeCenterBindingImpl(component, view);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An array of root views is not bound here; null is returned for any layout id.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Any other tag gives 0, meaning no layout.
    return "layout/distribute_activity_distribute_center_0".equals(tag) ? R.layout.distribute_activity_distribute_center : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 maps to a name, "_all"; any other id gives null.
    return localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
