/*
 * Holds three views found by id on the root in the constructor: a Button and two TextViews. Each
 * field is named after its id, and an absent id gives null.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import com.obvalia.wallet.R;

/**
 * The views of com_obvalia_wallet__n (SettingsViewSalaryAccountPayonnerFragment).
 */
public class SettingsFragmentViewSalaryAccountPayonnerBinding extends WalletBinding {
    public final android.widget.Button a;
    public final android.widget.TextView b;
    public final android.widget.TextView d;

    public SettingsFragmentViewSalaryAccountPayonnerBinding(View root) {
        super(root);
        a = find(R.id.a);
        b = find(R.id.b);
        d = find(R.id.d);
    }
}
