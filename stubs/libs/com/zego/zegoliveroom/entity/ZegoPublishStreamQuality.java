// Stands in for the Zego LiveRoom SDK quality of the published stream (com.zego.zegoliveroom.entity.ZegoPublishStreamQuality).
package com.zego.zegoliveroom.entity;

public class ZegoPublishStreamQuality {
    public double vencFps;
    public double vcapFps;
    public double vkbps;
    public double acapFps;
    public double anetFps;
    public double akbps;
    public int rtt;
    public int pktLostRate;
    public int quality;
    public boolean isHardwareVenc;
    public int width;
    public int height;
    public double cpuTotalUsage;
}
