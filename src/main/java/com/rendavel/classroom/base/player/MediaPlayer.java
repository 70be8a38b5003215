package com.rendavel.classroom.base.player;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obvalia.log.TKLog;

/**
 * A recorded member video of the classroom: it plays its url onto its own SurfaceView, which the
 * classroom puts into the member's tile. Playback starts once the surface exists.
 */
public class MediaPlayer implements SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private final String url;

    public MediaPlayer(Context context, String url) {
        this.url = url;
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        player.setOnPreparedListener(android.media.MediaPlayer::start);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            player.setDisplay(holder);
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            TKLog.log("classroom", "media player failed: " + url + " " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The surface is gone with the tile: playback ends for good.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        player.release();
    }
}
