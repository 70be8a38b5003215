/*
 * Holds four views found by id on the root in the constructor: a CheckBox, two Buttons and a
 * TextView. Each field is named after its resource id and is null if the layout lacks that id.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import com.obvalia.wallet.R;

/**
 * The views of com_obvalia_wallet__k (SettingsEditSalaryAccountPayonnerFragment).
 */
public class SettingsFragmentEditSalaryAccountPayonnerBinding extends WalletBinding {
    public final android.widget.CheckBox a;
    public final android.widget.Button c;
    public final android.widget.TextView d;
    public final android.widget.Button e;

    public SettingsFragmentEditSalaryAccountPayonnerBinding(View root) {
        super(root);
        a = find(R.id.a);
        c = find(R.id.c);
        d = find(R.id.d);
        e = find(R.id.e);
    }
}
