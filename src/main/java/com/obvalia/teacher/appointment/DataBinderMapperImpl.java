/*
 * Maps this module's layout resources to their data-binding classes. A static table turns each
 * R.layout id into a local index from 1 to 7. getDataBinder looks up that index, checks that the
 * view's tag matches "layout/<name>_0" and builds the matching binding, returning null for layouts
 * not in the table. getLayoutId does the reverse lookup from tag to layout id, and
 * convertBrIdToString gives binding variable ids their names. collectDependencies returns the
 * mappers of the other modules this one depends on.
 */
package com.obvalia.teacher.appointment;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.teacher.appointment.databinding.ActivityAppointmentBindingImpl;
import com.obvalia.teacher.appointment.databinding.AppointmentAppointmentListHeaderBindingImpl;
import com.obvalia.teacher.appointment.databinding.AppointmentFragmentMyAppointmentBindingImpl;
import com.obvalia.teacher.appointment.databinding.ViewItemAppointmentListBindingImpl;
import com.obvalia.teacher.appointment.databinding.ViewItemAppointmentListLabelBindingImpl;
import com.obvalia.teacher.appointment.databinding.ViewItemAppointmentListPackBindingImpl;
import com.obvalia.teacher.appointment.databinding.ViewItemAppointmentListTipBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * "not a layout of this module".
   */
  private static final int LAYOUT_ACTIVITYAPPOINTMENT = 1;

  private static final int LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADER = 2;

  private static final int LAYOUT_APPOINTMENTFRAGMENTMYAPPOINTMENT = 3;

  private static final int LAYOUT_VIEWITEMAPPOINTMENTLIST = 4;

  private static final int LAYOUT_VIEWITEMAPPOINTMENTLISTLABEL = 5;

  private static final int LAYOUT_VIEWITEMAPPOINTMENTLISTPACK = 6;

  private static final int LAYOUT_VIEWITEMAPPOINTMENTLISTTIP = 7;

  /**
   * Sized for the seven layouts below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_appointment, LAYOUT_ACTIVITYAPPOINTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_appointment_list_header, LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_fragment_my_appointment, LAYOUT_APPOINTMENTFRAGMENTMYAPPOINTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_appointment_list, LAYOUT_VIEWITEMAPPOINTMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_appointment_list_label, LAYOUT_VIEWITEMAPPOINTMENTLISTLABEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_appointment_list_pack, LAYOUT_VIEWITEMAPPOINTMENTLISTPACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_appointment_list_tip, LAYOUT_VIEWITEMAPPOINTMENTLISTTIP);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.view_item_appointment_list gives 4, while a layout from another module
    // gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A bound layout's root must carry its generated tag; a missing tag throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAPPOINTMENT: {
          // The tag must match this exact string; any other value throws IllegalArgumentException
          // naming the layout and the tag received.
          if ("layout/activity_appointment_0".equals(tag)) {
            return new ActivityAppointmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_appointment is invalid. Received: " + tag);
        }
        case  LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADER: {
          if ("layout/appointment_appointment_list_header_0".equals(tag)) {
            return new AppointmentAppointmentListHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for appointment_appointment_list_header is invalid. Received: " + tag);
        }
        case  LAYOUT_APPOINTMENTFRAGMENTMYAPPOINTMENT: {
          if ("layout/appointment_fragment_my_appointment_0".equals(tag)) {
            return new AppointmentFragmentMyAppointmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for appointment_fragment_my_appointment is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMAPPOINTMENTLIST: {
          if ("layout/view_item_appointment_list_0".equals(tag)) {
            return new ViewItemAppointmentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_appointment_list is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMAPPOINTMENTLISTLABEL: {
          if ("layout/view_item_appointment_list_label_0".equals(tag)) {
            return new ViewItemAppointmentListLabelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_appointment_list_label is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMAPPOINTMENTLISTPACK: {
          if ("layout/view_item_appointment_list_pack_0".equals(tag)) {
            return new ViewItemAppointmentListPackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_appointment_list_pack is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMAPPOINTMENTLISTTIP: {
          if ("layout/view_item_appointment_list_tip_0".equals(tag)) {
            return new ViewItemAppointmentListTipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_appointment_list_tip is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts not in the lookup table.
    return null;
  }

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

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Unknown tags give null from the map, which becomes 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Id 0 maps to "_all"; ids not in the table give null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 8 matches the number of mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.obvalia.base.appointment.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.course.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseservice.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
    result.add(new com.obvalia.task_cache.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested class so its table is built the first time convertBrIdToString uses it, not when the
   * mapper class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(BR.info, "info");
      sKeys.put(BR.presenter, "presenter");
    }
  }

  /**
   * Reverse of the tag checks in getDataBinder: each "layout/<name>_0" tag maps back to its layout
   * id. The table is built on first use.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_appointment_0", R.layout.activity_appointment);
      sKeys.put("layout/appointment_appointment_list_header_0", R.layout.appointment_appointment_list_header);
      sKeys.put("layout/appointment_fragment_my_appointment_0", R.layout.appointment_fragment_my_appointment);
      sKeys.put("layout/view_item_appointment_list_0", R.layout.view_item_appointment_list);
      sKeys.put("layout/view_item_appointment_list_label_0", R.layout.view_item_appointment_list_label);
      sKeys.put("layout/view_item_appointment_list_pack_0", R.layout.view_item_appointment_list_pack);
      sKeys.put("layout/view_item_appointment_list_tip_0", R.layout.view_item_appointment_list_tip);
    }
  }
}
