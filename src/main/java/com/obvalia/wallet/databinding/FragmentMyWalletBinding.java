/*
 * Holds the navigation bar and a QueryListView2 of this layout. Both are found by id on the root
 * once, in the constructor, and either is null where the layout lacks its id.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import com.obvalia.wallet.R;

/**
 * The views of fragment_my_wallet (MyWalletFragment).
 */
public class FragmentMyWalletBinding extends WalletBinding {
    public final com.obvalia.talk.baseui.widgets.NavigationBar clNavBar;
    public final cn.cydevex.ui.widget.queryview.QueryListView2 qvTransitionDetail;

    public FragmentMyWalletBinding(View root) {
        super(root);
        clNavBar = find(R.id.cl_nav_bar);
        qvTransitionDetail = find(R.id.qv_transition_detail);
    }
}
