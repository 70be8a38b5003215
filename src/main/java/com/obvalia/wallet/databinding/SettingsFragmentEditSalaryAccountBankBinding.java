/*
 * Holds the seven text fields and the submit button of the bank form, each found once by id on the
 * root.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import com.obvalia.wallet.R;

/**
 * The views of settings_fragment_edit_salary_account_bank (SettingsEditSalaryAccountBankFragment).
 */
public class SettingsFragmentEditSalaryAccountBankBinding extends WalletBinding {
    public final android.widget.EditText etHolderName;
    public final android.widget.EditText etIdNumber;
    public final android.widget.EditText etBankName;
    public final android.widget.EditText etProvince;
    public final android.widget.EditText etCity;
    public final android.widget.EditText etSubbranch;
    public final android.widget.EditText etAccount;
    public final android.widget.Button btnSubmit;

    /**
     * SettingsEditSalaryAccountBankFragment reads these fields trimmed. It checks them in the
     * order holder name, ID number, bank name, province, city, subbranch and account, and it wires
     * btnSubmit to that check.
     */
    public SettingsFragmentEditSalaryAccountBankBinding(View root) {
        super(root);
        etHolderName = find(R.id.et_holder_name);
        etIdNumber = find(R.id.et_id_number);
        etBankName = find(R.id.et_bank_name);
        etProvince = find(R.id.et_province);
        etCity = find(R.id.et_city);
        etSubbranch = find(R.id.et_subbranch);
        etAccount = find(R.id.et_account);
        btnSubmit = find(R.id.btn_submit);
    }
}
