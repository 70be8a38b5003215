// Stands in for the Zego sound level monitor (com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor): the stand-in captures no sound, so it never reports a level.
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelMonitor {
    private static final ZegoSoundLevelMonitor instance = new ZegoSoundLevelMonitor();
    private int cycle;
    private boolean running;
    private IZegoSoundLevelCallback callback;

    public static ZegoSoundLevelMonitor getInstance() {
        return instance;
    }

    public boolean setCycle(int cycle) {
        this.cycle = cycle;
        return true;
    }

    public void setCallback(IZegoSoundLevelCallback callback) {
        this.callback = callback;
    }

    public boolean start() {
        running = true;
        return true;
    }

    public boolean stop() {
        running = false;
        return true;
    }
}
