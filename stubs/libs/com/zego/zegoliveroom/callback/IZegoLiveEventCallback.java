// Stands in for a Zego LiveRoom SDK callback (com.zego.zegoliveroom.callback.IZegoLiveEventCallback): retry and stall events; the stand-in reports none.
package com.zego.zegoliveroom.callback;

import java.util.HashMap;

public interface IZegoLiveEventCallback {
    void onLiveEvent(int eventId, HashMap<String, String> data);

    void onStreamEvent(int eventId, String streamID, HashMap<String, String> data);
}
