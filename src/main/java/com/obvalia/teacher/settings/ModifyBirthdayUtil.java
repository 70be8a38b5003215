/*
 * Lets the user pick a birthday in a date dialog and saves it to the account. showBirthdayDialog
 * creates an instance that acts as the dialog's listener. When a date is chosen, the instance
 * shows a progress HUD and sends the date in seconds to the account's profile task. On the
 * callback it hides the HUD, then either refreshes a profile or shows the failure reason.
 */
package com.obvalia.teacher.settings;

import androidx.fragment.app.FragmentActivity;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.obvalia.account.Account;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.picker.configure.PickerOptions;
import com.obvalia.picker.dialog.DateTimeDialog;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.profile.account.CustomerAccountProfile;
import com.obvalia.talk.profile.account.ServerAccountProfile;

import java.util.Date;

public class ModifyBirthdayUtil implements DateTimeDialog.DateTimeListener {

    private FragmentActivity activity;
    private Account account;

    private ModifyBirthdayUtil(FragmentActivity activity) {
        this.activity = activity;
    }

    public static void showBirthdayDialog(FragmentActivity activity) {
        ModifyBirthdayUtil util = new ModifyBirthdayUtil(activity);
        util.openDateTimeDialog();
    }


    private void openDateTimeDialog() {
        account = AccountHelper.instance.getAccount2();
        long birthday = account.getBirthday();
        Date date = new Date();
        // Birthdays are stored in seconds and 0 means none, in which case the current date is
        // preselected.
        if (birthday != 0) {
            date.setTime(birthday * 1000);
        }
        // The end date of now keeps future dates out of the picker.
        new DateTimeDialog.Builder(activity)
                .setType(1)
                .setPickerOptions(new PickerOptions.Builder().setSelectedDate(date).setEndDate(new Date()).build())
                .setListener(this)
                .show();
    }

    @Override
    public void onDateTimeSelected(Date date, String identifier) {
        XCProgressHUD.show(activity);
        // The picker's milliseconds are divided by 1000 to get seconds, dropping the remainder;
        // the callback's first argument is passed on as the success flag.
        account.getProfileTask().updateBirthday(date.getTime() / 1000, (error, reason) -> {
            onModifyResult(error, reason);
        });
    }

    private void onModifyResult(boolean ok, String reason) {
        // The HUD is dismissed in both outcomes before the refresh or the toast.
        XCProgressHUD.dismiss(activity);
        if (ok) {
            // The profile refreshed depends on the build. CustomerAccountProfile updates reach
            // CustomerAccountInfoActivity through onProfileUpdate.
            if (BaseApp.isGlobalBuild()) {
                ServerAccountProfile.getInstance().refresh();
            } else {
                CustomerAccountProfile.getInstance().refresh();
            }
        } else {
            RendavelToastUtils.INSTANCE.showToast(reason);
        }
    }
}
