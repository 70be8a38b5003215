// Stands in for the Zego media recorder file format (com.zego.zegoavkit2.mediarecorder.ZegoMediaRecordFormat).
package com.zego.zegoavkit2.mediarecorder;

public enum ZegoMediaRecordFormat {
    AAC
}
