/*
 * Shows a list of viewer questions, each row with the asker's name and avatar, the question text
 * and, when enabled, answer and ignore buttons. createView inflates a row and keeps its child
 * views in a ViewHolder, and bindView fills that holder from the list item and wires both buttons.
 * A button click sends the question to the view model given through setViewModel. Only the
 * matching success callback is passed on to the OnQuestionHandleListener. Until setViewModel is
 * called, clicks do nothing beyond click tracking.
 */
package com.obvalia.live.common.roombase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter2;
import cn.ipalfish.im.chat.MemberInfoManager;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.live.common.model.Question;
import com.obvalia.live.common.roombase.viewmodel.DirectBroadcastingViewModel;
import com.obvalia.live.common.roombase.viewmodel.OnAnswerQuestionListener;
import com.obvalia.livebroadcast.R;

class DirectBroadcastingQuestionAdapter extends
        BaseListAdapter2<DirectBroadcastingQuestionAdapter.ViewHolder, Question> {

    /**
     * Fixed at construction; on every bind it decides whether the answer and ignore buttons are
     * shown or removed from the layout.
     */
    private final boolean showActions;

    /**
     * Set after construction and may stay null, in which case both click handlers skip the
     * request.
     */
    private DirectBroadcastingViewModel viewModel;

    /**
     * May be null; each callback checks it before use.
     */
    private final OnQuestionHandleListener listener;

    DirectBroadcastingQuestionAdapter(Context context, BaseList<? extends Question> data,
                                      boolean showActions, OnQuestionHandleListener listener) {
        super(context, data);
        this.showActions = showActions;
        this.listener = listener;
    }

    /**
     * Logs the click event, then asks the view model to handle the question with action code 2. Of
     * the three callbacks only onAnswered does anything: it forwards the same question to the
     * listener, while ignored and failed results are dropped without feedback.
     */
    @SensorsDataInstrumented
    private void onAnswerClick(Question question, View view) {
        UMAnalyticsHelper.onEvent(context, "tab_live_cast_anchor",
                "回答按钮点击");
        if (viewModel != null) {
            viewModel.answerQuestion(question.getLiveId(), question.getQuestionId(),
                    2, new OnAnswerQuestionListener() {
                        @Override
                        public void onIgnored() {

                        }

                        @Override
                        public void onAnswered() {
                            if (listener != null) {
                                listener.onQuestionAnswered(question);
                            }
                        }

                        @Override
                        public void onFailed(String errMsg) {

                        }
                    });
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Works like onAnswerClick, but with action code 1 and no analytics event. Only onIgnored is
     * forwarded, as onQuestionIgnored.
     */
    @SensorsDataInstrumented
    private void onIgnoreClick(Question question, View view) {
        if (viewModel != null) {
            viewModel.answerQuestion(question.getLiveId(), question.getQuestionId(),
                    1, new OnAnswerQuestionListener() {
                        @Override
                        public void onIgnored() {
                            if (listener != null) {
                                listener.onQuestionIgnored(question);
                            }
                        }

                        @Override
                        public void onAnswered() {

                        }

                        @Override
                        public void onFailed(String errMsg) {

                        }
                    });
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void bindView(int position, @Nullable ViewHolder viewHolder) {
        // With a null holder there are no views to fill, so binding stops.
        if (viewHolder == null) {
            return;
        }

        Question question = getListItem(position);
        // Name and avatar come from the asker's member info; without it they are reset to defaults.
        MemberInfo detail = MemberInfoManager.instance().getMemberInfo(question.getUserID());
        if (detail != null) {
            viewHolder.nameView.setText(detail.getNickname());
            ImageLoadUtil.instance.getImageLoader()
                    .displayCircleImage(detail.getAvatarUrl(), viewHolder.avatarView, R.mipmap.default_avatar);
        } else {
            viewHolder.nameView.setText("");
            ImageLoadUtil.instance.getImageLoader()
                    .displayCircleImage(null, viewHolder.avatarView, R.mipmap.default_avatar);
        }
        viewHolder.contentView.setText(question.getContent());

        // GONE rather than INVISIBLE, so hidden buttons take no space in the row.
        if (showActions) {
            viewHolder.answerButton.setVisibility(View.VISIBLE);
            viewHolder.ignoreButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.answerButton.setVisibility(View.GONE);
            viewHolder.ignoreButton.setVisibility(View.GONE);
        }
        // Listeners are set on every bind because rows are reused. Each lambda captures the
        // question at this position, so a recycled row never acts on the question it showed
        // before.
        viewHolder.answerButton.setOnClickListener(view -> onAnswerClick(question, view));
        viewHolder.ignoreButton.setOnClickListener(view -> onIgnoreClick(question, view));
    }

    public void setViewModel(DirectBroadcastingViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @NonNull
    @Override
    protected View createView(int position, @NonNull ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // Passing the parent with attachToRoot false lets the layout params resolve against the
        // list without adding the row to it; the row itself is returned.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_direct_broadcasting_question, parent, false);
        viewHolder.avatarView = itemView.findViewById(R.id.img_avatar);
        viewHolder.answerButton = itemView.findViewById(R.id.tv_answer);
        viewHolder.contentView = itemView.findViewById(R.id.tv_content);
        viewHolder.ignoreButton = itemView.findViewById(R.id.tv_ignore);
        viewHolder.nameView = itemView.findViewById(R.id.tv_name);
        // The tag keeps the holder with the row view, so its child views need not be looked up
        // again.
        itemView.setTag(viewHolder);
        return itemView;
    }

    static class ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView contentView;
        private TextView ignoreButton;
        private TextView answerButton;
    }

    /**
     * Called only after the view model confirms the action for the given question.
     */
    public interface OnQuestionHandleListener {
        void onQuestionAnswered(Question question);

        void onQuestionIgnored(Question question);
    }
}
