/*
 * Maps this module's data-binding layouts to their generated binding classes and answers the
 * framework's id and name lookups. getDataBinder turns a layout resource id into a small local
 * code through layoutCodes, checks the root view's tag against the expected tag string and
 * constructs the matching binding. getLayoutId goes the other way, from tag to layout id, through
 * InnerLayoutIdLookup, and convertBrIdToString names BR ids through InnerBrLookup.
 * collectDependencies lists the mappers of six other modules for layouts this class does not
 * handle.
 */
package com.rendavel.teacher;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.teacher.databinding.ActivityPerformanceRateBindingImpl;
import com.rendavel.teacher.databinding.ActivityServicerStudentListBindingImpl;
import com.rendavel.teacher.databinding.FragmentServicerHomepageBindingImpl;
import com.rendavel.teacher.databinding.ItemBootcampBindingImpl;
import com.rendavel.teacher.databinding.ItemPerformanceRateBindingImpl;
import com.rendavel.teacher.databinding.ItemPerformanceRateHeaderBindingImpl;
import com.rendavel.teacher.databinding.ItemTeacherNotificationBindingImpl;
import com.rendavel.teacher.databinding.ViewItemTalkedStudentInfoBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are layout resource ids and values are the case numbers 1 to 8 used in getDataBinder.
   * SparseIntArray.get returns 0 for an id that is absent, so 0 means the layout is not handled
   * here.
   */
  private static final android.util.SparseIntArray layoutCodes = new android.util.SparseIntArray(8);  static {
    layoutCodes.put(R.layout.activity_performance_rate, 1);
    layoutCodes.put(R.layout.activity_servicer_student_list, 2);
    layoutCodes.put(R.layout.fragment_servicer_homepage, 3);
    layoutCodes.put(R.layout.item_bootcamp, 4);
    layoutCodes.put(R.layout.item_performance_rate, 5);
    layoutCodes.put(R.layout.item_performance_rate_header, 6);
    layoutCodes.put(R.layout.item_teacher_notification, 7);
    layoutCodes.put(R.layout.view_item_talked_student_info, 8);
    // R.layout.k and R.layout.n are the same layouts as 7 and 8, under their short names.
    layoutCodes.put(R.layout.k, 7);
    layoutCodes.put(R.layout.n, 8);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id not in layoutCodes gives 0, which skips the tag check and the switch and falls through
    // to return null.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if (localizedLayoutId > 0) {
      // Once a layout is known, a missing tag is an error rather than a miss: the method throws
      // instead of returning null.
      Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the _0 tag of its layout, and any other tag throws
      // IllegalArgumentException. For example, R.layout.k maps to 7, so its view must carry
      // layout/item_teacher_notification_0 and yields ItemTeacherNotificationBindingImpl.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_performance_rate_0".equals(tag)) {
            return new ActivityPerformanceRateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_performance_rate is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_servicer_student_list_0".equals(tag)) {
            return new ActivityServicerStudentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_servicer_student_list is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/fragment_servicer_homepage_0".equals(tag)) {
            return new FragmentServicerHomepageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_servicer_homepage is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/item_bootcamp_0".equals(tag)) {
            return new ItemBootcampBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bootcamp is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/item_performance_rate_0".equals(tag)) {
            return new ItemPerformanceRateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_performance_rate is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/item_performance_rate_header_0".equals(tag)) {
            return new ItemPerformanceRateHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_performance_rate_header is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/item_teacher_notification_0".equals(tag)) {
            return new ItemTeacherNotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_teacher_notification is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/view_item_talked_student_info_0".equals(tag)) {
            return new ViewItemTalkedStudentInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_talked_student_info is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This overload never produces a binding. A null or empty array returns null before any
    // lookup. Otherwise, for a known layout, it throws if views[0] has no tag and then still
    // returns null.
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
    // A null tag and an unknown tag both give 0. The lookup holds only the eight _0 tags under
    // their long layout names, so no tag maps to R.layout.k or R.layout.n.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id other than 0 to 3, and that null is returned as is.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 6 matches the six mappers added below, and the list keeps the order in which
    // they are added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseservice.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
    result.add(new com.obvalia.task_cache.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Keys are BR ids and values are their property names. Id 0 is named _all, and ids 1 to 3
     * follow in order.
     */
    static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "fragment");
      sKeys.put(2, "info");
      sKeys.put(3, "presenter");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Each key is the exact tag string that getDataBinder compares against. Each value is the
     * long-name layout id for that tag.
     */
    static final java.util.HashMap<String, Integer> sKeys = new java.util.HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/activity_performance_rate_0", R.layout.activity_performance_rate);
      sKeys.put("layout/activity_servicer_student_list_0", R.layout.activity_servicer_student_list);
      sKeys.put("layout/fragment_servicer_homepage_0", R.layout.fragment_servicer_homepage);
      sKeys.put("layout/item_bootcamp_0", R.layout.item_bootcamp);
      sKeys.put("layout/item_performance_rate_0", R.layout.item_performance_rate);
      sKeys.put("layout/item_performance_rate_header_0", R.layout.item_performance_rate_header);
      sKeys.put("layout/item_teacher_notification_0", R.layout.item_teacher_notification);
      sKeys.put("layout/view_item_talked_student_info_0", R.layout.view_item_talked_student_info);
    }
  }
}
