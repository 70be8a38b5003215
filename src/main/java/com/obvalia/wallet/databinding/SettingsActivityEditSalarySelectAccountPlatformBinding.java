/*
 * Holds the ListView of the platform-picking screen, found by id on the root in the constructor.
 * It is null if the layout has no rv_platforms id.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import com.obvalia.wallet.R;

/**
 * The views of settings_activity_edit_salary_select_account_platform (SettingsEditSalaryAccountSelectAccountPlatformActivity).
 */
public class SettingsActivityEditSalarySelectAccountPlatformBinding extends WalletBinding {
    public final android.widget.ListView rvPlatforms;

    public SettingsActivityEditSalarySelectAccountPlatformBinding(View root) {
        super(root);
        rvPlatforms = find(R.id.rv_platforms);
    }
}
