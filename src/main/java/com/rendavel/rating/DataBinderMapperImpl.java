/*
 * Maps data-binding layout tags to layout ids and creates bindings for the two rating detail
 * layouts. getDataBinder builds a binding only when the requested layout id and the root view's
 * tag match the same layout; any other pair gives null. getLayoutId is the reverse lookup from tag
 * to id, through a static table filled once at class load. Multi-root bindings, id names and
 * dependent mappers return null or an empty list.
 */
package com.rendavel.rating;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.rating.databinding.ActivityRatingDetailForTeacherBindingImpl;
import com.rendavel.rating.databinding.FragmentRatingDetailForTeacherBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the bindings of the rating layouts by their root tags.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Root tag to layout id; read only by getLayoutId.
     */
    private static final java.util.HashMap<String, Integer> sLayoutIds = new java.util.HashMap<>();

    static {
        sLayoutIds.put("layout/activity_rating_detail_for_teacher_0", R.layout.activity_rating_detail_for_teacher);
        sLayoutIds.put("layout/fragment_rating_detail_for_teacher_0", R.layout.fragment_rating_detail_for_teacher);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // The tag check confirms the view is that layout's root. A view inflated from another
        // layout under the same id request gets null rather than a binding that would cast the
        // wrong children.
        if (layoutId == R.layout.activity_rating_detail_for_teacher && "layout/activity_rating_detail_for_teacher_0".equals(tag)) {
            return new ActivityRatingDetailForTeacherBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_rating_detail_for_teacher && "layout/fragment_rating_detail_for_teacher_0".equals(tag)) {
            return new FragmentRatingDetailForTeacherBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null or unknown tag maps to 0.
        Integer id = tag == null ? null : sLayoutIds.get(tag);
        return id == null ? 0 : id;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return new ArrayList<>();
    }
}
