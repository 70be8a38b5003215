/*
 * Holds two AirwallexDataOutputView rows, for user name and account, found by id on the root.
 * SettingsViewSalaryAccountAirwallexFragment gives each row a title and a value taken from its
 * arguments.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import com.obvalia.wallet.R;

/**
 * The views of settings_fragment_view_salary_account_airwallex (SettingsViewSalaryAccountAirwallexFragment).
 */
public class SettingsFragmentViewSalaryAccountAirwallexBinding extends WalletBinding {
    public final com.obvalia.wallet.salary.view.AirwallexDataOutputView vUserName;
    public final com.obvalia.wallet.salary.view.AirwallexDataOutputView vAccount;

    public SettingsFragmentViewSalaryAccountAirwallexBinding(View root) {
        super(root);
        vUserName = find(R.id.v_user_name);
        vAccount = find(R.id.v_account);
    }
}
