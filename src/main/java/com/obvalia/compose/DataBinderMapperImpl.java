package com.obvalia.compose;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.compose.databinding.ComposeFragmentSampleBindingImpl;

import java.util.ArrayList;
import java.util.List;

/** Resolves the binding of the compose module's one layout, compose_fragment_sample. */
public class DataBinderMapperImpl extends DataBinderMapper {

  private static final String TAG_COMPOSE_FRAGMENT_SAMPLE = "layout/compose_fragment_sample_0";

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId != R.layout.compose_fragment_sample) {
      return null;
    }
    Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    if (TAG_COMPOSE_FRAGMENT_SAMPLE.equals(tag)) {
      return new ComposeFragmentSampleBindingImpl(component, view);
    }
    throw new IllegalArgumentException("The tag for compose_fragment_sample is invalid. Received: " + tag);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The layout has a single root, so it never binds from several views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return TAG_COMPOSE_FRAGMENT_SAMPLE.equals(tag) ? R.layout.compose_fragment_sample : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only the default id 0 ("_all") exists; the layout declares no variables.
    return localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    return new ArrayList<DataBinderMapper>();
  }
}
