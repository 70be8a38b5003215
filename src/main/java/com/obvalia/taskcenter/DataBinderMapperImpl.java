/*
 * Resolves this module's layouts to their binding classes, and back again, for the androidx
 * data-binding runtime. A layout resource id first becomes a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP. That number picks the switch case that checks the root view's tag and
 * builds the matching BindingImpl. getLayoutId goes the other way, from tag string to layout id,
 * through InnerLayoutIdLookup, and convertBrIdToString names the variable ids held in
 * InnerBrLookup. collectDependencies returns the mappers of the other modules, which cover layouts
 * this class does not list.
 */
package com.obvalia.taskcenter;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.taskcenter.databinding.ActivityReadPictureBookTaskListBindingImpl;
import com.obvalia.taskcenter.databinding.RecordTaskActivityExerciseTaskBindingImpl;
import com.obvalia.taskcenter.databinding.RecordTaskFragmentExerciseTaskBindingImpl;
import com.obvalia.taskcenter.databinding.RecordTaskViewItemExerciseTaskBindingImpl;
import com.obvalia.taskcenter.databinding.ServicerProfileActivityTaskCenterBindingImpl;
import com.obvalia.taskcenter.databinding.TprActivityTprDetailBindingImpl;
import com.obvalia.taskcenter.databinding.TprActivityTprListBindingImpl;
import com.obvalia.taskcenter.databinding.TprFragmentTrpListBindingImpl;
import com.obvalia.taskcenter.databinding.TprViewItemTeacherPictureRecordBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean
   * "not one of this module's layouts" in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYREADPICTUREBOOKTASKLIST = 1;

  private static final int LAYOUT_RECORDTASKACTIVITYEXERCISETASK = 2;

  private static final int LAYOUT_RECORDTASKFRAGMENTEXERCISETASK = 3;

  private static final int LAYOUT_RECORDTASKVIEWITEMEXERCISETASK = 4;

  private static final int LAYOUT_SERVICERPROFILEACTIVITYTASKCENTER = 5;

  private static final int LAYOUT_TPRACTIVITYTPRDETAIL = 6;

  private static final int LAYOUT_TPRACTIVITYTPRLIST = 7;

  private static final int LAYOUT_TPRFRAGMENTTRPLIST = 8;

  private static final int LAYOUT_TPRVIEWITEMTEACHERPICTURERECORD = 9;

  /**
   * Keyed by layout resource id and valued by the local numbers above. Its nine entries must stay
   * in step with the switch in getDataBinder and with InnerLayoutIdLookup, which holds the same
   * layouts keyed by tag.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a, LAYOUT_ACTIVITYREADPICTUREBOOKTASKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.d, LAYOUT_RECORDTASKACTIVITYEXERCISETASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.e, LAYOUT_RECORDTASKFRAGMENTEXERCISETASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.f, LAYOUT_RECORDTASKVIEWITEMEXERCISETASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.g, LAYOUT_SERVICERPROFILEACTIVITYTASKCENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.h, LAYOUT_TPRACTIVITYTPRDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.i, LAYOUT_TPRACTIVITYTPRLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.j, LAYOUT_TPRFRAGMENTTRPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.k, LAYOUT_TPRVIEWITEMTEACHERPICTURERECORD);
  }

  /**
   * Returns a binding only when layoutId is one of the nine layouts here and the root view carries
   * the expected tag; any other layoutId looks up as 0 and yields null. Example: R.layout.h maps
   * to 6, so a view tagged "layout/tpr_activity_tpr_detail_0" gives a
   * TprActivityTprDetailBindingImpl, while the same layout with any other tag throws
   * IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked before the switch, so any known layout whose root has no tag fails with
      // RuntimeException, whichever layout it is.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYREADPICTUREBOOKTASKLIST: {
          // Only this exact string is accepted; any other tag falls through to the exception
          // below, which puts the received value in its message.
          if ("layout/activity_read_picture_book_task_list_0".equals(tag)) {
            return new ActivityReadPictureBookTaskListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_read_picture_book_task_list is invalid. Received: " + tag);
        }
        case  LAYOUT_RECORDTASKACTIVITYEXERCISETASK: {
          if ("layout/record_task_activity_exercise_task_0".equals(tag)) {
            return new RecordTaskActivityExerciseTaskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for record_task_activity_exercise_task is invalid. Received: " + tag);
        }
        case  LAYOUT_RECORDTASKFRAGMENTEXERCISETASK: {
          if ("layout/record_task_fragment_exercise_task_0".equals(tag)) {
            return new RecordTaskFragmentExerciseTaskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for record_task_fragment_exercise_task is invalid. Received: " + tag);
        }
        case  LAYOUT_RECORDTASKVIEWITEMEXERCISETASK: {
          if ("layout/record_task_view_item_exercise_task_0".equals(tag)) {
            return new RecordTaskViewItemExerciseTaskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for record_task_view_item_exercise_task is invalid. Received: " + tag);
        }
        case  LAYOUT_SERVICERPROFILEACTIVITYTASKCENTER: {
          if ("layout/servicer_profile_activity_task_center_0".equals(tag)) {
            return new ServicerProfileActivityTaskCenterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for servicer_profile_activity_task_center is invalid. Received: " + tag);
        }
        case  LAYOUT_TPRACTIVITYTPRDETAIL: {
          if ("layout/tpr_activity_tpr_detail_0".equals(tag)) {
            return new TprActivityTprDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tpr_activity_tpr_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_TPRACTIVITYTPRLIST: {
          if ("layout/tpr_activity_tpr_list_0".equals(tag)) {
            return new TprActivityTprListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tpr_activity_tpr_list is invalid. Received: " + tag);
        }
        case  LAYOUT_TPRFRAGMENTTRPLIST: {
          if ("layout/tpr_fragment_trp_list_0".equals(tag)) {
            return new TprFragmentTrpListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tpr_fragment_trp_list is invalid. Received: " + tag);
        }
        case  LAYOUT_TPRVIEWITEMTEACHERPICTURERECORD: {
          if ("layout/tpr_view_item_teacher_picture_record_0".equals(tag)) {
            return new TprViewItemTeacherPictureRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tpr_view_item_teacher_picture_record is invalid. Received: " + tag);
        }
      }
    }
    // Null here means this mapper does not handle the layout.
    return null;
  }

  /**
   * A null or empty array returns null, and a known layout whose first view has no tag throws.
   * Past that check every path returns null, since no layout has a case here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Inverse of the tag check in getDataBinder: for example,
   * "layout/record_task_view_item_exercise_task_0" gives R.layout.f. A null or unknown tag gives
   * 0, the same "not found" value the other lookup uses.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null on a miss, so the value is tested before unboxing; unboxing null
    // would throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 2 have names; SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on every call. The capacity of 7 equals the number of adds.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.obvalia.picture.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseservice.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
    result.add(new com.obvalia.task_cache.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "fragment");
    }
  }

  /**
   * A holder filled lazily and read only by getLayoutId. Its keys are the same tag strings
   * getDataBinder compares against, so a renamed layout needs both places updated.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/activity_read_picture_book_task_list_0", R.layout.a);
      sKeys.put("layout/record_task_activity_exercise_task_0", R.layout.d);
      sKeys.put("layout/record_task_fragment_exercise_task_0", R.layout.e);
      sKeys.put("layout/record_task_view_item_exercise_task_0", R.layout.f);
      sKeys.put("layout/servicer_profile_activity_task_center_0", R.layout.g);
      sKeys.put("layout/tpr_activity_tpr_detail_0", R.layout.h);
      sKeys.put("layout/tpr_activity_tpr_list_0", R.layout.i);
      sKeys.put("layout/tpr_fragment_trp_list_0", R.layout.j);
      sKeys.put("layout/tpr_view_item_teacher_picture_record_0", R.layout.k);
    }
  }
}
