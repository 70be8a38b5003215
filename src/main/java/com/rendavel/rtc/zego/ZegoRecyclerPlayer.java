package com.rendavel.rtc.zego;

import android.text.TextUtils;

import com.rendavel.rtc.zego.interfaces.ZegoMediaPlayerWithIndexCallback;
import com.zego.zegoavkit2.ZegoMediaPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Plays short sounds on a pool of Zego media players, one sound id per player. A player whose
 * sound ends (or fails) goes back to the pool and the sound id is reported finished.
 */
public class ZegoRecyclerPlayer {
    /**
     * Players 0 to 2; index 3 is the engine's own media player.
     */
    private static final int PLAYER_COUNT = 3;

    public interface PlayerCallback {
        void onPlayFinished(int streamId);
    }

    private final ZegoMediaPlayer[] players = new ZegoMediaPlayer[PLAYER_COUNT];
    /**
     * Sound id to the index of the player playing it.
     */
    private final Map<Integer, Integer> playing = new HashMap<>();
    private PlayerCallback playerCallback;

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * Returns 0 when the sound started, -1 for an empty path or when every player is busy. A sound
     * id already playing starts again on its player.
     */
    public int play(String path, int id, boolean loop) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        Integer index = playing.get(id);
        if (index == null) {
            index = freeIndex();
            if (index < 0) {
                return -1;
            }
        }
        playing.put(id, index);
        getPlayer(index).start(path, loop);
        return 0;
    }

    public int stop(int id) {
        Integer index = playing.remove(id);
        if (index == null) {
            return -1;
        }
        getPlayer(index).stop();
        return 0;
    }

    public void pause(int id) {
        Integer index = playing.get(id);
        if (index != null) {
            getPlayer(index).pause();
        }
    }

    public void stopAll() {
        for (Integer index : playing.values()) {
            getPlayer(index).stop();
        }
        playing.clear();
    }

    public int getPlayingCount() {
        return playing.size();
    }

    public void release() {
        stopAll();
        for (int i = 0; i < PLAYER_COUNT; i++) {
            if (players[i] != null) {
                players[i].setEventWithIndexCallback(null);
                players[i].uninit();
                players[i] = null;
            }
        }
        playerCallback = null;
    }

    private int freeIndex() {
        for (int i = 0; i < PLAYER_COUNT; i++) {
            if (!playing.containsValue(i)) {
                return i;
            }
        }
        return -1;
    }

    private ZegoMediaPlayer getPlayer(int index) {
        if (players[index] == null) {
            ZegoMediaPlayer player = new ZegoMediaPlayer();
            player.init(0, index);
            player.setEventWithIndexCallback(new ZegoMediaPlayerWithIndexCallback() {
                @Override
                public void onPlayEnd(int index) {
                    onFinished(index);
                }

                @Override
                public void onPlayError(int code, int index) {
                    onFinished(index);
                }
            });
            players[index] = player;
        }
        return players[index];
    }

    private void onFinished(int index) {
        Iterator<Map.Entry<Integer, Integer>> it = playing.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> entry = it.next();
            if (entry.getValue() == index) {
                it.remove();
                if (playerCallback != null) {
                    playerCallback.onPlayFinished(entry.getKey());
                }
                return;
            }
        }
    }
}
