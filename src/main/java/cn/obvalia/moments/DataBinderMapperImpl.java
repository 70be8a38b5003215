/*
 * Turns a view inflated from one of this module's two data-binding layouts into its binding
 * object, after checking the root tag against the layout id asked for. Any other layout is left to
 * the mappers from collectDependencies. One table, TAGS, maps tags to layout ids for both
 * getDataBinder and getLayoutId.
 */
package cn.obvalia.moments;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.moments.databinding.MomentsActivityCreateMomentBinding;
import cn.obvalia.moments.databinding.MomentsActivityTopicMonmentsBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the module's data-binding layouts to their binding classes; a layout's root carries the
 * tag "layout/NAME_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final HashMap<String, Integer> TAGS = new HashMap<>();

  static {
    TAGS.put("layout/d_0", R.layout.d);
    TAGS.put("layout/moments_activity_topic_monments_0", R.layout.moments_activity_topic_monments);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    Object tag = view.getTag();
    // containsKey is tested first, so get never returns null into the int comparison; a tag naming
    // another layout also yields null, e.g. a root tagged layout/d_0 asked for as
    // moments_activity_topic_monments.
    if (!TAGS.containsKey(tag) || TAGS.get(tag) != layoutId) {
      return null;
    }
    switch ((String) tag) {
      case "layout/d_0":
        return new MomentsActivityCreateMomentBinding(component, view);
      case "layout/moments_activity_topic_monments_0":
        return new MomentsActivityTopicMonmentsBinding(component, view);
      default:
        return null;
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    Integer layoutId = tag == null ? null : TAGS.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0, the _all variable, has a name here; any other id gives null.
    return localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
    return result;
  }
}
