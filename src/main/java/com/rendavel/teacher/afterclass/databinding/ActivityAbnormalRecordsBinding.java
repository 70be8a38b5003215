/*
 * Holds four views of one layout as public final fields, which a subclass sets once through the
 * constructor after finding the views.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

public abstract class ActivityAbnormalRecordsBinding extends ViewDataBinding {
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBar navigationBar;
    @NonNull
    public final android.widget.RelativeLayout containerLayout;
    @NonNull
    public final com.obvalia.talk.baseui.widgets.ViewPagerIndicator pagerIndicator;
    @NonNull
    public final cn.cydevex.ui.widget.ViewPagerFixed viewPager;

    /**
     * localFieldCount goes to ViewDataBinding unchanged; ActivityAbnormalRecordsBindingImpl passes
     * 0. The fields are assigned after super() returns, so the parent constructor cannot see them.
     */
    protected ActivityAbnormalRecordsBinding(Object bindingComponent, View root, int localFieldCount, NavigationBar navigationBar, RelativeLayout containerLayout, ViewPagerIndicator pagerIndicator, ViewPagerFixed viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.navigationBar = navigationBar;
        this.containerLayout = containerLayout;
        this.pagerIndicator = pagerIndicator;
        this.viewPager = viewPager;
    }

}
