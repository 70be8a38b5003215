/*
 * Turns an inflated report layout into its binding class, and a root tag back into a layout id.
 * getDataBinder builds a binding only when the layout id and the root view's tag name the same
 * layout. sLayoutIds serves the reverse lookup in getLayoutId. The mapper binds no variable names,
 * offers no multi-root bindings and lists no dependent mappers.
 */
package com.obvalia.report;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.report.databinding.ActivityReportStudentBindingImpl;
import com.obvalia.report.databinding.ActivityReportStudentHistoryBindingImpl;
import com.obvalia.report.databinding.ViewItemReportStudentHistoryBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the bindings of the report layouts by their root tags.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are the root tags ending in "_0" that getDataBinder also checks; values are the layout
     * ids that getLayoutId returns.
     */
    private static final java.util.HashMap<String, Integer> sLayoutIds = new java.util.HashMap<>();

    static {
        sLayoutIds.put("layout/activity_report_student_0", R.layout.activity_report_student);
        sLayoutIds.put("layout/activity_report_student_history_0", R.layout.activity_report_student_history);
        sLayoutIds.put("layout/view_item_report_student_history_0", R.layout.view_item_report_student_history);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag is read once. A layout id whose tag belongs to another layout falls through
        // every branch and yields null rather than an error.
        Object tag = view.getTag();
        if (layoutId == R.layout.activity_report_student && "layout/activity_report_student_0".equals(tag)) {
            return new ActivityReportStudentBindingImpl(component, view);
        }
        if (layoutId == R.layout.activity_report_student_history && "layout/activity_report_student_history_0".equals(tag)) {
            return new ActivityReportStudentHistoryBindingImpl(component, view);
        }
        if (layoutId == R.layout.view_item_report_student_history && "layout/view_item_report_student_history_0".equals(tag)) {
            return new ViewItemReportStudentHistoryBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag skips the map. Any tag without an entry, such as "layout/other_0", also ends
        // as 0.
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
