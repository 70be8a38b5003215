/*
 * Holds the ListView of the location-picking screen, found by id on the root in the constructor.
 * It is null if the layout has no rv_locations id.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import com.obvalia.wallet.R;

/**
 * The views of settings_activity_edit_salary_select_account_location (SettingsEditSalaryAccountSelectCreateLocationActivity).
 */
public class SettingsActivityEditSalarySelectAccountLocationBinding extends WalletBinding {
    public final android.widget.ListView rvLocations;

    public SettingsActivityEditSalarySelectAccountLocationBinding(View root) {
        super(root);
        rvLocations = find(R.id.rv_locations);
    }
}
