/*
 * Maps a layout id and its inflated root to the binding of the teacher's "My" tab layout.
 * getDataBinder goes from the platform id through the sparse array to a local constant, checks the
 * root's tag and builds the binding; getLayoutId goes the other way, from a tag through the nested
 * map to the platform id. Both tables hold the same one layout and must be kept in step. The base
 * adapters mapper is listed as a dependency so its layouts resolve too.
 */
package com.rendavel.my;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.my.databinding.FragmentMyServicerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves the binding of the "My" module's one data binding layout; other layouts return null so
 * other mappers can try them.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Must stay positive: 0 is the sparse array's answer for an unknown layout.
   */
  private static final int LAYOUT_FRAGMENTMYSERVICER = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_servicer, LAYOUT_FRAGMENTMYSERVICER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id missing from the table yields 0 and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        // A root without a tag cannot be checked, so a matched layout fails hard instead of
        // returning null.
        throw new RuntimeException("view must have a tag");
      }
      if (localizedLayoutId == LAYOUT_FRAGMENTMYSERVICER) {
        // The expected tag carries the layout name and root index 0; any other tag throws rather
        // than binding mismatched views.
        if ("layout/fragment_my_servicer_0".equals(tag)) {
          return new FragmentMyServicerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_servicer is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The layout has a single root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag not in the map gives 0, matching the not-found value used by getDataBinder.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/fragment_my_servicer_0", R.layout.fragment_my_servicer);
    }
  }
}
