package com.obvalia.live.audience.player.model;

import android.os.Handler;
import android.os.Looper;

/**
 * Plays a live stream's pull url in an NEVideoView. The media service behind it is not available
 * here: a url is taken as prepared at once (playing); a missing one is an error. Stopping an
 * ended stream reports completion.
 */
public class NEPlayer extends DirectBroadcastingPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private NEVideoView videoView;
    private String url;

    public void initialize(NEVideoView videoView, SDKOptions options) {
        this.videoView = videoView;
    }

    @Override
    public void playUrl(String url) {
        this.url = url;
        setStatus(Status.connecting);
        main.post(() -> setStatus(url == null || url.isEmpty() ? Status.error : Status.playing));
    }

    @Override
    public void reconnect() {
        setStatus(Status.reconnecting);
        main.post(() -> setStatus(url == null || url.isEmpty() ? Status.error : Status.playing));
    }

    @Override
    public void stop() {
        main.removeCallbacksAndMessages(null);
        boolean wasPlaying = getStatus() == Status.playing;
        setStatus(Status.idle);
        if (wasPlaying) {
            notifyCompletion();
        }
    }

    @Override
    public void destroy() {
        main.removeCallbacksAndMessages(null);
        videoView = null;
    }
}
