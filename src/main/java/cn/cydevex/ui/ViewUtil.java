package cn.cydevex.ui;

import android.view.View;

public class ViewUtil {

    /** VISIBLE when visible, otherwise GONE; a null view is skipped. */
    public static void setVisible(boolean visible, View view) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setAllVisible(boolean visible, View[] views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            setVisible(visible, view);
        }
    }
}
