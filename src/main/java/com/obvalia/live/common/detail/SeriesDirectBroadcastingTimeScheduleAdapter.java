/*
 * Binds a list of lessons to rows that show a 1-based index, the title, the start date and a
 * start-to-end time range. ButtonMode decides which action buttons appear: read-only mode shows
 * playback, edit mode shows edit, and root mode shows both edit and delete. Each button's base
 * visibility is set once when a row is inflated, then adjusted for each lesson when the row is
 * bound. Clicks go through private handlers that call the registered listener and record the click
 * with the auto-track helper. The constructor keeps the caller's list reference, so a delete
 * removes the lesson from that same list.
 */
package com.obvalia.live.common.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.live.common.model.SeriesDirectBroadcastingLesson;
import com.obvalia.livebroadcast.R;
import com.obvalia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Locale;

public class SeriesDirectBroadcastingTimeScheduleAdapter extends BaseAdapter {

    /**
     * Holds the child views looked up once per inflated row, so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        private TextView indexText;
        private TextView titleText;
        private TextView dateText;
        private TextView timeText;
        private TextView playbackButton;
        private ImageView editButton;
        private ImageView deleteButton;
    }

    private final Context context;
    private final ArrayList<SeriesDirectBroadcastingLesson> lessons;
    /**
     * Final, so the base visibilities set when a row is inflated stay consistent with the per-bind
     * logic used on recycled rows.
     */
    private final ButtonMode buttonMode;

    private OnPlaybackButtonClick playbackListener;
    private OnEditButtonClick editListener;

    public enum ButtonMode {
        kReadOnly,
        kEditMode,
        kRootMode,
    }

    /**
     * lessons may be null; getCount then returns 0, so getView and getItem are never reached for
     * it.
     */
    SeriesDirectBroadcastingTimeScheduleAdapter(Context context,
                                                ButtonMode buttonMode,
                                                ArrayList<SeriesDirectBroadcastingLesson> lessons) {
        this.context = context;
        this.lessons = lessons;
        this.buttonMode = buttonMode;
    }

    public interface OnPlaybackButtonClick {
        void onPlayback(com.obvalia.live.common.model.SeriesDirectBroadcastingLesson lesson);
    }

    public interface OnEditButtonClick {
        void onEdit(com.obvalia.live.common.model.SeriesDirectBroadcastingLesson lesson);
    }

    void setPlaybackListener(OnPlaybackButtonClick listener) {
        this.playbackListener = listener;
    }

    @Override
    public int getCount() {
        if (lessons == null) {
            return 0;
        }
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.u, null);
            viewHolder.deleteButton = convertView.findViewById(R.id.u);
            viewHolder.editButton = convertView.findViewById(R.id.v);
            viewHolder.indexText = convertView.findViewById(R.id.P0);
            viewHolder.titleText = convertView.findViewById(R.id.Z0);
            viewHolder.dateText = convertView.findViewById(R.id.t0);
            viewHolder.timeText = convertView.findViewById(R.id.W0);
            viewHolder.playbackButton = convertView.findViewById(R.id.J0);

            // Runs only for newly inflated rows; recycled rows keep these settings, which is
            // correct because the mode cannot change.
            if (buttonMode == ButtonMode.kReadOnly) {
                viewHolder.playbackButton.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.editButton.setVisibility(View.GONE);
            } else if (buttonMode == ButtonMode.kEditMode) {
                viewHolder.playbackButton.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.editButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.playbackButton.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.editButton.setVisibility(View.VISIBLE);
            }

            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final SeriesDirectBroadcastingLesson lesson = (SeriesDirectBroadcastingLesson) getItem(position);
        // The index is 1-based: the row at position 0 shows "1".
        viewHolder.indexText.setText(String.format(Locale.getDefault(), "%d", position + 1));
        viewHolder.titleText.setText(lesson.getTitle());
        // Start and end times are in seconds. Multiplying by 1000L makes the product a long, so it
        // cannot overflow an int; for example, 90 s becomes 90000 ms. The date is shown as MM-dd
        // and the range in the form "09:00 - 10:30".
        viewHolder.dateText.setText(TimeUtil.formatTime(lesson.getStartTime() * 1000L, "MM-dd"));
        viewHolder.timeText.setText(String.format(Locale.getDefault(), "%s - %s",
                TimeUtil.formatTime(lesson.getStartTime() * 1000L, "HH:mm"),
                TimeUtil.formatTime(lesson.getEndTime() * 1000L, "HH:mm")));

        // The processing check comes first, so a lesson still processing gets the processing label
        // and no click handler even when canPlayback is true. Every branch sets both visibility
        // and the listener, because a recycled row may still carry the state of a previous lesson.
        if (buttonMode == ButtonMode.kReadOnly) {
            if (lesson.isVideoInProcessing()) {
                viewHolder.playbackButton.setVisibility(View.VISIBLE);
                viewHolder.playbackButton.setTextColor(context.getResources().getColor(R.color.d));
                viewHolder.playbackButton.setText(context.getString(R.string.T));
                viewHolder.playbackButton.setOnClickListener(null);
            } else if (lesson.canPlayback()) {
                viewHolder.playbackButton.setVisibility(View.VISIBLE);
                viewHolder.playbackButton.setTextColor(context.getResources().getColor(R.color.g));
                viewHolder.playbackButton.setText(context.getString(R.string.e0));
                viewHolder.playbackButton.setOnClickListener(v -> onPlaybackClick(lesson, v));
            } else {
                viewHolder.playbackButton.setVisibility(View.GONE);
                viewHolder.playbackButton.setOnClickListener(null);
            }
        } else {
            // Every row in these modes gets an edit handler, and only root mode wires delete,
            // since delete is hidden in edit mode.
            viewHolder.editButton.setOnClickListener(v -> onEditClick(lesson, v));
            if (buttonMode == ButtonMode.kRootMode) {
                viewHolder.deleteButton.setOnClickListener(v -> onDeleteClick(lesson, v));
            }

            // In root mode, edit stays visible as set at inflation; in edit mode it is recomputed
            // on each bind so a recycled row does not keep the last lesson's canEdit result.
            if (buttonMode == ButtonMode.kEditMode) {
                if (lesson.canEdit()) {
                    viewHolder.editButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.editButton.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * The listener is optional, and the click is tracked whether or not a listener is set.
     */
    @SensorsDataInstrumented
    private void onPlaybackClick(SeriesDirectBroadcastingLesson lesson, View view) {
        if (playbackListener != null) {
            playbackListener.onPlayback(lesson);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onEditClick(SeriesDirectBroadcastingLesson lesson, View view) {
        if (editListener != null) {
            editListener.onEdit(lesson);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Removes the lesson from the shared list and refreshes the rows, without telling any
     * listener. The contains check skips the refresh when the lesson is already gone.
     */
    @SensorsDataInstrumented
    private void onDeleteClick(SeriesDirectBroadcastingLesson lesson, View view) {
        if (lessons.contains(lesson)) {
            lessons.remove(lesson);
            notifyDataSetChanged();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
