/*
 * Maps the course module's one data-binding layout, activity_category_detail_multi_class, to
 * ActivityCategoryDetailMultiClassBindingImpl; every other layout, tag or id gets null or 0.
 */
package com.obvalia.course;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.course.databinding.ActivityCategoryDetailMultiClassBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The data-binding mapper of the course module: the small-class category page's layout. It
 * depends on no other mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The tag expected on the layout's root view; getLayoutId maps it back to the layout id.
     */
    private static final String kCategoryDetailTag = "layout/activity_category_detail_multi_class_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Both the layout id and the view's tag must match; a view with another tag or none gets
        // null.
        if (layoutId == R.layout.activity_category_detail_multi_class && kCategoryDetailTag.equals(view.getTag())) {
            return new ActivityCategoryDetailMultiClassBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout here has several roots, so any array of views gets null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Any other tag, null included, yields 0.
        return kCategoryDetailTag.equals(tag) ? R.layout.activity_category_detail_multi_class : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // No other mappers are returned, so lookups end at this one.
        return new ArrayList<>(0);
    }
}
