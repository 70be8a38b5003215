/*
 * Lists seven fixed lengths as radio rows and checks the one matching the value passed in. Tapping
 * a row returns that value to the host activity under the time_length key and closes it. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.obvalia.live.anchor.create;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.live.anchor.R;
import com.obvalia.utils.AndroidPlatformUtil;

public class SelectTimeLengthAdapter extends BaseAdapter {
    private final int[] durations;

    private final Activity activity;

    /**
     * Index into durations of the row that starts checked. It stays 1 (the 30 entry) when the
     * passed value matches none, for example 45.
     */
    private int selectedIndex = 1;

    SelectTimeLengthAdapter(Activity activity, int duration) {
        this.durations = new int[]{15, 30, 60, 90, 120, 150, 180};
        this.activity = activity;

        for (int i = 0; i < durations.length; i++) {
            if (durations[i] == duration) {
                selectedIndex = i;
                break;
            }
        }
    }

    static class ViewHolder {
        RadioButton radioButton;
        TextView label;
        View container;
    }

    /**
     * The result is set before finish so the caller receives it. The click is then reported to the
     * auto tracker.
     */
    @SensorsDataInstrumented
    private void onRowClick(int position, View v) {
        Intent intent = new Intent();
        intent.putExtra("time_length", durations[position]);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getCount() {
        return durations.length;
    }

    @Override
    public Object getItem(int i) {
        // Label text: 60 gets the Chinese minute suffix on a Chinese locale and becomes "60mins"
        // otherwise. getView casts it back to String.
        return durations[i] + (AndroidPlatformUtil.isChineseLanguage() ? "分钟" : "mins");
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions plus one.
        return i + 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.view_item_time_length, null);
            viewHolder.radioButton = view.findViewById(R.id.rb_time_length);
            viewHolder.label = view.findViewById(R.id.tv_time_length);
            viewHolder.container = view.findViewById(R.id.vg_time_length_item);
            view.setTag(viewHolder);
            // Fixed row height of 45 dp, converted to pixels. It is set once, when the row is
            // inflated.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AndroidPlatformUtil.dpToPx(45.0F, activity)));
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final String item = (String) getItem(i);
        // The checked state is set on every bind, because a recycled row keeps the previous row's
        // state.
        viewHolder.radioButton.setChecked(i == selectedIndex);
        viewHolder.label.setText(item);
        // A new listener on each bind captures this row's index, so a recycled row never returns
        // the value of the row it last showed.
        viewHolder.container.setOnClickListener(v -> onRowClick(i, v));
        return view;
    }
}
