// Stands in for the Zego media recorder content (com.zego.zegoavkit2.mediarecorder.ZegoMediaRecordType).
package com.zego.zegoavkit2.mediarecorder;

public enum ZegoMediaRecordType {
    AUDIO
}
