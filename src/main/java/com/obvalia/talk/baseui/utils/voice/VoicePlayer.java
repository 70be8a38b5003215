package com.obvalia.talk.baseui.utils.voice;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.Event;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

/**
 * The app's one voice player: plays one voice url at a time (a new play stops the previous one).
 * Its listeners hear every state change; when a voice plays to its end an Event of type
 * {@link VoicePlayerStatus#kComplete} with the url as data is also posted on EventBus.
 */
public class VoicePlayer {

    /** Event types about voices that screens post for the player's surroundings. */
    public enum EventType {
        kStartPlay
    }

    /** A voice being started: who speaks (avatar), a title and the voice url. */
    public static class VoiceMessage {
        public final String avatarUrl;
        public final String title;
        public final String url;
        public final int startPosition;

        public VoiceMessage(String avatarUrl, String title, String url, int startPosition) {
            this.avatarUrl = avatarUrl;
            this.title = title;
            this.url = url;
            this.startPosition = startPosition;
        }
    }

    public interface OnStatusChangedListener {
        void onStatusChanged(String url, VoicePlayerStatus status);
    }

    private static final VoicePlayer sInstance = new VoicePlayer();

    private final CopyOnWriteArrayList<OnStatusChangedListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer player;
    private String playingUrl;
    private boolean paused;

    public static VoicePlayer getInstance() {
        return sInstance;
    }

    /** Where a voice is kept while it is being recorded or converted; one file for the app. */
    public static String getTempFilePath() {
        Context context = ContextUtil.getContext();
        File dir = context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getCacheDir();
        return new File(dir, "voice_temp.tmp").getPath();
    }

    public void addStatusListener(OnStatusChangedListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeStatusListener(OnStatusChangedListener listener) {
        listeners.remove(listener);
    }

    /** Plays url from its start, in place of whatever was playing. */
    public void play(Context context, String url) {
        stop();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        mp.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        try {
            mp.setDataSource(url);
        } catch (Exception e) {
            mp.release();
            return;
        }
        player = mp;
        playingUrl = url;
        paused = false;
        mp.setOnPreparedListener(ready -> {
            if (ready == player && !paused) {
                ready.start();
            }
        });
        mp.setOnCompletionListener(done -> {
            if (done != player) {
                return;
            }
            String url1 = playingUrl;
            release();
            tell(url1, VoicePlayerStatus.kComplete);
            Event event = new Event(VoicePlayerStatus.kComplete);
            event.setData(url1);
            EventBus.getDefault().post(event);
        });
        mp.setOnErrorListener((failed, what, extra) -> {
            if (failed == player) {
                String url1 = playingUrl;
                release();
                tell(url1, VoicePlayerStatus.kStop);
            }
            return true;
        });
        mp.prepareAsync();
        tell(url, VoicePlayerStatus.kPlaying);
    }

    public void pause() {
        if (player != null && !paused) {
            if (player.isPlaying()) {
                player.pause();
            }
            paused = true;
            tell(playingUrl, VoicePlayerStatus.kPause);
        }
    }

    public void resume() {
        if (player != null && paused) {
            player.start();
            paused = false;
            tell(playingUrl, VoicePlayerStatus.kPlaying);
        }
    }

    public void stop() {
        if (player == null) {
            return;
        }
        String url = playingUrl;
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
            // not prepared yet
        }
        release();
        tell(url, VoicePlayerStatus.kStop);
    }

    /** The url being played or paused, or null. */
    public String getPlayingUrl() {
        return playingUrl;
    }

    public boolean isPaused() {
        return player != null && paused;
    }

    private void release() {
        if (player != null) {
            player.release();
        }
        player = null;
        playingUrl = null;
        paused = false;
    }

    private void tell(String url, VoicePlayerStatus status) {
        for (OnStatusChangedListener listener : listeners) {
            listener.onStatusChanged(url, status);
        }
    }
}
