/*
 * Turns a list of RecordTask items into rows, each backed by a RecordTaskItemHolder that reports
 * record-button and play-button events back here through OnButtonClick. The adapter remembers
 * which holder last took focus, so only one row records or plays at a time. When focus moves, it
 * stops the previous row's playback. It gives the same ExerciseTaskViewModel to every holder it
 * creates.
 */
package com.obvalia.taskcenter.recordtask;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter2;

import com.obvalia.taskcenter.recordtask.model.RecordTask;
import com.obvalia.taskcenter.recordtask.viewmodel.ExerciseTaskViewModel;

public class RecordTaskAdapter extends BaseListAdapter2<RecordTaskItemHolder, RecordTask>
        implements RecordTaskItemHolder.OnButtonClick {

    /**
     * Holder that last took focus; null until the first activation.
     */
    private RecordTaskItemHolder selectedHolder;
    private ExerciseTaskViewModel viewModel;

    RecordTaskAdapter(Context context, BaseList<? extends RecordTask> data, @NonNull ExerciseTaskViewModel viewModel) {
        super(context, data);
        this.viewModel = viewModel;
    }

    // Only one item is active at a time; an item that is still recording keeps the focus.
    @Override
    public boolean onHolderActivated(boolean isSelected, RecordTaskItemHolder holder) {
        if (selectedHolder == null || selectedHolder == holder) {
            selectedHolder = holder;
            // isSelected is true for a record-button press, which toggles recording, and false for
            // a play request, which only claims focus.
            if (selectedHolder != null && isSelected) {
                holder.onRecordToggle();
            }
            return true;
        }

        if (selectedHolder.isRecording()) {
            // Focus stays with the recording row; a play request (isSelected false) gets false
            // back, which the holder returns as its AudioPlayButton status answer.
            return isSelected;
        }

        selectedHolder.stopAudioPlayback();

        selectedHolder = holder;
        if (selectedHolder != null && isSelected) {
            holder.onRecordToggle();
        }

        return true;
    }

    @NonNull
    @Override
    protected View createView(int i, @NonNull ViewGroup viewGroup) {
        // The inherited eventId and eventLabel become the holder's last two constructor arguments.
        RecordTaskItemHolder h = new RecordTaskItemHolder(this.context, viewGroup, viewModel, this.eventId, this.eventLabel);
        h.setClickListener(this);
        return h.getView();
    }

    @Override
    protected void bindView(int i, @Nullable RecordTaskItemHolder h) {
        // Nothing is bound when no holder is supplied.
        if (h == null) {
            return;
        }

        h.bind(this.getListItem(i));
    }
}
