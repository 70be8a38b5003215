/*
 * Binds a list of series lessons to rows showing index, title, date and time range. ButtonMode
 * chooses the buttons each row offers: playback status in read-only mode, an edit icon in edit
 * mode, and edit plus delete in root mode. Edit and playback taps are passed to listeners held by
 * the adapter, while delete removes the lesson from the list the adapter was given and refreshes.
 * Per-mode visibility is decided once, when a row is inflated; text, listeners and per-lesson
 * visibility are set on every bind.
 */
package com.obvalia.live.anchor.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.live.anchor.R;
import com.obvalia.live.common.model.SeriesDirectBroadcastingLesson;
import com.obvalia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Locale;

public class SeriesDirectBroadcastingTimeScheduleAdapter extends BaseAdapter {

    private static class ViewHolder {
        private ImageView deleteIcon;
        private ImageView editIcon;
        private TextView indexText;
        private TextView titleText;
        private TextView dateText;
        private TextView timeText;
        private TextView playbackText;
    }

    /**
     * Implemented by the host to open an editor for the tapped lesson.
     */
    public interface OnEditButtonClick {
        void onEdit(SeriesDirectBroadcastingLesson lesson);
    }

    public interface OnPlaybackButtonClick {
        void onPlayback(SeriesDirectBroadcastingLesson lesson);
    }

    public enum ButtonMode {
        kReadOnly,
        kEditMode,
        kRootMode
    }

    private final Context context;

    private final ArrayList<SeriesDirectBroadcastingLesson> lessons;

    private final ButtonMode buttonMode;

    /**
     * May be null; taps on edit are then only tracked.
     */
    private OnEditButtonClick editListener;

    private OnPlaybackButtonClick playbackListener;

    SeriesDirectBroadcastingTimeScheduleAdapter(Context context, ButtonMode buttonMode, ArrayList<SeriesDirectBroadcastingLesson> lessons) {
        this.context = context;
        this.lessons = lessons;
        this.buttonMode = buttonMode;
    }

    @SensorsDataInstrumented
    private void onPlaybackClick(SeriesDirectBroadcastingLesson lesson, View v) {
        // Without a listener the tap is only reported to the auto tracker.
        if (null != this.playbackListener) {
            this.playbackListener.onPlayback(lesson);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onEditClick(SeriesDirectBroadcastingLesson lesson, View v) {
        if (null != this.editListener) {
            this.editListener.onEdit(lesson);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onDeleteClick(SeriesDirectBroadcastingLesson lesson, View v) {
        // Removes the lesson from the shared list, so the host sees the deletion without a
        // callback. A lesson that isn't in the list is ignored.
        if (lessons.contains(lesson)) {
            lessons.remove(lesson);
            notifyDataSetChanged();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    void setEditListener(OnEditButtonClick listener) {
        this.editListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (null == this.lessons) {
            return 0;
        }

        return this.lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return this.lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row id is 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_item_series_lesson, null);
            viewHolder.deleteIcon = convertView.findViewById(R.id.iv_delete);
            viewHolder.editIcon = convertView.findViewById(R.id.iv_edit);
            viewHolder.indexText = convertView.findViewById(R.id.tv_index);
            viewHolder.titleText = convertView.findViewById(R.id.tv_lesson_title);
            viewHolder.dateText = convertView.findViewById(R.id.tv_lesson_date);
            viewHolder.timeText = convertView.findViewById(R.id.tv_lesson_time);
            viewHolder.playbackText = convertView.findViewById(R.id.tv_playback);

            // The mode never changes after construction, so setting these views only at inflation
            // holds for recycled rows too.
            if (this.buttonMode == ButtonMode.kReadOnly) {
                viewHolder.playbackText.setVisibility(View.VISIBLE);
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.editIcon.setVisibility(View.GONE);
            } else if (this.buttonMode == ButtonMode.kEditMode){
                viewHolder.playbackText.setVisibility(View.GONE);
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.editIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.playbackText.setVisibility(View.GONE);
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                viewHolder.editIcon.setVisibility(View.VISIBLE);
            }

            convertView.setTag(viewHolder);
        }

        // Read back for both new and recycled rows, since a new row's tag was just set.
        viewHolder = (ViewHolder) convertView.getTag();
        final SeriesDirectBroadcastingLesson lesson = (SeriesDirectBroadcastingLesson) this.getItem(position);

        // The shown index is 1-based: position 0 shows 1.
        viewHolder.indexText.setText(String.format(Locale.getDefault(), "%d", position + 1));
        viewHolder.titleText.setText(lesson.getTitle());
        // Lesson times are seconds; TimeUtil.formatTime is given milliseconds, multiplied as long.
        viewHolder.dateText.setText(TimeUtil.formatTime(lesson.getStartTime() * 1000L, "MM-dd"));
        // Start and end are both shown as HH:mm, for example 09:00 - 10:00. The end comes from the
        // lesson itself.
        viewHolder.timeText.setText(String.format(Locale.getDefault(), "%s - %s", TimeUtil.formatTime(lesson.getStartTime() * 1000L, "HH:mm"), TimeUtil.formatTime(lesson.getEndTime() * 1000L, "HH:mm")));

        // In read-only mode, video processing takes precedence over playback. A row with neither
        // hides the label and drops any listener left from reuse.
        if (this.buttonMode == ButtonMode.kReadOnly) {
            if (lesson.isVideoInProcessing()) {
                viewHolder.playbackText.setVisibility(View.VISIBLE);
                viewHolder.playbackText.setTextColor(this.context.getResources().getColor(R.color.color_video_processing));
                viewHolder.playbackText.setText(this.context.getString(R.string.video_processing));
                // The listener is cleared so a recycled row that once offered playback no longer
                // reacts.
                viewHolder.playbackText.setOnClickListener(null);
            } else if (lesson.canPlayback()) {
                viewHolder.playbackText.setVisibility(View.VISIBLE);
                viewHolder.playbackText.setTextColor(this.context.getResources().getColor(R.color.color_playback));
                viewHolder.playbackText.setText(this.context.getString(R.string.playback));
                viewHolder.playbackText.setOnClickListener(v -> {
                    onPlaybackClick(lesson, v);
                });
            } else {
                viewHolder.playbackText.setVisibility(View.GONE);
                viewHolder.playbackText.setOnClickListener(null);
            }
        } else {
            // Listeners are rebound on every bind so they capture this row's lesson.
            viewHolder.editIcon.setOnClickListener(v -> {
                onEditClick(lesson, v);
            });

            // The delete icon is visible only in root mode, so only then does it get a listener.
            if (this.buttonMode == ButtonMode.kRootMode) {
                viewHolder.deleteIcon.setOnClickListener(v -> {
                    onDeleteClick(lesson, v);
                });
            }

            // In edit mode the edit icon follows canEdit on each bind, overriding the visibility
            // set at inflation.
            if (this.buttonMode == ButtonMode.kEditMode) {
                if (lesson.canEdit()) {
                    viewHolder.editIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.editIcon.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }
}
