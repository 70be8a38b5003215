/*
 * Exposes six views of one layout as public final fields set once from the constructor, among them
 * a NavigationBarNew, a RedPointNumberView and a pager with its indicator.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.RedPointNumberView;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

/**
 * Abstract, so callers always hold a subclass instance that has already found these views.
 */
public abstract class ActivityServicerOrderBinding extends ViewDataBinding {
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;
    @NonNull
    public final android.widget.ImageView iconView;
    @NonNull
    public final com.obvalia.talk.baseui.widgets.ViewPagerIndicator pagerIndicator;
    @NonNull
    public final android.widget.RelativeLayout containerLayout;
    @NonNull
    public final com.obvalia.talk.baseui.widgets.RedPointNumberView redPointView;
    @NonNull
    public final cn.cydevex.ui.widget.ViewPagerFixed viewPager;

    /**
     * A subclass must pass views in this order. pagerIndicator comes before containerLayout here,
     * though ActivityServicerOrderBindingImpl fills them from slots 5 and 0.
     */
    protected ActivityServicerOrderBinding(Object bindingComponent, View root, int localFieldCount, NavigationBarNew navigationBar, ImageView iconView, ViewPagerIndicator pagerIndicator, RelativeLayout containerLayout, RedPointNumberView redPointView, ViewPagerFixed viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.navigationBar = navigationBar;
        this.iconView = iconView;
        this.pagerIndicator = pagerIndicator;
        this.containerLayout = containerLayout;
        this.redPointView = redPointView;
        this.viewPager = viewPager;
    }

}
