/*
 * Declares no view fields; it only wraps the root, which WalletBinding's constructor tags with
 * this binding.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import com.obvalia.wallet.R;

/**
 * The views of com_obvalia_wallet__b (MyWalletActivity).
 */
public class ActivityMyWalletBinding extends WalletBinding {
    public ActivityMyWalletBinding(View root) {
        super(root);
    }
}
