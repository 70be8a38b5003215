/*
 * Maps this module's layouts to their binding classes for the data binding runtime. A layout
 * resource id is first turned into a local index from 1 to 8 through INTERNAL_LAYOUT_ID_LOOKUP.
 * getDataBinder then checks the root view's tag against the expected layout string before it
 * builds the matching binding. getLayoutId goes the other way, from a tag string to a resource id,
 * and convertBrIdToString turns variable ids into names. collectDependencies lists the mappers of
 * other modules, which the runtime can ask about layouts this one does not know.
 */
package com.obvalia.live.anchor;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.live.anchor.databinding.LivecastActivityDirectBroadcastingBindingImpl;
import com.obvalia.live.anchor.databinding.LivecastActivityDirectBroadcastingCreateBindingImpl;
import com.obvalia.live.anchor.databinding.LivecastActivityDirectBroadcastingEditBindingImpl;
import com.obvalia.live.anchor.databinding.LivecastActivityInputLivePriceBindingImpl;
import com.obvalia.live.anchor.databinding.LivecastActivityInputQuestionPriceBindingImpl;
import com.obvalia.live.anchor.databinding.LivecastActivityLiveCategoryBindingImpl;
import com.obvalia.live.anchor.databinding.LivecastActivityLiveTimeLenghtBindingImpl;
import com.obvalia.live.anchor.databinding.LivecastActivitySeriesDirectBroadcastingTimeScheduleBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout does not belong to this module.
   */
  private static final int LAYOUT_LIVECASTACTIVITYDIRECTBROADCASTING = 1;

  private static final int LAYOUT_LIVECASTACTIVITYDIRECTBROADCASTINGCREATE = 2;

  private static final int LAYOUT_LIVECASTACTIVITYDIRECTBROADCASTINGEDIT = 3;

  private static final int LAYOUT_LIVECASTACTIVITYINPUTLIVEPRICE = 4;

  private static final int LAYOUT_LIVECASTACTIVITYINPUTQUESTIONPRICE = 5;

  private static final int LAYOUT_LIVECASTACTIVITYLIVECATEGORY = 6;

  private static final int LAYOUT_LIVECASTACTIVITYLIVETIMELENGHT = 7;

  private static final int LAYOUT_LIVECASTACTIVITYSERIESDIRECTBROADCASTINGTIMESCHEDULE = 8;

  /**
   * Capacity 8 matches the eight entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a, LAYOUT_LIVECASTACTIVITYDIRECTBROADCASTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.b, LAYOUT_LIVECASTACTIVITYDIRECTBROADCASTINGCREATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.c, LAYOUT_LIVECASTACTIVITYDIRECTBROADCASTINGEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.d, LAYOUT_LIVECASTACTIVITYINPUTLIVEPRICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.e, LAYOUT_LIVECASTACTIVITYINPUTQUESTIONPRICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.f, LAYOUT_LIVECASTACTIVITYLIVECATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.g, LAYOUT_LIVECASTACTIVITYLIVETIMELENGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.h, LAYOUT_LIVECASTACTIVITYSERIESDIRECTBROADCASTINGTIMESCHEDULE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id from another module looks up as 0, so the branch is skipped and null is
    // returned, which lets the runtime try another mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Binding needs the root view's tag; a known layout whose root has no tag throws
      // RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LIVECASTACTIVITYDIRECTBROADCASTING: {
          // The tag must equal the exact layout string ending in _0. A view carrying any other tag
          // makes this case throw IllegalArgumentException with the received tag, instead of
          // building the wrong binding class.
          if ("layout/livecast_activity_direct_broadcasting_0".equals(tag)) {
            return new LivecastActivityDirectBroadcastingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for livecast_activity_direct_broadcasting is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVECASTACTIVITYDIRECTBROADCASTINGCREATE: {
          if ("layout/livecast_activity_direct_broadcasting_create_0".equals(tag)) {
            return new LivecastActivityDirectBroadcastingCreateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for livecast_activity_direct_broadcasting_create is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVECASTACTIVITYDIRECTBROADCASTINGEDIT: {
          if ("layout/livecast_activity_direct_broadcasting_edit_0".equals(tag)) {
            return new LivecastActivityDirectBroadcastingEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for livecast_activity_direct_broadcasting_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVECASTACTIVITYINPUTLIVEPRICE: {
          if ("layout/livecast_activity_input_live_price_0".equals(tag)) {
            return new LivecastActivityInputLivePriceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for livecast_activity_input_live_price is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVECASTACTIVITYINPUTQUESTIONPRICE: {
          if ("layout/livecast_activity_input_question_price_0".equals(tag)) {
            return new LivecastActivityInputQuestionPriceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for livecast_activity_input_question_price is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVECASTACTIVITYLIVECATEGORY: {
          if ("layout/livecast_activity_live_category_0".equals(tag)) {
            return new LivecastActivityLiveCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for livecast_activity_live_category is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVECASTACTIVITYLIVETIMELENGHT: {
          if ("layout/livecast_activity_live_time_lenght_0".equals(tag)) {
            return new LivecastActivityLiveTimeLenghtBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for livecast_activity_live_time_lenght is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVECASTACTIVITYSERIESDIRECTBROADCASTINGTIMESCHEDULE: {
          if ("layout/livecast_activity_series_direct_broadcasting_time_schedule_0".equals(tag)) {
            return new LivecastActivitySeriesDirectBroadcastingTimeScheduleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for livecast_activity_series_direct_broadcasting_time_schedule is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts this module does not know.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array of root views gives null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. No binding is built from a view array in this
      // mapper, so an untagged known layout throws, while a tagged one ends at null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // The null check comes before unboxing, so an unknown tag returns 0 instead of throwing
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ids 0 and 1 are registered; any other id gives null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 9 matches the nine mappers added below; each call builds new instances.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(9);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.obvalia.picture.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.livebroadcast.DataBinderMapperImpl());
    result.add(new com.obvalia.picker.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseservice.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
    result.add(new com.obvalia.task_cache.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Maps variable id 0 to "_all" and id 1 to "fragment"; the capacity of 2 matches these two
     * entries.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "fragment");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by tag string. These strings must match the
     * ones getDataBinder compares against, or getLayoutId would return a resource id whose tag
     * getDataBinder then rejects.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/livecast_activity_direct_broadcasting_0", R.layout.a);
      sKeys.put("layout/livecast_activity_direct_broadcasting_create_0", R.layout.b);
      sKeys.put("layout/livecast_activity_direct_broadcasting_edit_0", R.layout.c);
      sKeys.put("layout/livecast_activity_input_live_price_0", R.layout.d);
      sKeys.put("layout/livecast_activity_input_question_price_0", R.layout.e);
      sKeys.put("layout/livecast_activity_live_category_0", R.layout.f);
      sKeys.put("layout/livecast_activity_live_time_lenght_0", R.layout.g);
      sKeys.put("layout/livecast_activity_series_direct_broadcasting_time_schedule_0", R.layout.h);
    }
  }
}
