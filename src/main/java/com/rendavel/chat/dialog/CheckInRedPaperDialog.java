package com.rendavel.chat.dialog;

import android.app.Activity;
import android.view.Gravity;

import cn.cydevex.ui.widget.SDAlertDlg;

import com.rendavel.chat.R;

/**
 * The check-in red packet just opened: its title and, when it was opened, the amount got, else
 * why it could not be. Confirming asks for the packet's details.
 */
public class CheckInRedPaperDialog {

    private CheckInRedPaperDialog() {
    }

    public static void show(String contents, String hint, boolean good, Activity activity,
                            SDAlertDlg.SDAlertDlgClickListener listener) {
        String message = good ? activity.getString(R.string.red_paper_got, hint) : hint;
        SDAlertDlg dlg = SDAlertDlg.showDlg(contents, message, activity, listener);
        if (null != dlg) {
            dlg.setTitleGravity(Gravity.CENTER);
            dlg.setMessageGravity(Gravity.CENTER);
            dlg.setConfirmText(activity.getString(R.string.red_paper_detail));
            dlg.setCancelText(activity.getString(R.string.red_paper_close));
        }
    }
}
