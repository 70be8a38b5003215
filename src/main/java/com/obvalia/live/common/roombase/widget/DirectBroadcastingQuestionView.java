/*
 * A floating card that shows one viewer question with the asker's round avatar and an optional
 * close icon. It starts hidden and appears only when showQuestion runs. Tapping close hides the
 * card and hands the id last passed to setQuestionId to the registered listener. Callers therefore
 * set the id alongside showQuestion; with no id set, the listener receives 0.
 */
package com.obvalia.live.common.roombase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.livebroadcast.R;
import com.obvalia.talk.baseservice.span.SpanUtils;

public class DirectBroadcastingQuestionView extends FrameLayout {

    private TextView mTvQuestion;
    private ImageView mIvAvatar;
    private ImageView mIvClose;
    private OnCloseListener mOnCloseListener;
    /**
     * Reported to the close listener. It stays 0 until setQuestionId is called, and showQuestion
     * does not change it.
     */
    private long mQuestionId = 0L;

    public DirectBroadcastingQuestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DirectBroadcastingQuestionView(Context context, AttributeSet attrs,
                                          int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        setListeners();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.l, this);
        mTvQuestion = findViewById(R.id.M0);
        mIvAvatar = findViewById(R.id.p);
        mIvClose = findViewById(R.id.f);
        // Starts hidden so an empty card never shows before the first showQuestion.
        setVisibility(GONE);
    }

    private void setListeners() {
        mIvClose.setOnClickListener(this::onCloseClick);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        // Hides first, then notifies; the listener is optional and skipped when null.
        setVisibility(GONE);
        if (mOnCloseListener != null) {
            mOnCloseListener.onClose(mQuestionId);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void showQuestion(MemberInfo memberInfo, String questionText, boolean showClose) {
        // The label from the string resource plus a colon forms the prefix, and its length bounds
        // the colored span. For example, a 2-character label gives prefix length 3 and colors
        // characters 0 to 3, leaving the question text in the default color.
        String prefix = getContext().getString(R.string.J) + ":";
        String content = prefix + questionText;
        // memberInfo must not be null; its avatar loads as a circle with a placeholder mipmap.
        ImageLoadUtil.Companion.getImageLoader().displayCircleImage(memberInfo.getAvatarUrl(), mIvAvatar, R.mipmap.a);
        mTvQuestion.setText(SpanUtils.getColoredText(0, prefix.length(), content, getResources().getColor(R.color.g)));
        setVisibility(VISIBLE);
        // Close-icon visibility is reset on every call, so a reused card shown without close loses
        // an icon shown earlier.
        if (showClose) {
            mIvClose.setVisibility(VISIBLE);
        } else {
            mIvClose.setVisibility(GONE);
        }
    }

    public void setOnCloseListener(OnCloseListener mOnCloseListener) {
        this.mOnCloseListener = mOnCloseListener;
    }

    public void setQuestionId(long mQuestionId) {
        this.mQuestionId = mQuestionId;
    }

    public interface OnCloseListener {
        public void onClose(long questionId);
    }

}
