// Stands in for the Zego media recorder channel (com.zego.zegoavkit2.mediarecorder.ZegoMediaRecordChannelIndex).
package com.zego.zegoavkit2.mediarecorder;

public enum ZegoMediaRecordChannelIndex {
    MAIN
}
