/*
 * Holds the balance and recharge text views of the student wallet header, found by id on the root
 * once when the binding is built. A missing id leaves its field null.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import com.obvalia.wallet.R;

/**
 * The views of view_header_student_wallet (StudentWalletHeaderHolder).
 */
public class ViewHeaderStudentWalletBinding extends WalletBinding {
    public final android.widget.TextView tvBalance;
    public final android.widget.TextView tvRecharge;

    public ViewHeaderStudentWalletBinding(View root) {
        super(root);
        tvBalance = find(R.id.tv_balance);
        tvRecharge = find(R.id.tv_recharge);
    }
}
