/*
 * Backs a list view with CourseWare entries: each row shows the text from a ware's e(), and a
 * click on its action view is reported to the listener set through setSelectedListener and then
 * tracked. Rows are recycled through a ViewHolder kept in the view's tag, so inflation and view
 * lookups happen only when a row is first created.
 */
package com.obvalia.course.courseware;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.course.R;

import java.util.ArrayList;

public class CourseWareListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<CourseWare> wares;
    /**
     * Optional; when null, clicks are still tracked but no selection is reported.
     */
    private OnCourseWareSelected selectedListener;

    public CourseWareListAdapter(Context context, ArrayList<CourseWare> wares) {
        this.context = context;
        this.wares = wares;
    }

    public void setSelectedListener(OnCourseWareSelected selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never asks getView or getItem for a
        // position in it.
        return wares == null ? 0 : wares.size();
    }

    @Override
    public Object getItem(int position) {
        return wares.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a new row is inflated and given a holder; a recycled view already carries one in
        // its tag, which is read back below.
        if (view == null) {
            ViewHolder holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.f0, null);
            holder.actionView = view.findViewById(R.id.M0);
            holder.nameView = view.findViewById(R.id.V1);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        CourseWare ware = (CourseWare) getItem(position);
        holder.nameView.setText(ware.e());
        // Set again on every bind because a recycled row may now show a different ware; the lambda
        // captures the ware for this position.
        holder.actionView.setOnClickListener(v -> onItemClick(ware, v));
        return view;
    }

    @SensorsDataInstrumented
    private void onItemClick(CourseWare ware, View v) {
        if (selectedListener != null) {
            selectedListener.onWareSelected(ware);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static class ViewHolder {
        private TextView nameView;
        private View actionView;
    }

    public interface OnCourseWareSelected {
        void onWareSelected(CourseWare ware);
    }
}
