/*
 * Measures load times per name for a RendavelWebView by keeping start times in a HashMap stored as
 * the view's tag. startTiming records the current time. reportSuccess or reportError takes the
 * elapsed time once, removes the entry and logs it through TKLog. A report without a prior start
 * logs nothing.
 */
package cn.cydevex.web;

import com.obvalia.log.TKLog;

import java.util.HashMap;

public class WebViewStatics {
    /**
     * Returns the milliseconds since startTiming for name and removes that entry, so a second call
     * gives -1; for example, started at 1000 and taken at 1350 gives 350. It also returns -1 when
     * the tag is null or holds no Long for name.
     */
    public static long takeElapsed(RendavelWebView cardWebView, String name) {
        HashMap<String, Object> timestamps = new HashMap<>();
        // The tag must be null or the map placed there by startTiming; any other tag object makes
        // the cast throw ClassCastException.
        Object tag = cardWebView.getTag();

        if (tag != null) {
            timestamps = (HashMap<String, Object>) tag;
            Object obj = timestamps.get(name);
                if (obj != null && obj instanceof Long) {
                    long startSysTime = (long) obj;
                    long elapsed = System.currentTimeMillis() -  startSysTime;
                    timestamps.remove(name);
                    return elapsed;
                }
        }

        return -1;
    }

    public static void startTiming(RendavelWebView cardWebView, String name) {
        HashMap<String, Object> timestamps = new HashMap<>();
        Object tag = cardWebView.getTag();

        // The first timing on a view installs the map as its tag, and later names share it;
        // starting the same name again overwrites its start time.
        if (tag == null) {
            cardWebView.setTag(timestamps);
        } else {
            timestamps = (HashMap<String, Object>) tag;
        }
        timestamps.put(name, System.currentTimeMillis());
    }

    /**
     * Logs the elapsed time with resultCode and the tag text, followed by the class name of the
     * view's context. A null view or a name that was never started is skipped.
     */
    public static void reportError(RendavelWebView cardWebView, String name, int resultCode, String tag) {
        if (null == cardWebView) {
            return;
        }

        long elapsed = takeElapsed(cardWebView, name);
        if (elapsed < 0) {
            return;
        }

        String t = tag + "  This web comes from " + cardWebView.getContext().getClass().getName();
        TKLog.logLoadTime(name, System.currentTimeMillis(), resultCode, t, elapsed);
    }

    public static void reportSuccess(RendavelWebView cardWebView, String name) {
        if (null == cardWebView) {
            return;
        }

        long elapsed = takeElapsed(cardWebView, name);
        if (elapsed < 0) {
            return;
        }

        // Success is always logged with code 200 and the text "success".
        TKLog.logLoadTime(name, System.currentTimeMillis(), 200, "success", elapsed);
    }

}
