/*
 * Holds five views of its layout, each found once by id on the root in the constructor. A lookup
 * whose id the layout lacks leaves that field null.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import com.obvalia.wallet.R;

/**
 * The views of com_obvalia_wallet__c (JuniorMyWalletFragment).
 */
public class FragmentJuniorMyWalletBinding extends WalletBinding {
    public final android.widget.Button btnRecharge;
    public final com.obvalia.talk.baseui.widgets.NavigationBar clNavBar;
    public final cn.cydevex.ui.widget.queryview.QueryListView transitionDetailListView;
    public final android.widget.TextView tvBalance;
    public final android.view.View vBalanceShadow;

    /**
     * findViewById searches the whole view tree, so an id that repeats in an included layout
     * yields whichever match the search reaches first.
     */
    public FragmentJuniorMyWalletBinding(View root) {
        super(root);
        btnRecharge = find(R.id.e);
        clNavBar = find(R.id.cl_nav_bar);
        transitionDetailListView = find(R.id.transition_detail_list_view);
        tvBalance = find(R.id.tv_balance);
        vBalanceShadow = find(R.id.v_balance_shadow);
    }
}
