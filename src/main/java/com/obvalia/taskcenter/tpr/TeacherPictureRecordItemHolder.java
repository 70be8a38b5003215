/*
 * Owns one data-bound row for a TprTask. The constructor inflates the layout, tags the root with
 * this holder and rounds the picture's corners. setTask stores the task and fills the image, the
 * text and the click listener. A tap opens the detail screen through the router, passing the
 * task's ids and media URLs.
 */
package com.obvalia.taskcenter.tpr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.taskcenter.R;
import com.obvalia.taskcenter.databinding.TprViewItemTeacherPictureRecordBinding;
import com.obvalia.taskcenter.tpr.model.TprTask;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class TeacherPictureRecordItemHolder {

    private TprViewItemTeacherPictureRecordBinding binding;
    /**
     * Current task. While it is null, binding and taps do nothing.
     */
    private TprTask task;

    TeacherPictureRecordItemHolder(@NonNull Context context, @NonNull ViewGroup viewGroup) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.k, viewGroup, false);
        binding.getRoot().setTag(this);
        // The same 4dp radius, converted to pixels for the screen, is used for all four corners.
        int radius = AutoSizeUtils.dp2px(context, 4.0F);
        binding.picture.setCornerRadius(radius, radius, radius, radius);
        // task is still null here, so this call returns at once; the content is first filled in
        // setTask.
        bindData();
    }

    private void bindData() {
        if (task == null) {
            return;
        }

        ImageLoadUtil.instance.getImageLoader().displayImage(task.getImageUrl(), binding.picture);
        binding.content.setText(task.getContent());
        // The listener is attached only once a task exists, and it reads the task field when
        // tapped, so it opens whichever task was set last.
        binding.container.setOnClickListener(this::openDetail);
    }

    @SensorsDataInstrumented
    private void openDetail(View v) {
        // Guards taps made before any task is set.
        if (task == null) {
            return;
        }
        // Route extras: "status", "kid", "secid", "cid" for the courseware id, "taskid",
        // "videopreface" for the cover and "video" for the video URL.
        ARouter.getInstance().build("/tpr/activity/detail")
                .withInt("status", task.getStatus())
                .withLong("kid", task.getKid())
                .withLong("secid", task.getSecid())
                .withLong("cid", task.getCourseWareId())
                .withLong("taskid", task.getId())
                .withString("videopreface", task.getCover())
                .withString("video", task.getVideoUrl())
                .navigation();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public View getView() {
        return binding.getRoot();
    }

    /**
     * Setting null makes bindData return early, so the views keep the previous task's content, but
     * taps then do nothing.
     */
    public void setTask(TprTask task) {
        this.task = task;
        bindData();
    }
}
