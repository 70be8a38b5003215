package cn.cydevex.ui.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.ui.R;

/**
 * A busy indicator over the activity's content that blocks touches until it is dismissed. One HUD
 * per activity: showing it again only updates the message.
 */
public class XCProgressHUD extends OverlayView {

    private final TextView messageView;

    private XCProgressHUD(Activity activity) {
        super(activity, false);
        LayoutInflater.from(activity).inflate(R.layout.baseui_xc_progress_hud, this, true);
        messageView = findViewById(R.id.baseui_hud_message);
        cancelable = false;
        cancelOnTouchOutside = false;
    }

    public static void show(Activity activity) {
        show(activity, false, null);
    }

    /** When cancelable, the back key closes the HUD. */
    public static void show(Activity activity, boolean cancelable) {
        show(activity, cancelable, null);
    }

    /** Shows the HUD with a message under the spinner, or updates the message of the shown one. */
    public static void show(Activity activity, String message) {
        show(activity, false, message);
    }

    private static void show(Activity activity, boolean cancelable, String message) {
        if (contentOf(activity) == null) {
            return;
        }
        XCProgressHUD hud = find(activity, XCProgressHUD.class);
        if (hud == null) {
            hud = new XCProgressHUD(activity);
            hud.attach();
        }
        hud.cancelable = cancelable;
        hud.messageView.setText(message);
        hud.messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public static void dismiss(Activity activity) {
        dismissIfShowing(activity, XCProgressHUD.class);
    }

    public static boolean isShowing(Activity activity) {
        return find(activity, XCProgressHUD.class) != null;
    }
}
