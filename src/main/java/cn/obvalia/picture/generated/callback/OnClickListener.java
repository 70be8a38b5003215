package cn.obvalia.picture.generated.callback;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;

// A callback class to provide callback function implementation outside the data binding expressions.
public final class OnClickListener implements android.view.View.OnClickListener {
    /**
     * Handed back as sourceId so that one Listener can serve several views.
     */
    final int callbackId;
    final Listener listener;

    public OnClickListener(Listener listener, int callbackId) {
        this.listener = listener;
        this.callbackId = callbackId;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(android.view.View v) {
        this.listener._internalCallbackOnClick(callbackId, v);
    // Tracking runs after the listener returns. If the listener throws, the click is not tracked.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // A callback function provider to provide callback function implementation outside the data binding expressions.
    public interface Listener {
        public abstract void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
}
