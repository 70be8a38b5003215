/*
 * Maps a layout resource id to the WalletBinding subclass for that layout, so data binding can
 * wrap an inflated wallet view. Only the single-view getDataBinder does any work: it compares
 * layoutId with seventeen layout constants and builds the matching binding on the given root view.
 * The other three overrides give null or 0 for every input.
 */
package com.obvalia.wallet;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.wallet.databinding.ActivityMyWalletBinding;
import com.obvalia.wallet.databinding.FragmentJuniorMyWalletBinding;
import com.obvalia.wallet.databinding.FragmentMyWalletBinding;
import com.obvalia.wallet.databinding.SettingsActivityEditSalaryAccountBinding;
import com.obvalia.wallet.databinding.SettingsActivityEditSalarySelectAccountLocationBinding;
import com.obvalia.wallet.databinding.SettingsActivityEditSalarySelectAccountPlatformBinding;
import com.obvalia.wallet.databinding.SettingsActivityViewSalaryAccountBinding;
import com.obvalia.wallet.databinding.SettingsFragmentEditSalaryAccountAirwallexBinding;
import com.obvalia.wallet.databinding.SettingsFragmentEditSalaryAccountBankBinding;
import com.obvalia.wallet.databinding.SettingsFragmentEditSalaryAccountPayonnerBinding;
import com.obvalia.wallet.databinding.SettingsFragmentViewSalaryAccountAirwallexBinding;
import com.obvalia.wallet.databinding.SettingsFragmentViewSalaryAccountBankBinding;
import com.obvalia.wallet.databinding.SettingsFragmentViewSalaryAccountPayonnerBinding;
import com.obvalia.wallet.databinding.SettingsViewAirwallexDataInputBinding;
import com.obvalia.wallet.databinding.SettingsViewAirwallexDataOutputBinding;
import com.obvalia.wallet.databinding.ViewHeaderStudentWalletBinding;
import com.obvalia.wallet.databinding.ViewHeaderTeacherWalletBinding;

/**
 * The bindings of the wallet's layouts, by layout; other layouts give null so that other
 * mappers can answer them.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * The component argument is never read, because each binding needs only its root view. Layout
     * ids are distinct, so the order of the branches doesn't change the result. For example,
     * R.layout.view_header_teacher_wallet fails every earlier test and returns a
     * ViewHeaderTeacherWalletBinding built on view. An id that isn't listed here falls through to
     * null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.b) {
            return new ActivityMyWalletBinding(view);
        } else if (layoutId == R.layout.c) {
            return new FragmentJuniorMyWalletBinding(view);
        } else if (layoutId == R.layout.fragment_my_wallet) {
            return new FragmentMyWalletBinding(view);
        } else if (layoutId == R.layout.settings_activity_edit_salary_account) {
            return new SettingsActivityEditSalaryAccountBinding(view);
        } else if (layoutId == R.layout.settings_activity_edit_salary_select_account_platform) {
            return new SettingsActivityEditSalarySelectAccountPlatformBinding(view);
        } else if (layoutId == R.layout.settings_activity_edit_salary_select_account_location) {
            return new SettingsActivityEditSalarySelectAccountLocationBinding(view);
        } else if (layoutId == R.layout.settings_activity_view_salary_account) {
            return new SettingsActivityViewSalaryAccountBinding(view);
        } else if (layoutId == R.layout.k) {
            return new SettingsFragmentEditSalaryAccountPayonnerBinding(view);
        } else if (layoutId == R.layout.n) {
            return new SettingsFragmentViewSalaryAccountPayonnerBinding(view);
        } else if (layoutId == R.layout.settings_fragment_edit_salary_account_bank) {
            return new SettingsFragmentEditSalaryAccountBankBinding(view);
        } else if (layoutId == R.layout.settings_fragment_view_salary_account_bank) {
            return new SettingsFragmentViewSalaryAccountBankBinding(view);
        } else if (layoutId == R.layout.settings_fragment_edit_salary_account_airwallex) {
            return new SettingsFragmentEditSalaryAccountAirwallexBinding(view);
        } else if (layoutId == R.layout.settings_fragment_view_salary_account_airwallex) {
            return new SettingsFragmentViewSalaryAccountAirwallexBinding(view);
        } else if (layoutId == R.layout.settings_view_airwallex_data_input) {
            return new SettingsViewAirwallexDataInputBinding(view);
        } else if (layoutId == R.layout.settings_view_airwallex_data_output) {
            return new SettingsViewAirwallexDataOutputBinding(view);
        } else if (layoutId == R.layout.view_header_student_wallet) {
            return new ViewHeaderStudentWalletBinding(view);
        } else if (layoutId == R.layout.view_header_teacher_wallet) {
            return new ViewHeaderTeacherWalletBinding(view);
        }
        return null;
    }

    /**
     * A binding built from several root views is never answered here, so a layout inflated with
     * more than one root gets no wallet binding from this mapper.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * Returns 0, which is never a valid resource id, for every tag, so no tag resolves to a wallet
     * layout through this mapper.
     */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    /**
     * No binding variable id gets a name here; WalletBinding.setVariable accepts no variable, so
     * there is nothing to name.
     */
    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
