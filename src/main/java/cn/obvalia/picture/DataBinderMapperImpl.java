/*
 * Resolves a layout id to a binding class in two steps: a sparse table maps each known layout
 * resource to a small local constant, then the root tag must match the one tag that constant
 * accepts. getLayoutId goes the other way, from tag to resource id, and convertBrIdToString names
 * variable ids; both use nested lookup tables built on first access. Layouts this module does not
 * know return null and are left to the base adapters' mapper from collectDependencies.
 */
package cn.obvalia.picture;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.picture.databinding.ActivitySelectPicturesBindingImpl;
import cn.obvalia.picture.databinding.ActivityShowBigPictureBindingImpl;
import cn.obvalia.picture.databinding.FragmentSelectPicturesBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves bindings for the picture module's layouts; unknown layouts return null so other
 * mappers can try them.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
   * means the layout is not this module's.
   */
  private static final int LAYOUT_ACTIVITYSELECTPICTURES = 1;

  private static final int LAYOUT_ACTIVITYSHOWBIGPICTURE = 2;

  private static final int LAYOUT_FRAGMENTSELECTPICTURES = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    // R.layout.c is the same layout as activity_select_pictures, under its short name.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.c, LAYOUT_ACTIVITYSELECTPICTURES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_pictures, LAYOUT_ACTIVITYSELECTPICTURES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_show_big_picture, LAYOUT_ACTIVITYSHOWBIGPICTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_pictures, LAYOUT_FRAGMENTSELECTPICTURES);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: a layout id from another module gives 0, skips the tag checks and returns null;
    // R.layout.c gives 1, the same as activity_select_pictures.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag fails with an exception, unlike an unknown layout,
      // which returns null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSELECTPICTURES: {
          // The tag must be exactly layout/activity_select_pictures_0, so a view inflated from
          // R.layout.c is bound only if its root carries that same tag; any other tag throws.
          if ("layout/activity_select_pictures_0".equals(tag)) {
            return new ActivitySelectPicturesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_pictures is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHOWBIGPICTURE: {
          if ("layout/activity_show_big_picture_0".equals(tag)) {
            return new ActivityShowBigPictureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_show_big_picture is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTPICTURES: {
          if ("layout/fragment_select_pictures_0".equals(tag)) {
            return new FragmentSelectPicturesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_pictures is invalid. Received: " + tag);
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
    if (tag == null) {
      return 0;
    }
    // Only the three tags in InnerLayoutIdLookup resolve; R.layout.c has no tag of its own there,
    // and any other tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids other than 0 and 1.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.fragment, "fragment");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_select_pictures_0", R.layout.activity_select_pictures);
      sKeys.put("layout/activity_show_big_picture_0", R.layout.activity_show_big_picture);
      sKeys.put("layout/fragment_select_pictures_0", R.layout.fragment_select_pictures);
    }
  }
}
