/*
 * Holds the title and value texts of one data-output view, found by id on the given root. An
 * absent id leaves its field null.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import com.obvalia.wallet.R;

/**
 * The views of settings_view_airwallex_data_output (AirwallexDataOutputView).
 */
public class SettingsViewAirwallexDataOutputBinding extends WalletBinding {
    public final android.widget.TextView tvTitle;
    public final android.widget.TextView tvValue;

    public SettingsViewAirwallexDataOutputBinding(View root) {
        super(root);
        tvTitle = find(R.id.tv_title);
        tvValue = find(R.id.tv_value);
    }
}
