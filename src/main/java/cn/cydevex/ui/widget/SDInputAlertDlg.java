package cn.cydevex.ui.widget;

import android.app.Activity;

/** The input alert of an activity (a prompt with a text field) as the other dialogs see it. */
public class SDInputAlertDlg extends OverlayView {

    private SDInputAlertDlg(Activity activity) {
        super(activity, true);
    }

    public static boolean isShowing(Activity activity) {
        return find(activity, SDInputAlertDlg.class) != null;
    }
}
