/*
 * Maps the settings module's layout resource ids and layout tags to their binding classes for
 * Android data binding. A layout id is first turned into a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP. The inflated root's tag is then checked against the expected
 * "layout/<name>_0" string before the matching binding is built. Layouts missing from the table
 * give null, and collectDependencies names the base adapters mapper so the framework can ask it
 * too. The tag-to-id and BR-id-to-name tables sit in nested holder classes that load on first use.
 */
package com.obvalia.teacher.settings;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.teacher.settings.databinding.ActivityAcInputPhoneNumberBindingImpl;
import com.obvalia.teacher.settings.databinding.ActivityAcModifyGenderBindingImpl;
import com.obvalia.teacher.settings.databinding.ActivityAcModifyRecordingBindingImpl;
import com.obvalia.teacher.settings.databinding.ActivityAcModifySignBindingImpl;
import com.obvalia.teacher.settings.databinding.ActivityCheckVertifycodeBindingImpl;
import com.obvalia.teacher.settings.databinding.ActivityModifyCertificationBindingImpl;
import com.obvalia.teacher.settings.databinding.ActivityModifyCountryBindingImpl;
import com.obvalia.teacher.settings.databinding.ActivityModifyServicerTagsBindingImpl;
import com.obvalia.teacher.settings.databinding.CustomerSettingActivityModifyCustomerTagsBindingImpl;
import com.obvalia.teacher.settings.databinding.CustomerSettingActivityStudentAccountInfoBindingImpl;
import com.obvalia.teacher.settings.databinding.TeacherSettingsActivityAccountInfoServicerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves bindings for the account screens' layouts (several under their short names); unknown
 * layouts return null so other mappers can try them.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because the table's missing-key value is 0, which getDataBinder reads
   * as "not this module's layout". Adding a layout takes four matching edits: a fresh number here,
   * an entry in the static block, a case in the switch and a tag in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYACMODIFYGENDER = 1;

  private static final int LAYOUT_ACTIVITYACMODIFYSIGN = 2;

  private static final int LAYOUT_ACTIVITYMODIFYCERTIFICATION = 3;

  private static final int LAYOUT_ACTIVITYMODIFYCOUNTRY = 4;

  private static final int LAYOUT_ACTIVITYMODIFYSERVICERTAGS = 5;

  private static final int LAYOUT_CUSTOMERSETTINGACTIVITYMODIFYCUSTOMERTAGS = 6;

  private static final int LAYOUT_CUSTOMERSETTINGACTIVITYSTUDENTACCOUNTINFO = 7;

  private static final int LAYOUT_TEACHERSETTINGSACTIVITYACCOUNTINFOSERVICER = 8;

  private static final int LAYOUT_ACTIVITYACINPUTPHONENUMBER = 9;

  private static final int LAYOUT_ACTIVITYCHECKVERTIFYCODE = 10;

  private static final int LAYOUT_ACTIVITYACMODIFYRECORDING = 11;

  /**
   * The capacity of 11 matches the eleven entries below; it only sizes the first arrays, because
   * SparseIntArray grows as needed.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    // Resource ids are the keys and the local constants are the values, because the switch below
    // runs on these constants and not on resource ids.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ac_modify_gender, LAYOUT_ACTIVITYACMODIFYGENDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.d, LAYOUT_ACTIVITYACMODIFYSIGN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.f, LAYOUT_ACTIVITYMODIFYCERTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.g, LAYOUT_ACTIVITYMODIFYCOUNTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.i, LAYOUT_ACTIVITYMODIFYSERVICERTAGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.customer_setting_activity_modify_customer_tags, LAYOUT_CUSTOMERSETTINGACTIVITYMODIFYCUSTOMERTAGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.m, LAYOUT_CUSTOMERSETTINGACTIVITYSTUDENTACCOUNTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.o, LAYOUT_TEACHERSETTINGSACTIVITYACCOUNTINFOSERVICER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ac_input_phone_number, LAYOUT_ACTIVITYACINPUTPHONENUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_check_vertifycode, LAYOUT_ACTIVITYCHECKVERTIFYCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ac_modify_recording, LAYOUT_ACTIVITYACMODIFYRECORDING);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a layout id it does not hold, so that id fails the > 0 test
    // and reaches the null return at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked only for layouts this mapper knows. A known layout whose root has no
      // tag cannot be matched, so the method throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its own "_0" tag string; any other tag throws
      // IllegalArgumentException, and the received tag goes into the message.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYACMODIFYGENDER: {
          if ("layout/activity_ac_modify_gender_0".equals(tag)) {
            return new ActivityAcModifyGenderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ac_modify_gender is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACMODIFYSIGN: {
          if ("layout/activity_ac_modify_sign_0".equals(tag)) {
            return new ActivityAcModifySignBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ac_modify_sign is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMODIFYCERTIFICATION: {
          if ("layout/activity_modify_certification_0".equals(tag)) {
            return new ActivityModifyCertificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_modify_certification is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMODIFYCOUNTRY: {
          if ("layout/activity_modify_country_0".equals(tag)) {
            return new ActivityModifyCountryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_modify_country is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMODIFYSERVICERTAGS: {
          if ("layout/activity_modify_servicer_tags_0".equals(tag)) {
            return new ActivityModifyServicerTagsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_modify_servicer_tags is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMERSETTINGACTIVITYMODIFYCUSTOMERTAGS: {
          if ("layout/customer_setting_activity_modify_customer_tags_0".equals(tag)) {
            return new CustomerSettingActivityModifyCustomerTagsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for customer_setting_activity_modify_customer_tags is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMERSETTINGACTIVITYSTUDENTACCOUNTINFO: {
          if ("layout/customer_setting_activity_student_account_info_0".equals(tag)) {
            return new CustomerSettingActivityStudentAccountInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for customer_setting_activity_student_account_info is invalid. Received: " + tag);
        }
        case  LAYOUT_TEACHERSETTINGSACTIVITYACCOUNTINFOSERVICER: {
          if ("layout/teacher_settings_activity_account_info_servicer_0".equals(tag)) {
            return new TeacherSettingsActivityAccountInfoServicerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for teacher_settings_activity_account_info_servicer is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACINPUTPHONENUMBER: {
          if ("layout/activity_ac_input_phone_number_0".equals(tag)) {
            return new ActivityAcInputPhoneNumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ac_input_phone_number is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHECKVERTIFYCODE: {
          if ("layout/activity_check_vertifycode_0".equals(tag)) {
            return new ActivityCheckVertifycodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_check_vertifycode is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACMODIFYRECORDING: {
          if ("layout/activity_ac_modify_recording_0".equals(tag)) {
            return new ActivityAcModifyRecordingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ac_modify_recording is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids outside the table; null lets the framework try the mappers
    // listed by collectDependencies.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Every layout here has a single root, so none binds from several views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same "unknown" value that a missing key gives.
    if (tag == null) {
      return 0;
    }
    // This reverses the tag check in getDataBinder: "layout/activity_check_vertifycode_0" gives
    // R.layout.activity_check_vertifycode. A missing key gives a null Integer, and unboxing it
    // would throw, so null is tested first.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only BR._all (0) is registered, so id 0 gives "_all" and SparseArray.get returns null for
    // every other id.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new mapper instance is made on each call; nothing is cached here.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The JVM initializes a nested holder class on first access to sKeys, so this table is built
   * only when a name is first asked for.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(BR._all, "_all");
    }
  }

  /**
   * The tag strings here must match the ones tested in getDataBinder exactly, including the "_0"
   * suffix, or getLayoutId and getDataBinder will disagree about a layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout/activity_ac_modify_gender_0", R.layout.activity_ac_modify_gender);
      sKeys.put("layout/activity_ac_modify_sign_0", R.layout.d);
      sKeys.put("layout/activity_modify_certification_0", R.layout.f);
      sKeys.put("layout/activity_modify_country_0", R.layout.g);
      sKeys.put("layout/activity_modify_servicer_tags_0", R.layout.i);
      sKeys.put("layout/customer_setting_activity_modify_customer_tags_0", R.layout.customer_setting_activity_modify_customer_tags);
      sKeys.put("layout/customer_setting_activity_student_account_info_0", R.layout.m);
      sKeys.put("layout/teacher_settings_activity_account_info_servicer_0", R.layout.o);
      sKeys.put("layout/activity_ac_input_phone_number_0", R.layout.activity_ac_input_phone_number);
      sKeys.put("layout/activity_check_vertifycode_0", R.layout.activity_check_vertifycode);
      sKeys.put("layout/activity_ac_modify_recording_0", R.layout.activity_ac_modify_recording);
    }
  }
}
