/*
 * Resolves data-binding classes for this module's layouts. getDataBinder turns a layout resource
 * id into a local code through layoutCodes, checks the root view's tag against that layout's
 * expected tag and builds the matching binding class. getLayoutId goes the other way, from tag to
 * layout id, and convertBrIdToString names the variable ids declared in BR. collectDependencies
 * lists two further mappers to be consulted with this one. layoutCodes and the two static lookups
 * are filled once, when each class is loaded, and are only read afterwards.
 */
package com.rendavel.profile;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.profile.databinding.ViewHeaderServicerProfileJuniorBindingImpl;
import com.rendavel.profile.databinding.ViewHeaderServicerProfileDetailBindingImpl;
import com.rendavel.profile.databinding.ViewHeaderCustomerProfileBindingImpl;
import com.rendavel.profile.databinding.ViewServicerProfileDetailFragmentBindingImpl;
import com.rendavel.profile.databinding.ViewCustomerProfileDetailFragmentBindingImpl;
import com.rendavel.profile.databinding.ViewItemTeacherCertificationBindingImpl;
import com.rendavel.profile.databinding.ItemFollowedTeacherEmptyBindingImpl;
import com.rendavel.profile.databinding.ItemFollowedTeacherTitleBindingImpl;
import com.rendavel.profile.databinding.FollowItemFollowedTeacherBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource id to a local code from 1 to 9. A layout missing here reads as 0, the
   * SparseIntArray default, and gets no binding from this mapper.
   */
  private static final android.util.SparseIntArray layoutCodes = new android.util.SparseIntArray(9);

  static {
    layoutCodes.put(R.layout.view_header_servicer_profile_junior, 1);
    layoutCodes.put(R.layout.view_header_servicer_profile_detail, 2);
    layoutCodes.put(R.layout.view_header_customer_profile, 3);
    layoutCodes.put(R.layout.view_servicer_profile_detail_fragment, 4);
    layoutCodes.put(R.layout.view_customer_profile_detail_fragment, 5);
    layoutCodes.put(R.layout.view_item_teacher_certification, 6);
    layoutCodes.put(R.layout.item_followed_teacher_empty, 7);
    layoutCodes.put(R.layout.item_followed_teacher_title, 8);
    layoutCodes.put(R.layout.follow_item_followed_teacher, 9);
    // R.layout.w is the teacher header (2) under its short name.
    layoutCodes.put(R.layout.w, 2);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.view_header_customer_profile gives 3, and only the tag
    // "layout/view_header_customer_profile_0" then yields ViewHeaderCustomerProfileBindingImpl.
    // R.layout.w gives 2, so a view inflated from it must carry the detail header's tag.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if (localizedLayoutId > 0) {
      Object tag = view.getTag();
      // An untagged root of a mapped layout throws instead of returning null; only unmapped
      // layouts return null.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every code put into layoutCodes is one of 1 to 9, so each positive code meets a case below
      // and either returns a binding or throws.
      switch(localizedLayoutId) {
        case 1: {
          if ("layout/view_header_servicer_profile_junior_0".equals(tag)) {
            return new ViewHeaderServicerProfileJuniorBindingImpl(component, view);
          }
          // Any tag other than the exact string above throws, for example the same name ending in
          // _1 instead of _0.
          throw new IllegalArgumentException("The tag for view_header_servicer_profile_junior is invalid. Received: " + tag);
        }
        case 2: {
          if ("layout/view_header_servicer_profile_detail_0".equals(tag)) {
            return new ViewHeaderServicerProfileDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_header_servicer_profile_detail is invalid. Received: " + tag);
        }
        case 3: {
          if ("layout/view_header_customer_profile_0".equals(tag)) {
            return new ViewHeaderCustomerProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_header_customer_profile is invalid. Received: " + tag);
        }
        case 4: {
          if ("layout/view_servicer_profile_detail_fragment_0".equals(tag)) {
            return new ViewServicerProfileDetailFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_servicer_profile_detail_fragment is invalid. Received: " + tag);
        }
        case 5: {
          if ("layout/view_customer_profile_detail_fragment_0".equals(tag)) {
            return new ViewCustomerProfileDetailFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_customer_profile_detail_fragment is invalid. Received: " + tag);
        }
        case 6: {
          if ("layout/view_item_teacher_certification_0".equals(tag)) {
            return new ViewItemTeacherCertificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_teacher_certification is invalid. Received: " + tag);
        }
        case 7: {
          if ("layout/item_followed_teacher_empty_0".equals(tag)) {
            return new ItemFollowedTeacherEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_followed_teacher_empty is invalid. Received: " + tag);
        }
        case 8: {
          if ("layout/item_followed_teacher_title_0".equals(tag)) {
            return new ItemFollowedTeacherTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_followed_teacher_title is invalid. Received: " + tag);
        }
        case 9: {
          if ("layout/follow_item_followed_teacher_0".equals(tag)) {
            return new FollowItemFollowedTeacherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for follow_item_followed_teacher is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutCodes has no entry for layoutId.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This mapper builds no binding from an array of root views, so it returns null for every
    // layout id.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // With no tag there is no layout: 0 is returned, the same as for a tag the table lacks.
    if (tag == null) {
      return 0;
    }
    // R.layout.w has no tag entry, so this lookup never returns it; the detail header's tag maps
    // to R.layout.view_header_servicer_profile_detail instead.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an id outside 0 to 2. Ids 1 and 2 mirror BR.item and
    // BR.presenter, and 0 is "_all".
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Adds the androidx base adapters' mapper and the com.obvalia.talk.baseui mapper, so bindings
    // those know are found alongside this module's.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
    return result;
  }

  /**
   * Names for the BR ids, read by convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "presenter");
    }
  }

  /**
   * Maps a tag to a layout resource id for getLayoutId. It covers the same nine layouts as
   * layoutCodes, but has no entry for R.layout.w.
   */
  private static class InnerLayoutIdLookup {
    static final java.util.HashMap<String, Integer> sKeys = new java.util.HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/view_header_servicer_profile_junior_0", R.layout.view_header_servicer_profile_junior);
      sKeys.put("layout/view_header_servicer_profile_detail_0", R.layout.view_header_servicer_profile_detail);
      sKeys.put("layout/view_header_customer_profile_0", R.layout.view_header_customer_profile);
      sKeys.put("layout/view_servicer_profile_detail_fragment_0", R.layout.view_servicer_profile_detail_fragment);
      sKeys.put("layout/view_customer_profile_detail_fragment_0", R.layout.view_customer_profile_detail_fragment);
      sKeys.put("layout/view_item_teacher_certification_0", R.layout.view_item_teacher_certification);
      sKeys.put("layout/item_followed_teacher_empty_0", R.layout.item_followed_teacher_empty);
      sKeys.put("layout/item_followed_teacher_title_0", R.layout.item_followed_teacher_title);
      sKeys.put("layout/follow_item_followed_teacher_0", R.layout.follow_item_followed_teacher);
    }
  }
}
