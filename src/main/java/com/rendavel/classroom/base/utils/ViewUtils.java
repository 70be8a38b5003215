package com.rendavel.classroom.base.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    /**
     * Takes the view out of its parent; a view without one stays as it is.
     */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
