// Stands in for a Zego LiveRoom SDK callback (com.zego.zegoliveroom.callback.IZegoDeviceEventCallback): device errors; the stand-in reports none.
package com.zego.zegoliveroom.callback;

public interface IZegoDeviceEventCallback {
    void onDeviceError(String deviceName, int errorCode);

    void onFatalError(int error);
}
