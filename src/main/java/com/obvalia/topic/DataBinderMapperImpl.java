/*
 * Resolves the module's six data-binding layouts. TAGS ties each root tag "layout/NAME_0" to its
 * layout id. getDataBinder checks a view's tag against the expected layout before it builds the
 * matching binding, and getLayoutId answers the reverse lookup from tag to id. collectDependencies
 * hands on two further mappers, so lookups can also reach layouts and ids kept in those modules.
 */
package com.obvalia.topic;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.topic.databinding.ActivityTopicListBinding;
import com.obvalia.topic.databinding.ViewItemTopicListBinding;
import com.obvalia.topic.databinding.ActivityTopicDetailBinding;
import com.obvalia.topic.databinding.ActivityTopicTeacherListBinding;
import com.obvalia.topic.databinding.ViewHeaderTopicDetailBinding;
import com.obvalia.topic.databinding.ViewItemTopicTeacherBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the module's data-binding layouts to their binding classes; a layout's root carries the
 * tag "layout/NAME_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Filled once in the static block. It is read by both the tag check in getDataBinder and
   * getLayoutId, so a new layout needs an entry here as well as a case in the switch.
   */
  private static final HashMap<String, Integer> TAGS = new HashMap<>();

  static {
    TAGS.put("layout/activity_topic_list_0", R.layout.activity_topic_list);
    TAGS.put("layout/view_item_topic_list_0", R.layout.view_item_topic_list);
    TAGS.put("layout/activity_topic_detail_0", R.layout.activity_topic_detail);
    TAGS.put("layout/activity_topic_teacher_list_0", R.layout.activity_topic_teacher_list);
    TAGS.put("layout/view_header_topic_detail_0", R.layout.view_header_topic_detail);
    TAGS.put("layout/view_item_topic_teacher_0", R.layout.view_item_topic_teacher);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    Object tag = view.getTag();
    // A view whose tag is missing, unknown, or belongs to another layout gets null. For example, a
    // view tagged "layout/view_item_topic_list_0" that is asked for R.layout.activity_topic_list
    // gets null. The check also keeps null away from the String cast and switch below, since a
    // switch on a null String throws.
    if (!TAGS.containsKey(tag) || TAGS.get(tag) != layoutId) {
      return null;
    }
    // Reached only with a tag present in TAGS, so each key has a case here and default is left for
    // a key added to TAGS without one.
    switch ((String) tag) {
      case "layout/activity_topic_list_0":
        return new ActivityTopicListBinding(component, view);
      case "layout/view_item_topic_list_0":
        return new ViewItemTopicListBinding(component, view);
      case "layout/activity_topic_detail_0":
        return new ActivityTopicDetailBinding(component, view);
      case "layout/activity_topic_teacher_list_0":
        return new ActivityTopicTeacherListBinding(component, view);
      case "layout/view_header_topic_detail_0":
        return new ViewHeaderTopicDetailBinding(component, view);
      case "layout/view_item_topic_teacher_0":
        return new ViewItemTopicTeacherBinding(component, view);
      default:
        return null;
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Always null, so none of these layouts can be bound from an array of root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag yields 0 rather than null, because the method returns an int.
    Integer layoutId = tag == null ? null : TAGS.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 has a name, "_all"; every other id gives null.
    return localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Two mappers are added: the base adapters mapper and the baseui module's mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
    return result;
  }
}
