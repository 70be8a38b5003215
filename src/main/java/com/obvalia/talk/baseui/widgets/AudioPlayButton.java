/*
 * Plays one audio url through the shared VoicePlayer and shows a frame animation while it does. A
 * tap calls startPlay or stopPlay depending on the playing flag. startPlay asks the status
 * listener first, then starts the frame loop and the player; stopPlay returns to the idle image
 * and reports onPlayEnd. Player reports of a stop or completion for this url end the animation,
 * and attaching to a window either resumes the frames or resets the button when the player has
 * moved on.
 */
package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerStatus;

/**
 * Plays its audio url through the voice player when tapped, and stops it on a second tap. While
 * playing it cycles its animation frames. The status listener may refuse a start.
 */
public class AudioPlayButton extends AppCompatImageView implements VoicePlayer.OnStatusChangedListener {

    public interface AudioStatusListener {
        /**
         * Asked before the button starts (illegality false) or when it can't start for lack of a
         * url (true); a start goes on only when this returns true.
         */
        boolean onStatusChange(boolean illegality);

        void onPlayEnd(AudioPlayButton audioPlayButton);
    }

    private static final long FRAME_MS = 300;

    private int[] playFrames = new int[0];
    private int idleRes;
    private String audioUrl;
    private AudioStatusListener statusListener;
    private boolean playing;
    private int frame;

    /**
     * Shows the next frame every FRAME_MS, wrapping round: with 3 frames the images go 0, 1, 2, 0
     * and so on. The loop ends itself once playing is false or no frames are set.
     */
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!playing || playFrames.length == 0) {
                return;
            }
            setImageResource(playFrames[frame++ % playFrames.length]);
            postDelayed(this, FRAME_MS);
        }
    };

    public AudioPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (playing) {
                stopPlay(true);
            } else {
                startPlay();
            }
        });
    }

    public void setPlayAnimationResources(int[] frames, int idleRes) {
        // A null array becomes empty, which the frame loop treats as nothing to animate.
        this.playFrames = frames == null ? new int[0] : frames;
        this.idleRes = idleRes;
        // idleRes 0 means no idle image, so the current image is kept.
        if (!playing && idleRes != 0) {
            setImageResource(idleRes);
        }
    }

    public void setAudioStatusListener(AudioStatusListener listener) {
        statusListener = listener;
    }

    public void setAudioUrl(String url) {
        // The old url's playback and animation end before the url changes, so the player isn't
        // left on a url the button no longer holds.
        if (playing) {
            stopPlay(true);
        }
        audioUrl = url;
    }

    private void startPlay() {
        // Without a url the listener is told with illegality true and nothing starts; its answer
        // isn't used here.
        if (TextUtils.isEmpty(audioUrl)) {
            if (statusListener != null) {
                statusListener.onStatusChange(true);
            }
            return;
        }
        // A false answer cancels the start and leaves the button idle.
        if (statusListener != null && !statusListener.onStatusChange(false)) {
            return;
        }
        playing = true;
        frame = 0;
        // The frame loop starts on the next pass of the main thread, from frame 0 set just above.
        post(nextFrame);
        VoicePlayer.getInstance().play(getContext(), audioUrl);
    }

    /** Ends the animation; with stopPlayer the voice player stops too when it plays this url. */
    public void stopPlay(boolean stopPlayer) {
        boolean wasPlaying = playing;
        showIdle();
        // The player is stopped only while it is on this url, so a tap here can't cut off audio
        // another view started.
        if (stopPlayer && audioUrl != null && audioUrl.equals(VoicePlayer.getInstance().getPlayingUrl())) {
            VoicePlayer.getInstance().stop();
        }
        // onPlayEnd fires only on a real change from playing, so repeated stops report once.
        if (wasPlaying && statusListener != null) {
            statusListener.onPlayEnd(this);
        }
    }

    private void showIdle() {
        playing = false;
        removeCallbacks(nextFrame);
        if (idleRes != 0) {
            setImageResource(idleRes);
        }
    }

    @Override
    public void onStatusChanged(String url, VoicePlayerStatus status) {
        // Reports are ignored unless this button is playing and the url is its own, so other
        // buttons' audio leaves it alone.
        if (!playing || audioUrl == null || !audioUrl.equals(url)) {
            return;
        }
        if (status == VoicePlayerStatus.kStop || status == VoicePlayerStatus.kComplete) {
            // The player has already stopped, so only the button's own state is reset.
            stopPlay(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VoicePlayer.getInstance().addStatusListener(this);
        // playing survives a detach; the frames go on if the player still holds this url, and
        // otherwise the button goes idle and reports the end.
        if (playing) {
            if (audioUrl != null && audioUrl.equals(VoicePlayer.getInstance().getPlayingUrl())) {
                post(nextFrame);
            } else {
                stopPlay(false);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        VoicePlayer.getInstance().removeStatusListener(this);
        // Frames stop while off screen, but playing stays set for the check on the next attach.
        removeCallbacks(nextFrame);
        super.onDetachedFromWindow();
    }
}
