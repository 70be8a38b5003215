/*
 * Edits the schedule of a lesson series. Lessons arrive in the start intent, are shown through the
 * schedule adapter, and are returned to the caller from the nav bar right button. Adding and
 * editing both open the same date-time dialog, and onDateTimeSelected handles its answer;
 * selectedLesson tells it whether that answer edits an existing lesson or adds a new one. In root
 * mode changes are applied to the list in memory. Otherwise only edits of existing lessons are
 * sent through the view model and applied locally once the call succeeds.
 */
package com.obvalia.live.anchor.create;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.SDAlertDlg;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.live.anchor.R;
import com.obvalia.live.anchor.create.viewmodel.DirectBroadcastingViewModel;
import com.obvalia.live.anchor.create.viewmodel.OnUpdateSeriesDirectBroadcastingLesson;
import com.obvalia.live.common.model.SeriesDirectBroadcastingLesson;
import com.obvalia.picker.configure.PickerOptions;
import com.obvalia.picker.dialog.DateTimeDialog;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class SeriesDirectBroadcastingTimeScheduleActivity extends BaseBindingActivity<DirectBroadcastingViewModel, ViewDataBinding> implements View.OnClickListener, DateTimeDialog.DateTimeListener, SeriesDirectBroadcastingTimeScheduleAdapter.OnEditButtonClick {

    private TextView titleView;
    private Button addButton;
    private ListView listView;
    private ArrayList<SeriesDirectBroadcastingLesson> lessons;
    private SeriesDirectBroadcastingTimeScheduleAdapter adapter;

    /**
     * Length of each lesson. It is added to a start time in seconds to get the end time.
     */
    private int duration;
    // true: lessons are edited locally (add/delete/edit); false: edits are sent to the server
    private boolean rootMode;
    private SeriesDirectBroadcastingLesson selectedLesson;

    private boolean isRootMode()
    {
        return rootMode;
    }

    /**
     * lessons is written as a Serializable extra and read back in initData. mode selects root
     * mode.
     */
    public static void start(Activity activity, ArrayList<SeriesDirectBroadcastingLesson> lessons, int duration, boolean mode, int code) {
        Intent intent = new Intent(activity, SeriesDirectBroadcastingTimeScheduleActivity.class);
        intent.putExtra("lessons", lessons);
        intent.putExtra("duration", duration);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_series_time_schedule;
    }

    @Override
    protected void getViews() {
        this.titleView = findViewById(R.id.tv_schedule_tip);
        this.addButton = findViewById(R.id.bn_add_lesson);
        this.listView = findViewById(R.id.lv_lessons);
    }

    @Override
    protected boolean initData() {
        this.lessons = (ArrayList<SeriesDirectBroadcastingLesson>) getIntent().getSerializableExtra("lessons");
        this.duration = getIntent().getIntExtra("duration", 0);
        this.rootMode = getIntent().getBooleanExtra("mode", false);

        // A zero duration, including a missing extra, fails initialisation before the list is
        // defaulted.
        if (duration == 0) {
            return false;
        }

        // A missing list becomes empty, so later size checks and adds need no null check.
        if (this.lessons == null) {
            this.lessons = new ArrayList<>();
        }

        return true;
    }

    @Override
    protected void initViews() {
        titleView.setText(getString(R.string.series_schedule_tip, TimeUtil.currentTimeZone()));
        // The adapter keeps this same list object, so its deletes and this class's adds and sorts
        // act on one list, and deletions show up in the returned result.
        this.adapter = new SeriesDirectBroadcastingTimeScheduleAdapter(
                this,
                isRootMode() ? SeriesDirectBroadcastingTimeScheduleAdapter.ButtonMode.kRootMode : SeriesDirectBroadcastingTimeScheduleAdapter.ButtonMode.kEditMode,
                this.lessons
        );
        listView.setAdapter(this.adapter);

        // Only root mode can add lessons; edit mode only changes existing ones.
        if (!isRootMode()) {
            addButton.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (R.id.bn_add_lesson == v.getId()) {
            // Clearing the selection makes the dialog result add a new lesson instead of editing
            // one.
            this.selectedLesson = null;
            // The picker allows dates from now up to 365 days ahead (31536000000 ms = 365 ×
            // 86400000).
            new DateTimeDialog.Builder(this)
                    .setShowInput(true)
                    .setTitle(getString(R.string.lesson_time_dialog_title))
                    .setType(2)
                    .setListener(this)
                    .setPickerOptions(new PickerOptions.Builder()
                            .setCyclic(false)
                            .setSelectedDate(new Date())
                            .setStartDate(new Date())
                            .setEndDate(new Date(System.currentTimeMillis() + 31536000000L))
                            .build())
                    .show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onNavBarRightViewClick() {
        super.onNavBarRightViewClick();

        // An empty list finishes without setting a result, so the caller gets no lessons back.
        if (this.lessons.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("result_lessons", this.lessons);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onEdit(SeriesDirectBroadcastingLesson lesson) {
        // Marks the lesson being edited, so onDateTimeSelected skips it in the conflict check and
        // updates it instead of adding. It is cleared after a root-mode selection is applied and
        // when adding a lesson starts.
        this.selectedLesson = lesson;
        // Same dialog as adding, but prefilled with the lesson's title and start time. The start
        // time is in seconds, so it is multiplied by 1000 for Date.
        new DateTimeDialog.Builder(this)
                .setShowInput(true)
                .setTitle(getString(R.string.lesson_time_dialog_title))
                .setInputText(lesson.getTitle())
                .setType(2)
                .setListener(this)
                .setPickerOptions(new PickerOptions.Builder()
                        .setCyclic(false)
                        .setSelectedDate(new Date(this.selectedLesson.getStartTime() * 1000L))
                        .setStartDate(new Date())
                        .setEndDate(new Date(System.currentTimeMillis() + 31536000000L))
                        .build())
                .show();
    }

    @Override
    protected void registerListeners() {
        // adapter exists only after initViews, so this must run after it.
        this.addButton.setOnClickListener(this);
        this.adapter.setEditListener(this);
    }

    @Override
    public void onDateTimeSelected(Date date, String title) {
        // Conflict check: every other lesson is compared with the range from start to start plus
        // duration, in seconds.
        if (null != this.lessons && !this.lessons.isEmpty()) {
            for (SeriesDirectBroadcastingLesson lesson : this.lessons) {
                long startTime = date.getTime() / 1000;
                long endTime = startTime + this.duration;

                // The lesson being edited is skipped, so moving it within its own slot is not
                // reported as a conflict.
                if (lesson == this.selectedLesson) {
                    continue;
                }

                // reject a start or end time that falls inside another lesson
                if ((startTime >= lesson.getStartTime() && startTime <= lesson.getEndTime())
                        || (endTime >= lesson.getStartTime() && endTime <= lesson.getEndTime())) {
                    // Example with duration 3600 against a lesson from 36000 to 39600: a start of
                    // 37800 lies inside, so it is rejected. The dialog names the clashing lesson
                    // by its 1-based list position. Bounds are inclusive, so starting exactly at
                    // another lesson's end also counts.
                    SDAlertDlg.showDlg(getString(R.string.lesson_time_conflict, this.lessons.indexOf(lesson)+1), this, null).setCancelable(false);
                    return;
                }
            }
        }

        if (isRootMode()) {
            if (null == this.selectedLesson) {
                this.lessons.add(new SeriesDirectBroadcastingLesson(title, date.getTime() / 1000, this.duration));
                // After an add, the list is put back in the order given by the lesson's compareTo.
                Collections.sort(this.lessons);
            } else {
                this.selectedLesson.setTitle(title);
                this.selectedLesson.setStartTime(date.getTime() / 1000);
                // Cleared here, so the next dialog result adds a lesson unless onEdit runs again.
                this.selectedLesson = null;
            }

            this.adapter.notifyDataSetChanged();
        } else {
            if (null != this.selectedLesson) {
                // The lesson is captured so the callback updates the one that was edited, even if
                // selectedLesson changes before the reply.
                final SeriesDirectBroadcastingLesson target = this.selectedLesson;
                mViewModel.updateLessonBeginTime(this.selectedLesson.getLiveId(), this.selectedLesson.getLessonId(), date.getTime() / 1000, title, new OnUpdateSeriesDirectBroadcastingLesson() {
                    @Override
                    public void onUpdateFailed(String content) {
                        // On failure the local lesson is left unchanged and the returned message
                        // is shown.
                        RendavelToastUtils.INSTANCE.showToast(content);
                    }

                    @Override
                    public void onUpdateSuccess(SeriesDirectBroadcastingLesson lesson) {
                        target.setTitle(title);
                        target.setStartTime(date.getTime() / 1000);
                        SeriesDirectBroadcastingTimeScheduleActivity.this.adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
