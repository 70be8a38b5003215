/*
 * Gives typed access to the four views of the distribute-center activity layout so callers can
 * reach them without lookups. A subclass finds these views in the inflated hierarchy and passes
 * them to the protected constructor, which also forwards the binding component, root view and
 * observed-field count to ViewDataBinding.
 */
package com.obvalia.distribute.databinding;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class DistributeActivityDistributeCenterBinding extends ViewDataBinding {

    @NonNull
    public final NavigationBarNew navigationBar;

    @NonNull
    public final ExpandableListView expandableList;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final TextView tipText;

    /**
     * _localFieldCount is the number of observable fields the binding tracks, and the subclass in
     * this package passes 0; the four view arguments are stored once and never reassigned.
     */
    protected DistributeActivityDistributeCenterBinding(Object _bindingComponent, View _root, int _localFieldCount,
            NavigationBarNew navigationBar, ExpandableListView expandableList,
            SmartRefreshLayout refreshLayout, TextView tipText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBar = navigationBar;
        this.expandableList = expandableList;
        this.refreshLayout = refreshLayout;
        this.tipText = tipText;
    }
}
