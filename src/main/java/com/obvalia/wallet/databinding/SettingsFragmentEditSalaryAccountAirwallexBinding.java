/*
 * Holds the one button of this layout, found by id on the root;
 * SettingsEditSalaryAccountAirwallexFragment sets its click listener.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import com.obvalia.wallet.R;

/**
 * The views of settings_fragment_edit_salary_account_airwallex (SettingsEditSalaryAccountAirwallexFragment).
 */
public class SettingsFragmentEditSalaryAccountAirwallexBinding extends WalletBinding {
    public final android.widget.Button btnOpen;

    public SettingsFragmentEditSalaryAccountAirwallexBinding(View root) {
        super(root);
        btnOpen = find(R.id.btn_open);
    }
}
