/*
 * Shows one voice clip as a row of three texts (state glyph, length, play count) and drives the
 * shared VoicePlayer singleton from taps. A tap starts this view's url, or pauses or resumes it
 * when the player already holds that url. Each of these is reported to the action listener with
 * the view itself as the tag. The view listens to player status only while attached, so the glyph
 * follows the player and a stop or end of its own url is reported as kStop. On attach and in
 * setAudio the glyph is read again from the player, because changes made while detached are
 * missed.
 */
package com.obvalia.talk.baseui.utils.voice.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalia.talk.baseui.R;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerAction;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerStatus;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerTagInterface;

/**
 * A voice bubble: tap to play the voice, tap again to pause or go on. Shows the voice's length
 * and how often it was played, and tells its listener each start, pause, continue and stop.
 */
public class VoicePlayView extends LinearLayout implements VoicePlayerTagInterface, VoicePlayer.OnStatusChangedListener {

    public interface OnVoicePlayerActionListener {
        void onVoicePlayerAction(VoicePlayerTagInterface tag, VoicePlayerAction action);
    }

    private final TextView stateView;
    private final TextView durationView;
    private final TextView playTimesView;
    private String url;
    private OnVoicePlayerActionListener listener;

    public VoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Children are added in this order, so the row reads state, duration, play count from the
        // start.
        stateView = addText(context);
        durationView = addText(context);
        playTimesView = addText(context);
        // The play count stays hidden until setPlayTimes gives one.
        playTimesView.setVisibility(GONE);
        showState(false);
        setOnClickListener(v -> onTap());
    }

    private TextView addText(Context context) {
        TextView text = new TextView(context);
        // 4 dp converted to pixels; at density 2.0 this is 8 px on each side.
        int pad = Math.round(4 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(getResources().getColor(R.color.baseui_text_title, null));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    /** durationSecs is the voice's length in seconds. */
    public void setAudio(String url, int durationSecs) {
        this.url = url;
        durationView.setText(getResources().getString(R.string.baseui_voice_duration, durationSecs));
        // The glyph is worked out again for the new url, so a reused view shows playing only when
        // the player holds this url and isn't paused.
        showState(isMine() && !VoicePlayer.getInstance().isPaused());
    }

    public void setPlayTimes(int playTimes) {
        playTimesView.setText(getResources().getString(R.string.baseui_voice_play_times, playTimes));
        playTimesView.setVisibility(VISIBLE);
    }

    public void setOnVoicePlayerActionListener(OnVoicePlayerActionListener listener) {
        this.listener = listener;
    }

    @Override
    public String getUriTag() {
        return url;
    }

    protected void setDurationShown(boolean shown) {
        durationView.setVisibility(shown ? VISIBLE : GONE);
    }

    private boolean isMine() {
        // An unset url never matches the player's url.
        return !TextUtils.isEmpty(url) && url.equals(VoicePlayer.getInstance().getPlayingUrl());
    }

    private void onTap() {
        // Without a url there is nothing to play, so the tap is ignored and the listener hears
        // nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        VoicePlayer player = VoicePlayer.getInstance();
        if (isMine()) {
            if (player.isPaused()) {
                player.resume();
                tell(VoicePlayerAction.kContinue);
            } else {
                player.pause();
                tell(VoicePlayerAction.kPause);
            }
        } else {
            // Starting is reported as kStart whether or not another url was playing before.
            player.play(getContext(), url);
            tell(VoicePlayerAction.kStart);
        }
    }

    private void tell(VoicePlayerAction action) {
        if (listener != null) {
            listener.onVoicePlayerAction(this, action);
        }
    }

    private void showState(boolean playing) {
        stateView.setText(playing ? "❚❚" : "▶");
    }

    @Override
    public void onStatusChanged(String playingUrl, VoicePlayerStatus status) {
        // Reports for other urls are ignored, so several bubbles can listen to the one player.
        if (TextUtils.isEmpty(url) || !url.equals(playingUrl)) {
            return;
        }
        // Only kPlaying shows the playing glyph; any other status shows the idle one.
        showState(status == VoicePlayerStatus.kPlaying);
        // Both a stop and a natural end reach the listener as the same kStop action.
        if (status == VoicePlayerStatus.kStop || status == VoicePlayerStatus.kComplete) {
            tell(VoicePlayerAction.kStop);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VoicePlayer.getInstance().addStatusListener(this);
        // Status changes made while detached were missed, so the glyph is read again from the
        // player.
        showState(isMine() && !VoicePlayer.getInstance().isPaused());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering keeps the singleton player from holding on to a view that has left the
        // window.
        VoicePlayer.getInstance().removeStatusListener(this);
        super.onDetachedFromWindow();
    }
}
