/*
 * Reuses the alert layout and hides its title, cancel button and button divider, which leaves the
 * message and the confirm button. show() drops the tip already on screen, then builds and attaches
 * a new one. The confirm button is the only control here that closes it.
 */
package cn.cydevex.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.ui.R;

/** A tip over the activity's content with one button that closes it. */
public class XCTipsDlg extends OverlayView {

    private XCTipsDlg(Activity activity, String tips) {
        super(activity, true);
        LayoutInflater.from(activity).inflate(R.layout.baseui_sd_alert_dlg, this, true);
        // A clickable panel consumes its own taps, so they don't fall through to the overlay
        // beneath it.
        findViewById(R.id.baseui_alert_panel).setClickable(true);
        findViewById(R.id.baseui_alert_title).setVisibility(View.GONE);
        findViewById(R.id.baseui_alert_cancel).setVisibility(View.GONE);
        findViewById(R.id.baseui_alert_button_divider).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.baseui_alert_message)).setText(tips);
        // Confirm only dismisses. Nothing is reported to the caller.
        findViewById(R.id.baseui_alert_confirm).setOnClickListener(v -> dismiss());
    }

    /** Shows the tip in place of any tip the activity shows. */
    public static void show(Activity activity, String tips) {
        if (contentOf(activity) == null) {
            return;
        }
        dismissIfShowing(activity, XCTipsDlg.class);
        new XCTipsDlg(activity, tips).attach();
    }

    public static boolean isShowing(Activity activity) {
        return find(activity, XCTipsDlg.class) != null;
    }
}
