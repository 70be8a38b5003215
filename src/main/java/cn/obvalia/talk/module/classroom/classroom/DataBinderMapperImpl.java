/*
 * Maps the single layout online_class_room_user_view to its binding class. getDataBinder() checks
 * the layout id and then the root's tag, and getLayoutId() does the reverse lookup from that tag.
 * The mapper of the base adapters library is listed as a dependency, so its mappings are consulted
 * too.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.module.classroom.classroom.databinding.OnlineClassRoomUserViewBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final String TAG = "layout/online_class_room_user_view_0";

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId != R.layout.online_class_room_user_view) {
      return null;
    }
    Object tag = view.getTag();
    // The root must carry exactly this tag; any other tag with the right layout id throws rather
    // than returning null.
    if (TAG.equals(tag)) {
      return new OnlineClassRoomUserViewBindingImpl(component, view);
    }
    throw new IllegalArgumentException("The tag for online_class_room_user_view is invalid. Received: " + tag);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The layout has a single root, so a multi-root lookup finds nothing.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return TAG.equals(tag) ? R.layout.online_class_room_user_view : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // BR id 0 is the "_all" id; no other ids exist here.
    return localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
