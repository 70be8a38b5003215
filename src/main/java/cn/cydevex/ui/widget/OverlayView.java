package cn.cydevex.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Base of the in-window dialogs of this package (alert, progress HUD, sheets, tips): a full-size
 * layer over the activity's content that holds one panel. While shown it takes the focus, so the
 * back key cancels it when it is cancelable; a tap beside the panel cancels it when
 * cancelOnTouchOutside is set. At most one layer of each kind is shown per activity.
 */
abstract class OverlayView extends FrameLayout {

    protected final Activity activity;
    protected boolean cancelable = true;
    protected boolean cancelOnTouchOutside = true;

    OverlayView(Activity activity, boolean dim) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(dim ? 0x80000000 : Color.TRANSPARENT);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnClickListener(v -> {
            if (this.cancelOnTouchOutside && this.cancelable) {
                cancel();
            }
        });
    }

    /** Called when back or a tap beside the panel closes the layer; it dismisses by default. */
    protected void cancel() {
        dismiss();
    }

    protected void attach() {
        ViewGroup content = contentOf(activity);
        if (content == null) {
            return;
        }
        content.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
    }

    void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && cancelable) {
                cancel();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    static ViewGroup contentOf(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.getWindow() == null) {
            return null;
        }
        View content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        return content instanceof ViewGroup ? (ViewGroup) content : null;
    }

    /** The topmost layer of the given kind shown in the activity, or null. */
    static <T extends OverlayView> T find(Activity activity, Class<T> kind) {
        ViewGroup content = contentOf(activity);
        if (content == null) {
            return null;
        }
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (kind.isInstance(child)) {
                return kind.cast(child);
            }
        }
        return null;
    }

    /** Dismisses the layer of that kind if one is shown, and tells whether there was one. */
    static boolean dismissIfShowing(Activity activity, Class<? extends OverlayView> kind) {
        OverlayView view = find(activity, kind);
        if (view == null) {
            return false;
        }
        view.dismiss();
        return true;
    }
}
