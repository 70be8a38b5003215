/*
 * Holds the seven views of the appointment list tab as public final fields, set once by the
 * constructor in the order its subclass maps them from the layout tags. Nothing here binds data;
 * callers reach the views through the fields.
 */
package com.obvalia.teacher.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The appointment list tab: title bar, trial-tips and network-help links, the pull-to-refresh list and its empty view.
 */
public abstract class AppointmentFragmentMyAppointmentBinding extends ViewDataBinding {
	@NonNull
    public final android.view.View emptyView;
	@NonNull
    public final android.view.View trialTipsView;
	/**
	 * refreshLayout is a SmartRefreshLayout and rvAppointments a RecyclerView, so the subclass's
	 * casts need those classes, or subclasses of them, at their tags.
	 */
	@NonNull
    public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
	@NonNull
    public final androidx.recyclerview.widget.RecyclerView rvAppointments;
	@NonNull
    public final android.view.View titleRightView;
	@NonNull
    public final android.widget.TextView tvTitle;
	@NonNull
    public final android.view.View pingView;

    /**
     * _localFieldCount passes straight to ViewDataBinding; the subclass gives 0.
     */
    protected AppointmentFragmentMyAppointmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View emptyView
        , android.view.View trialTipsView
        , com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout
        , androidx.recyclerview.widget.RecyclerView rvAppointments
        , android.view.View titleRightView
        , android.widget.TextView tvTitle
        , android.view.View pingView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyView = emptyView;
        this.trialTipsView = trialTipsView;
        this.refreshLayout = refreshLayout;
        this.rvAppointments = rvAppointments;
        this.titleRightView = titleRightView;
        this.tvTitle = tvTitle;
        this.pingView = pingView;
    }
}
