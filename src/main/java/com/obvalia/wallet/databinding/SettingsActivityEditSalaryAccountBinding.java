/*
 * Holds thirteen views of the salary-account edit screen, each looked up once by id in the
 * constructor. They are a container for a platform fragment, the platform text, the bank form's
 * header, title, divider, tip, tip icon and footer, and an agreement mask and panel with a close
 * button and two agreement texts.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import com.obvalia.wallet.R;

/**
 * The views of settings_activity_edit_salary_account (SettingsEditSalaryAccountActivity).
 */
public class SettingsActivityEditSalaryAccountBinding extends WalletBinding {
    public final android.widget.FrameLayout flFragmentContainer;
    public final android.widget.TextView tvAccountPlatform;
    /**
     * Declared as a plain View, so only View methods can be used on it without a cast; the same
     * holds for bankFormDivider and vAgreementMask.
     */
    public final android.view.View bankFormHeader;
    public final android.widget.TextView bankFormTitle;
    public final android.view.View bankFormDivider;
    public final android.widget.TextView bankFormTip;
    public final android.widget.ImageView bankFormTipIcon;
    public final android.widget.TextView bankFormFooter;
    public final android.view.View vAgreementMask;
    public final android.widget.RelativeLayout rlBankAgreementPanel;
    public final android.widget.TextView tvOnlinePayAgreement;
    public final android.widget.Button btnCloseAgreement;
    public final android.widget.TextView tvYunZhiFuAgreement;

    public SettingsActivityEditSalaryAccountBinding(View root) {
        super(root);
        // Each final field is set exactly once here, in declaration order. An id missing from the
        // layout leaves its field null instead of failing at this point.
        flFragmentContainer = find(R.id.fl_fragment_container);
        tvAccountPlatform = find(R.id.tv_account_platform);
        bankFormHeader = find(R.id.bank_form_header);
        bankFormTitle = find(R.id.bank_form_title);
        bankFormDivider = find(R.id.bank_form_divider);
        bankFormTip = find(R.id.bank_form_tip);
        bankFormTipIcon = find(R.id.bank_form_tip_icon);
        bankFormFooter = find(R.id.bank_form_footer);
        vAgreementMask = find(R.id.v_agreement_mask);
        rlBankAgreementPanel = find(R.id.rl_bank_agreement_panel);
        tvOnlinePayAgreement = find(R.id.tv_online_pay_agreement);
        btnCloseAgreement = find(R.id.btn_close_agreement);
        tvYunZhiFuAgreement = find(R.id.tv_yun_zhi_fu_agreement);
    }
}
