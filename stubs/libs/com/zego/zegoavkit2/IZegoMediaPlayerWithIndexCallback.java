// Stands in for the Zego media player callback with the player index (com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback).
package com.zego.zegoavkit2;

public interface IZegoMediaPlayerWithIndexCallback {
    void onPlayStart(int index);

    void onPlayEnd(int index);

    void onPlayError(int code, int index);

    void onPlayPause(int index);

    void onPlayResume(int index);

    void onPlayStop(int index);
}
