/*
 * Holds the two views of the student profile detail screen, a SmartRefreshLayout and a ListView.
 * The implementation locates both in the inflated layout and hands them to the constructor, which
 * only stores them.
 */
package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A student's profile header above their moments (CustomerProfileDetailFragment).
 */
public abstract class ViewCustomerProfileDetailFragmentBinding extends ViewDataBinding {

    @NonNull
    public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
    @NonNull
    public final android.widget.ListView listView;

    protected ViewCustomerProfileDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout
        , android.widget.ListView listView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.refreshLayout = refreshLayout;
        this.listView = listView;
    }
}
