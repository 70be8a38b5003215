/*
 * Turns UI events into tracker records. Each public entry point checks its input, builds a Param
 * of properties and hands it to AutoTrackerEngine.track under one of three event names: $AppClick,
 * $AppViewScreen or $WebViewLoad. Click properties come from elementOf, which combines idName with
 * screenOf. screenOf first looks in fragmentRoots, which onFragmentViewCreated fills, so a
 * fragment's clicks are credited to it only once that call has run for its root view; otherwise
 * the activity behind the view's context is named. Screen events are sent only when isShown finds
 * the fragment resumed, not hidden and visible to the user.
 */
package com.obvalia.autotracker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obvalia.log.Param;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Called from instrumented handlers (see SensorsDataInstrumented): reports clicks on views and
 * list items, screens shown by fragments and pages loaded into web views to AutoTrackerEngine.
 * A click names the view's id, type and text and the screen it is on: the fragment whose view
 * holds it, else the activity.
 */
public class SensorsDataAutoTrackHelper {
    /** Root views of fragments, to name the screen a clicked view belongs to. */
    private static final Map<View, String> fragmentRoots = new WeakHashMap<>();

    /**
     * Every member is static, so no instance is created.
     */
    private SensorsDataAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
        if (view == null) {
            return;
        }
        AutoTrackerEngine.track("$AppClick", elementOf(view));
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
        if (parent == null) {
            return;
        }
        // When the item view is null, the list itself stands in for it, so element_id,
        // element_type and screen_name then describe the AdapterView.
        Param param = elementOf(view != null ? view : parent);
        param.put("element_position", String.valueOf(position));
        param.put("list_id", idName(parent));
        AutoTrackerEngine.track("$AppClick", param);
    }

    /**
     * A group click records only the group index as the position. A child click records
     * "group:child" instead, so group 2, child 5 gives "2:5".
     */
    public static void trackExpandableListViewOnGroupClick(ExpandableListView parent, View view, int groupPosition) {
        if (parent == null) {
            return;
        }
        Param param = elementOf(view != null ? view : parent);
        param.put("element_position", String.valueOf(groupPosition));
        param.put("list_id", idName(parent));
        AutoTrackerEngine.track("$AppClick", param);
    }

    public static void trackExpandableListViewOnChildClick(ExpandableListView parent, View view, int groupPosition,
                                                           int childPosition) {
        if (parent == null) {
            return;
        }
        Param param = elementOf(view != null ? view : parent);
        param.put("element_position", groupPosition + ":" + childPosition);
        param.put("list_id", idName(parent));
        AutoTrackerEngine.track("$AppClick", param);
    }

    /**
     * Remembers the fragment's view so that clicks inside it are put on the fragment's screen.
     */
    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
        if (fragment == null || rootView == null) {
            return;
        }
        // WeakHashMap is not thread-safe, so screenOf reads it under this same lock. Root views
        // are weak keys, so an entry goes away once its view is no longer strongly reachable. A
        // second call for the same root view replaces the stored fragment name.
        synchronized (fragmentRoots) {
            fragmentRoots.put(rootView, fragment.getClass().getName());
        }
    }

    public static void trackFragmentResume(Object fragment) {
        // Being resumed is not enough on its own: isShown also rejects a fragment that is hidden
        // or has a false user-visible hint.
        if (isShown(fragment)) {
            trackScreen(fragment);
        }
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser && isShown(fragment)) {
            trackScreen(fragment);
        }
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        if (!hidden && isShown(fragment)) {
            trackScreen(fragment);
        }
    }

    /**
     * The web view has been told to load the url already; this only records the page.
     */
    public static void loadUrl(View webView, String url) {
        // Only the view is checked. A null url is still recorded, as a null "url" property.
        if (webView == null) {
            return;
        }
        Param param = new Param();
        param.put("url", url);
        param.put("screen_name", screenOf(webView));
        AutoTrackerEngine.track("$WebViewLoad", param);
    }

    private static void trackScreen(Object fragment) {
        Param param = new Param();
        param.put("screen_name", fragment.getClass().getName());
        // getActivity returns null for a fragment that is not attached; the "activity" property is
        // then left out.
        Activity activity = activityOf(fragment);
        if (activity != null) {
            param.put("activity", activity.getClass().getName());
        }
        AutoTrackerEngine.track("$AppViewScreen", param);
    }

    /**
     * Resumed, not hidden and visible to the user (androidx or platform fragment).
     */
    @SuppressWarnings("deprecation")
    private static boolean isShown(Object fragment) {
        // Any object that is neither kind of fragment gives false, so it never produces a screen
        // event.
        if (fragment instanceof androidx.fragment.app.Fragment) {
            androidx.fragment.app.Fragment f = (androidx.fragment.app.Fragment) fragment;
            return f.isResumed() && !f.isHidden() && f.getUserVisibleHint();
        }
        if (fragment instanceof android.app.Fragment) {
            android.app.Fragment f = (android.app.Fragment) fragment;
            return f.isResumed() && !f.isHidden() && f.getUserVisibleHint();
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    private static Activity activityOf(Object fragment) {
        if (fragment instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) fragment).getActivity();
        }
        if (fragment instanceof android.app.Fragment) {
            return ((android.app.Fragment) fragment).getActivity();
        }
        return null;
    }

    private static Param elementOf(View view) {
        Param param = new Param();
        param.put("element_id", idName(view));
        param.put("element_type", view.getClass().getSimpleName());
        // Only TextView and its subclasses contribute content, and empty text is left out rather
        // than recorded as "".
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                param.put("element_content", text.toString());
            }
        }
        param.put("screen_name", screenOf(view));
        return param;
    }

    private static String idName(View view) {
        int id = view.getId();
        // A view without an id gives null for element_id or list_id.
        if (id == View.NO_ID) {
            return null;
        }
        // A resource id yields its entry name, so an id declared as btn_ok gives "btn_ok". An id
        // with no resource entry falls back to its decimal number.
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return String.valueOf(id);
        }
    }

    private static String screenOf(View view) {
        synchronized (fragmentRoots) {
            // Walks from the view up through its parents, and the nearest registered root wins, so
            // a view inside a nested fragment gets the inner fragment's name. The walk stops at
            // the first parent that is not a View.
            if (!fragmentRoots.isEmpty()) {
                View current = view;
                while (current != null) {
                    String fragment = fragmentRoots.get(current);
                    if (fragment != null) {
                        return fragment;
                    }
                    ViewParent parent = current.getParent();
                    current = parent instanceof View ? (View) parent : null;
                }
            }
        }
        Context context = view.getContext();
        // Unwraps wrapper contexts, such as theme wrappers, until it reaches an Activity. If the
        // chain reaches a base context that is not a ContextWrapper, no screen name is found and
        // the result is null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context.getClass().getName();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
