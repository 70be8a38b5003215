/*
 * Turns a list of TprTask items into rows and leaves all view work to
 * TeacherPictureRecordItemHolder. createView builds a new holder and returns its root view, and
 * bindView hands the item at the position to the holder.
 */
package com.obvalia.taskcenter.tpr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter2;

import com.obvalia.taskcenter.tpr.model.TprTask;

public class TeacherPictureRecordAdapter extends
        BaseListAdapter2<TeacherPictureRecordItemHolder, TprTask> {

    TeacherPictureRecordAdapter(Context context, BaseList<? extends TprTask> baseList) {
        super(context, baseList);
    }

    @NonNull
    @Override
    protected View createView(int i, @NonNull ViewGroup viewGroup) {
        // The holder tags its root view with itself in its constructor, so the view and holder
        // stay paired.
        return new TeacherPictureRecordItemHolder(context, viewGroup).getView();
    }

    @Override
    protected void bindView(int i, @Nullable TeacherPictureRecordItemHolder teacherPictureRecordItemHolder) {
        // With no holder there is nothing to bind, so the item is skipped.
        if (teacherPictureRecordItemHolder == null) {
            return;
        }

        teacherPictureRecordItemHolder.setTask(getItem(i));
    }
}
