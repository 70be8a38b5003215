package com.obvalia.base.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The open-slot manager: the tip for teachers with a class target, the day tabs, the slot grid of the chosen day and the legend.
 */
public abstract class ViewTimeManagerFragmentBinding extends ViewDataBinding {
	@NonNull
    public final android.widget.TextView tvReachTip;
	@NonNull
    public final android.widget.LinearLayout llDays;
	@NonNull
    public final androidx.recyclerview.widget.RecyclerView rvSlots;
	@NonNull
    public final android.widget.TextView tvDayCount;

    protected ViewTimeManagerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView tvReachTip
        , android.widget.LinearLayout llDays
        , androidx.recyclerview.widget.RecyclerView rvSlots
        , android.widget.TextView tvDayCount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvReachTip = tvReachTip;
        this.llDays = llDays;
        this.rvSlots = rvSlots;
        this.tvDayCount = tvDayCount;
    }
}
