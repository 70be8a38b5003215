// Stands in for a Zego LiveRoom SDK callback (com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback).
package com.zego.zegoliveroom.callback;

public interface IZegoInitSDKCompletionCallback {
    void onInitSDK(int errorCode);
}
