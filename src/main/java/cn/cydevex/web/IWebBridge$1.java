/*
 * Dialog listener that, only on an OK click, opens the app's system settings page for its activity
 * and swallows any exception.
 */
package cn.cydevex.web;

import android.app.Activity;

import cn.cydevex.ui.widget.SDAlertDlg;

import com.obvalia.utils.AndroidPlatformUtil;

class IWebBridge$1 implements SDAlertDlg.SDAlertDlgClickListener {
    Activity activity;

    @Override
    public void onConfirm(boolean isOKBtn) {
        if (isOKBtn) {
            try {
                AndroidPlatformUtil.openAppSettings(this.activity);
            } catch (Exception e) {
            }
        }
    }
}
