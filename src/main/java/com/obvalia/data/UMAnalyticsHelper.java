package com.obvalia.data;

import android.content.Context;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

import java.util.Map;

/**
 * The app's analytics. Events are recorded in the app's log (TKLog), not sent to an outside
 * service:
 * - onEvent: a counted event, an id with a label (TKLog event "um_event");
 * - reportEvent(id, label): the same event for the app's own report (TKLog event "report_event");
 * - reportEvent(context, autoTrack, eventType, params, spm): a tracking point of a page element,
 *   named by its spm ("1.2_Page_page.2_Area_area.2_Element_ele"), with eventType 1 for an
 *   exposure and 2 for a click (TKLog event "track_event").
 * The context is not needed to record and may be null.
 */
public class UMAnalyticsHelper {
    private UMAnalyticsHelper() {
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(eventId, label);
    }

    public static void onEvent(String eventId, String label) {
        TKLog.logEvent("um_event", idAndLabel(eventId, label));
    }

    public static void reportEvent(Context context, String eventId, String label) {
        reportEvent(eventId, label);
    }

    public static void reportEvent(String eventId, String label) {
        TKLog.logEvent("report_event", idAndLabel(eventId, label));
    }

    public static void reportEvent(Context context, boolean autoTrack, int eventType, Map<String, Object> params,
                                   String spm) {
        Param param = new Param();
        param.put("spm", spm);
        param.put("event_type", eventType);
        param.put("auto_track", autoTrack);
        param.put("params", params == null ? new Param() : new Param(params));
        TKLog.logEvent("track_event", param);
    }

    /**
     * A counted event with its own properties.
     */
    public static void reportEventWithParams(Context context, String eventId, String label,
                                             Map<String, Object> params) {
        Param param = idAndLabel(eventId, label);
        param.put("params", params == null ? new Param() : new Param(params));
        TKLog.logEvent("um_event", param);
    }

    private static Param idAndLabel(String eventId, String label) {
        Param param = new Param();
        param.put("id", eventId);
        param.put("label", label);
        return param;
    }
}
