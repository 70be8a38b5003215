/*
 * Maps the after-class module's six data-binding layouts to their generated binding classes and
 * answers the framework's lookups. getDataBinder converts a layout resource id to a local code
 * through layoutCodes, checks the root view's tag and builds the binding. getLayoutId and
 * convertBrIdToString read the two inner lookup tables. collectDependencies returns the mappers of
 * ten other modules.
 */
package com.rendavel.teacher.afterclass;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.teacher.afterclass.databinding.ActivityAbnormalReasonBindingImpl;
import com.rendavel.teacher.afterclass.databinding.ActivityAbnormalRecordsBindingImpl;
import com.rendavel.teacher.afterclass.databinding.ActivityOrdersBindingImpl;
import com.rendavel.teacher.afterclass.databinding.ActivityServicerOrderBindingImpl;
import com.rendavel.teacher.afterclass.databinding.ViewItemOrderBindingImpl;
import com.rendavel.teacher.afterclass.databinding.ViewServicerOrderFragmentBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Codes 1 to 6 select the switch case in getDataBinder. Any id not put here reads back as 0,
   * which the method treats as not handled.
   */
  private static final android.util.SparseIntArray layoutCodes = new android.util.SparseIntArray(6);  static {
    layoutCodes.put(R.layout.activity_abnormal_reason, 1);
    layoutCodes.put(R.layout.activity_abnormal_records, 2);
    layoutCodes.put(R.layout.activity_orders, 3);
    layoutCodes.put(R.layout.activity_servicer_order, 4);
    layoutCodes.put(R.layout.view_item_order, 5);
    layoutCodes.put(R.layout.view_servicer_order_fragment, 6);
    // R.layout.c and R.layout.k are the same layouts as 3 and 5, under their short names.
    layoutCodes.put(R.layout.c, 3);
    layoutCodes.put(R.layout.k, 5);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.c gives 3, so the view must be tagged layout/activity_orders_0 and
    // becomes ActivityOrdersBindingImpl. An unlisted id gives 0 and the method returns null.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if (localizedLayoutId > 0) {
      // For a known layout, a null tag throws RuntimeException and a tag belonging to another
      // layout throws IllegalArgumentException; neither case returns null.
      Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_abnormal_reason_0".equals(tag)) {
            return new ActivityAbnormalReasonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_abnormal_reason is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_abnormal_records_0".equals(tag)) {
            return new ActivityAbnormalRecordsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_abnormal_records is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_orders_0".equals(tag)) {
            return new ActivityOrdersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_orders is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_servicer_order_0".equals(tag)) {
            return new ActivityServicerOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_servicer_order is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/view_item_order_0".equals(tag)) {
            return new ViewItemOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_order is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/view_servicer_order_fragment_0".equals(tag)) {
            return new ViewServicerOrderFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_servicer_order_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The multi-view overload never returns a binding. It returns null for a null or empty array,
    // and otherwise only checks the tag of views[0] before returning null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutCodes.get(layoutId);
    if (localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0. Only the six long-name layouts appear in the table, so no
    // tag resolves to R.layout.c or R.layout.k.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ids 0 and 1 have names here, and any other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 10 matches the ten mappers added, and the list keeps the order shown.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(10);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.obvalia.picture.DataBinderMapperImpl());
    result.add(new com.alvevel.reading.DataBinderMapperImpl());
    result.add(new com.rendavel.rating.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.course.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseservice.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
    result.add(new com.obvalia.task_cache.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Maps BR id 0 to _all and id 1 to fragment; this module's table defines no other ids.
     */
    static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "fragment");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings that getDataBinder checks, and each value is the long-name
     * layout id for that tag.
     */
    static final java.util.HashMap<String, Integer> sKeys = new java.util.HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_abnormal_reason_0", R.layout.activity_abnormal_reason);
      sKeys.put("layout/activity_abnormal_records_0", R.layout.activity_abnormal_records);
      sKeys.put("layout/activity_orders_0", R.layout.activity_orders);
      sKeys.put("layout/activity_servicer_order_0", R.layout.activity_servicer_order);
      sKeys.put("layout/view_item_order_0", R.layout.view_item_order);
      sKeys.put("layout/view_servicer_order_fragment_0", R.layout.view_servicer_order_fragment);
    }
  }
}
