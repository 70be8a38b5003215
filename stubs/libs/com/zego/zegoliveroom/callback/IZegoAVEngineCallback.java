// Stands in for a Zego LiveRoom SDK callback (com.zego.zegoliveroom.callback.IZegoAVEngineCallback).
package com.zego.zegoliveroom.callback;

public interface IZegoAVEngineCallback {
    void onAVEngineStart();

    void onAVEngineStop();
}
