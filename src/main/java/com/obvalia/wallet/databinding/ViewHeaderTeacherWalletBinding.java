/*
 * Holds eight views of the teacher wallet header, each found once by id on the root. They are the
 * salary rule, account action and status texts, a status icon, the account and balance texts, and
 * two pay-frequency radio buttons. Any field whose id the layout lacks stays null.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import com.obvalia.wallet.R;

/**
 * The views of view_header_teacher_wallet (TeacherWalletHeaderHolder).
 */
public class ViewHeaderTeacherWalletBinding extends WalletBinding {
    public final android.widget.TextView tvSalaryRule;
    public final android.widget.TextView tvAccountAction;
    public final android.widget.TextView tvAccountStatus;
    public final android.widget.ImageView ivAccountStatus;
    public final android.widget.TextView tvAccount;
    public final android.widget.TextView tvBalance;
    public final android.widget.RadioButton rbPayFrequencyFirst;
    public final android.widget.RadioButton rbPayFrequencySecond;

    public ViewHeaderTeacherWalletBinding(View root) {
        super(root);
        tvSalaryRule = find(R.id.tv_salary_rule);
        tvAccountAction = find(R.id.tv_account_action);
        tvAccountStatus = find(R.id.tv_account_status);
        ivAccountStatus = find(R.id.iv_account_status);
        tvAccount = find(R.id.tv_account);
        // tv_balance is also the id that FragmentJuniorMyWalletBinding and
        // ViewHeaderStudentWalletBinding look up, each in its own layout.
        tvBalance = find(R.id.tv_balance);
        rbPayFrequencyFirst = find(R.id.rb_pay_frequency_first);
        rbPayFrequencySecond = find(R.id.rb_pay_frequency_second);
    }
}
