// Stands in for the Zego media player (com.zego.zegoavkit2.ZegoMediaPlayer): plays nothing; a file played once ends at once, a repeated one runs until stopped.
package com.zego.zegoavkit2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ZegoMediaPlayer {
    private final Handler callbacks = new Handler(Looper.getMainLooper());
    private int index = -1;
    private int playerType;
    private int volume = 100;
    private String file;
    private boolean paused;
    private long position;
    private IZegoMediaPlayerWithIndexCallback callback;

    public void init(int playerType, int index) {
        this.playerType = playerType;
        this.index = index;
    }

    public void uninit() {
        file = null;
        index = -1;
    }

    public void setEventWithIndexCallback(IZegoMediaPlayerWithIndexCallback callback) {
        this.callback = callback;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setVolume(int volume) {
        // Stored only; nothing plays here, so the volume has no effect.
        this.volume = volume;
    }

    public void start(String path, boolean repeat) {
        int at = index;
        if (TextUtils.isEmpty(path)) {
            tell(c -> c.onPlayError(-1, at));
            return;
        }
        file = repeat ? path : null;
        paused = false;
        position = 0;
        tell(c -> c.onPlayStart(at));
        if (!repeat) {
            tell(c -> c.onPlayEnd(at));
        }
    }

    public void pause() {
        if (file != null) {
            paused = true;
            int at = index;
            tell(c -> c.onPlayPause(at));
        }
    }

    public void resume() {
        if (file != null && paused) {
            paused = false;
            int at = index;
            tell(c -> c.onPlayResume(at));
        }
    }

    public void stop() {
        if (file != null) {
            file = null;
            int at = index;
            tell(c -> c.onPlayStop(at));
        }
    }

    public void seekTo(long millis) {
        position = millis;
    }

    public long getCurrentDuration() {
        // Stays at the last seekTo value, while the real player reports a position that advances
        // with playback.
        return file == null ? 0 : position;
    }

    /** The length is not read from the file. */
    public long getDuration() {
        return 0;
    }

    private void tell(java.util.function.Consumer<IZegoMediaPlayerWithIndexCallback> event) {
        IZegoMediaPlayerWithIndexCallback target = callback;
        if (target != null) {
            callbacks.post(() -> event.accept(target));
        }
    }
}
