// Stands in for the Zego media recorder callback (com.zego.zegoavkit2.mediarecorder.IZegoMediaRecordCallback).
package com.zego.zegoavkit2.mediarecorder;

public interface IZegoMediaRecordCallback {
    /** errCode 0: recording started. */
    void onMediaRecord(int errCode, ZegoMediaRecordChannelIndex channel, String storagePath);

    void onRecordStatusUpdate(ZegoMediaRecordChannelIndex channel, String path, long duration, long size);
}
