/*
 * Holds three text views for holder name, bank name and account, found by id on the root.
 * SettingsViewSalaryAccountBankFragment sets all three from each account value it observes.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import com.obvalia.wallet.R;

/**
 * The views of settings_fragment_view_salary_account_bank (SettingsViewSalaryAccountBankFragment).
 */
public class SettingsFragmentViewSalaryAccountBankBinding extends WalletBinding {
    public final android.widget.TextView tvHolderName;
    public final android.widget.TextView tvBankName;
    public final android.widget.TextView tvAccount;

    public SettingsFragmentViewSalaryAccountBankBinding(View root) {
        super(root);
        tvHolderName = find(R.id.tv_holder_name);
        tvBankName = find(R.id.tv_bank_name);
        tvAccount = find(R.id.tv_account);
    }
}
