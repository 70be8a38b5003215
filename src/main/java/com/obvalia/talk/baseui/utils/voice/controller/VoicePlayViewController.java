/*
 * Builds a horizontal bar in code (toggle button, stretching label, close button) that drives the
 * shared VoicePlayer for the url given to setData. It compares the player's current url with its
 * own to choose between pausing, resuming or starting playback. While attached to a window it
 * hears player status to switch its toggle glyph and hide itself on stop or completion.
 */
package com.obvalia.talk.baseui.utils.voice.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalia.talk.baseui.R;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerStatus;

/**
 * A bar controlling the voice player for one voice: pause and go on, or close (which stops the
 * voice and hides the bar). It hides itself when its voice ends.
 */
public class VoicePlayViewController extends LinearLayout implements VoicePlayer.OnStatusChangedListener {

    private final TextView toggleView;
    private String url;

    public VoicePlayViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.baseui_panel, null));
        // The toggle shows the pause glyph while playing and the play glyph while paused.
        toggleView = addButton(context, "❚❚");
        TextView label = new TextView(context);
        label.setText(R.string.baseui_voice_playing);
        label.setTextColor(getResources().getColor(R.color.baseui_text_title, null));
        // Zero width with weight 1 makes the label take all free space, keeping the close button
        // at the end.
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView close = addButton(context, "✕");
        toggleView.setOnClickListener(v -> toggle());
        close.setOnClickListener(v -> {
            // Stops only when the player still holds this bar's url, so closing a stale bar leaves
            // another voice playing.
            if (isMine()) {
                VoicePlayer.getInstance().stop();
            }
            setVisibility(GONE);
        });
    }

    private TextView addButton(Context context, String text) {
        TextView button = new TextView(context);
        // 12 dp in pixels: with density 2.0 the padding is 24 px.
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setText(text);
        button.setTextColor(getResources().getColor(R.color.baseui_text_title, null));
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    /** Controls the voice with this url (the one just started). */
    public void setData(String url) {
        this.url = url;
        // Syncs the glyph with a voice that may already be paused when the bar is shown.
        toggleView.setText(isMine() && VoicePlayer.getInstance().isPaused() ? "▶" : "❚❚");
    }

    private boolean isMine() {
        // An empty url never matches, and a null playing url never equals a non-empty one.
        return !TextUtils.isEmpty(url) && url.equals(VoicePlayer.getInstance().getPlayingUrl());
    }

    private void toggle() {
        VoicePlayer player = VoicePlayer.getInstance();
        if (isMine()) {
            if (player.isPaused()) {
                player.resume();
            } else {
                player.pause();
            }
        } else if (!TextUtils.isEmpty(url)) {
            // Starting playback of this url also stops any other voice, through VoicePlayer.play.
            player.play(getContext(), url);
        }
    }

    @Override
    public void onStatusChanged(String playingUrl, VoicePlayerStatus status) {
        // Status changes about other voices are ignored.
        if (TextUtils.isEmpty(url) || !url.equals(playingUrl)) {
            return;
        }
        toggleView.setText(status == VoicePlayerStatus.kPause ? "▶" : "❚❚");
        if (status == VoicePlayerStatus.kStop || status == VoicePlayerStatus.kComplete) {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached keeps the player's listener list from holding a bar that
        // is off screen.
        VoicePlayer.getInstance().addStatusListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        VoicePlayer.getInstance().removeStatusListener(this);
        super.onDetachedFromWindow();
    }
}
