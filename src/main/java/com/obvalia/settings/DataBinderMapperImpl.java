/*
 * Maps the settings module's six data-binding layouts to their binding classes and back.
 * getDataBinder turns a layout id into a small local code through INTERNAL_LAYOUT_ID_LOOKUP,
 * checks the root view's tag against the expected "layout/..._0" string, and then builds the
 * matching binding. getLayoutId reverses this through InnerLayoutIdLookup, and convertBrIdToString
 * names BR ids through InnerBrLookup. The two layout tables must list the same layouts, and codes
 * 1 to 6 must match the switch cases.
 */
package com.obvalia.settings;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.settings.databinding.ActivityMediaPlayerSelectBindingImpl;
import com.obvalia.settings.databinding.ActivtiyChangeLanguageBindingImpl;
import com.obvalia.settings.databinding.FragmentChangeLanguageBindingImpl;
import com.obvalia.settings.databinding.FragmentSettingBindingImpl;
import com.obvalia.settings.databinding.FragmentUniversalBindingImpl;
import com.obvalia.settings.databinding.ItemLanguageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves bindings for the settings screens' layouts; unknown layouts return null so other
 * mappers can try them.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for an absent key, and
   * getDataBinder treats 0 as a layout that is not its own.
   */
  private static final int LAYOUT_ACTIVITYMEDIAPLAYERSELECT = 1;

  private static final int LAYOUT_ACTIVTIYCHANGELANGUAGE = 2;

  private static final int LAYOUT_FRAGMENTCHANGELANGUAGE = 3;

  private static final int LAYOUT_FRAGMENTSETTING = 4;

  private static final int LAYOUT_FRAGMENTUNIVERSAL = 5;

  private static final int LAYOUT_ITEMLANGUAGE = 6;

  /**
   * Keyed by resource layout id. The initial capacity of 6 is the number of layouts.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_media_player_select, LAYOUT_ACTIVITYMEDIAPLAYERSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activtiy_change_language, LAYOUT_ACTIVTIYCHANGELANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_change_language, LAYOUT_FRAGMENTCHANGELANGUAGE);
    // The fragment_setting entry uses R.layout.i as its layout id, and the tag table below uses
    // the same id for "layout/fragment_setting_0".
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.i, LAYOUT_FRAGMENTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_universal, LAYOUT_FRAGMENTUNIVERSAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_language, LAYOUT_ITEMLANGUAGE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: the id of item_language gives 6 and reaches the LAYOUT_ITEMLANGUAGE case, while an
    // id from another module gives 0 and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // For a known layout, a missing tag is an error rather than a fallthrough, because the tag
      // is what confirms which layout the view was inflated from.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMEDIAPLAYERSELECT: {
          if ("layout/activity_media_player_select_0".equals(tag)) {
            return new ActivityMediaPlayerSelectBindingImpl(component, view);
          }
          // A tag for another layout, such as "layout/item_language_0" arriving in this case,
          // throws with the tag received.
          throw new IllegalArgumentException("The tag for activity_media_player_select is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVTIYCHANGELANGUAGE: {
          if ("layout/activtiy_change_language_0".equals(tag)) {
            return new ActivtiyChangeLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activtiy_change_language is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANGELANGUAGE: {
          if ("layout/fragment_change_language_0".equals(tag)) {
            return new FragmentChangeLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_language is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTING: {
          if ("layout/fragment_setting_0".equals(tag)) {
            return new FragmentSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUNIVERSAL: {
          if ("layout/fragment_universal_0".equals(tag)) {
            return new FragmentUniversalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_universal is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLANGUAGE: {
          if ("layout/item_language_0".equals(tag)) {
            return new ItemLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_language is invalid. Received: " + tag);
        }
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
    // A null tag returns 0 without touching the map, and unknown tags also return 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 3 give their BR field names. SparseArray.get returns null for any other id.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The only dependency is the library's base adapters mapper, returned in a new list on each
    // call.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Sized for the four BR ids. The keys are the BR constants, so renumbering BR changes the
     * names returned.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.clickListener, "clickListener");
      sKeys.put(BR.item, "item");
      sKeys.put(BR.presenter, "presenter");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Maps each root tag to its resource layout id, covering the same six layouts as
     * INTERNAL_LAYOUT_ID_LOOKUP.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_media_player_select_0", R.layout.activity_media_player_select);
      sKeys.put("layout/activtiy_change_language_0", R.layout.activtiy_change_language);
      sKeys.put("layout/fragment_change_language_0", R.layout.fragment_change_language);
      sKeys.put("layout/fragment_setting_0", R.layout.i);
      sKeys.put("layout/fragment_universal_0", R.layout.fragment_universal);
      sKeys.put("layout/item_language_0", R.layout.item_language);
    }
  }
}
