/*
 * Holds the title text and the input field of one data-input view, found by id on the given root.
 * An absent id leaves its field null.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import com.obvalia.wallet.R;

/**
 * The views of settings_view_airwallex_data_input (AirwallexDataInputView).
 */
public class SettingsViewAirwallexDataInputBinding extends WalletBinding {
    public final android.widget.TextView tvTitle;
    public final android.widget.EditText etInput;

    public SettingsViewAirwallexDataInputBinding(View root) {
        super(root);
        tvTitle = find(R.id.tv_title);
        etInput = find(R.id.et_input);
    }
}
