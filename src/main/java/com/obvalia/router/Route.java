package com.obvalia.router;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.obvalia.log.Param;

import java.util.ArrayList;
import java.util.List;

/**
 * The pattern router. A pattern is a path whose segments are literal or ":name"
 * ("/reserve/cancel/class/:stamp/:reservetype"). A url matches when its path has the same
 * number of segments and every literal segment is equal; the handler then gets the caller's
 * Param (or a new one) with each ":name" bound to its segment and the url's query parameters
 * added, all values as decoded strings. The first pattern registered that matches wins.
 */
public class Route {

    public static abstract class Handler {
        /**
         * @return whether the url was handled
         */
        public abstract boolean handle(Activity activity, Param param);
    }

    private static final Route sInstance = new Route();

    /**
     * The registered patterns, in order.
     */
    private final List<Pattern> mPattens = new ArrayList<>();

    private Route() {
    }

    public static Route instance() {
        return sInstance;
    }

    /**
     * A pattern registered again replaces its handler.
     */
    public synchronized void register(String pattern, Handler handler) {
        for (Pattern p : mPattens) {
            if (p.pattern.equals(pattern)) {
                p.handler = handler;
                return;
            }
        }
        mPattens.add(new Pattern(pattern, handler));
    }

    public boolean canRoute(String url) {
        return find(url) != null;
    }

    public boolean openUrl(Activity activity, String url) {
        return openUrl(activity, url, null);
    }

    public boolean openUrl(Activity activity, String url, Param param) {
        Match match = find(url);
        if (match == null) {
            return false;
        }
        Param routeParam = param != null ? param : new Param();
        Uri uri = match.uri;
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                routeParam.put(name, uri.getQueryParameter(name));
            }
        }
        for (int i = 0; i < match.pattern.segments.length; i++) {
            String segment = match.pattern.segments[i];
            if (segment.startsWith(":")) {
                routeParam.put(segment.substring(1), match.segments.get(i));
            }
        }
        return match.pattern.handler.handle(activity, routeParam);
    }

    private synchronized Match find(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();
        for (Pattern p : mPattens) {
            if (p.matches(segments)) {
                return new Match(p, uri, segments);
            }
        }
        return null;
    }

    private static class Pattern {
        final String pattern;
        final String[] segments;
        Handler handler;

        Pattern(String pattern, Handler handler) {
            this.pattern = pattern;
            this.handler = handler;
            List<String> parts = new ArrayList<>();
            for (String part : pattern.split("/")) {
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
            this.segments = parts.toArray(new String[0]);
        }

        boolean matches(List<String> path) {
            if (path.size() != segments.length) {
                return false;
            }
            for (int i = 0; i < segments.length; i++) {
                if (!segments[i].startsWith(":") && !segments[i].equals(path.get(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    private static class Match {
        final Pattern pattern;
        final Uri uri;
        final List<String> segments;

        Match(Pattern pattern, Uri uri, List<String> segments) {
            this.pattern = pattern;
            this.uri = uri;
            this.segments = segments;
        }
    }
}
