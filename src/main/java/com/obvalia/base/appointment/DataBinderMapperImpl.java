/*
 * Maps this module's two data-binding layouts to their binding classes and back. getDataBinder
 * turns the app-wide layout id into a local constant through INTERNAL_LAYOUT_ID_LOOKUP, then
 * checks the root view's tag before building the binding. getLayoutId goes the other way, from a
 * root tag to a layout id, through InnerLayoutIdLookup. collectDependencies adds the base adapters
 * mapper, so layouts it knows are resolved as well.
 */
package com.obvalia.base.appointment;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.base.appointment.databinding.ViewOtherScheduleTableFragmentBindingImpl;
import com.obvalia.base.appointment.databinding.ViewTimeManagerFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves bindings for the base appointment module's layouts; unknown layouts return null so
 * other mappers can try them.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_VIEWOTHERSCHEDULETABLEFRAGMENT = 1;

  private static final int LAYOUT_VIEWTIMEMANAGERFRAGMENT = 2;

  /**
   * SparseIntArray.get returns 0 for a missing key. Local ids therefore start at 1, and 0 means
   * the layout does not belong to this module.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_other_schedule_table_fragment, LAYOUT_VIEWOTHERSCHEDULETABLEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_time_manager_fragment, LAYOUT_VIEWTIMEMANAGERFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      // Once the layout id matches, a root with no tag or the wrong tag throws an exception
      // instead of returning null. The tag must equal the string registered for that layout in
      // sKeys, so both lookups agree.
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (localizedLayoutId == LAYOUT_VIEWOTHERSCHEDULETABLEFRAGMENT) {
        if ("layout/view_other_schedule_table_fragment_0".equals(tag)) {
          return new ViewOtherScheduleTableFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_other_schedule_table_fragment is invalid. Received: " + tag);
      }
      if (localizedLayoutId == LAYOUT_VIEWTIMEMANAGERFRAGMENT) {
        if ("layout/view_time_manager_fragment_0".equals(tag)) {
          return new ViewTimeManagerFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_time_manager_fragment is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Every layout here has a single root, so none binds from several views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the same as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 has a name here, because no layout in this module declares variables.
    return localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Listed as a dependency so that lookups this mapper does not answer can be tried there.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/view_other_schedule_table_fragment_0", R.layout.view_other_schedule_table_fragment);
      sKeys.put("layout/view_time_manager_fragment_0", R.layout.view_time_manager_fragment);
    }
  }
}
