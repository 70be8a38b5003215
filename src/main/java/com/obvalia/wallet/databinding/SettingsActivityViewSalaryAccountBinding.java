/*
 * Holds nine views of the salary-account viewing screen, each found once by id on the root. They
 * are the account type text, a fragment container, the navigation bar, and a group of place views:
 * two tips, a warning, a label, a value and an extra view.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import com.obvalia.wallet.R;

/**
 * The views of settings_activity_view_salary_account (SettingsViewSalaryAccountActivity).
 */
public class SettingsActivityViewSalaryAccountBinding extends WalletBinding {
    public final android.widget.TextView tvAccountType;
    public final android.widget.FrameLayout fragmentContainer;
    public final com.obvalia.talk.baseui.widgets.NavigationBar topbarSettingsViewSalaryAccount;
    public final android.widget.TextView banklistPayonPlaceTips;
    public final android.widget.TextView banklistPayonPlaceTips2;
    public final android.widget.TextView banklistPayonPlaceWarning;
    public final android.widget.TextView tvPayonPlaceLabel;
    public final android.widget.TextView tvPayonPlace;
    public final android.view.View payonPlaceExtraView;

    public SettingsActivityViewSalaryAccountBinding(View root) {
        super(root);
        tvAccountType = find(R.id.tv_account_type);
        fragmentContainer = find(R.id.fragment_container);
        // The field name and the id differ: this NavigationBar is the view with id navBar, so
        // search the layout for that id.
        topbarSettingsViewSalaryAccount = find(R.id.navBar);
        banklistPayonPlaceTips = find(R.id.banklist_payon_place_tips);
        banklistPayonPlaceTips2 = find(R.id.banklist_payon_place_tips2);
        banklistPayonPlaceWarning = find(R.id.banklist_payon_place_warning);
        tvPayonPlaceLabel = find(R.id.tv_payon_place_label);
        tvPayonPlace = find(R.id.tv_payon_place);
        payonPlaceExtraView = find(R.id.payon_place_extra_view);
    }
}
