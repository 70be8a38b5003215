/*
 * Holds typed references to the views of the open-slot timetable layout, all set once in the
 * constructor and exposed as final fields. A subclass resolves the views from the inflated root
 * and passes them in the order of the constructor parameters. _localFieldCount is passed through
 * to ViewDataBinding unchanged.
 */
package com.obvalia.base.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A teacher's open-slot timetable: navigation bar, servicer card, booking-restricted bar, the slot grid, the refund link and the empty views (with the message box offered when nothing is open).
 */
public abstract class ViewOtherScheduleTableFragmentBinding extends ViewDataBinding {
	@NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBar clNavBar;
	@NonNull
    public final android.view.View vgServicerTitle;
	@NonNull
    public final android.view.View vgServicer;
	@NonNull
    public final android.widget.ImageView imgAvatar;
	@NonNull
    public final android.widget.TextView tvName;
	@NonNull
    public final android.widget.TextView tvSign;
	@NonNull
    public final android.widget.ImageView imgFlag;
	@NonNull
    public final android.view.View vgForbiddenTips;
	@NonNull
    public final android.widget.TextView tvMarquee;
	@NonNull
    public final android.widget.ImageView imgCloseTips;
	@NonNull
    public final androidx.recyclerview.widget.RecyclerView rvSchedule;
	@NonNull
    public final android.widget.TextView tvRefund;
	@NonNull
    public final android.view.View vgEmpty;
	@NonNull
    public final android.widget.TextView tvMessage;
	@NonNull
    public final android.widget.TextView tvSend;
	@NonNull
    public final android.view.View vgGlobalEmpty;
	@NonNull
    public final android.view.View vgSingleClassEmpty;

    /**
     * The parameter order must match the order in which the subclass casts its bindings slots 1 to
     * 17. Swapping two parameters of the same type would bind the wrong view without any error,
     * while a mismatched type fails with a ClassCastException.
     */
    protected ViewOtherScheduleTableFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.obvalia.talk.baseui.widgets.NavigationBar clNavBar
        , android.view.View vgServicerTitle
        , android.view.View vgServicer
        , android.widget.ImageView imgAvatar
        , android.widget.TextView tvName
        , android.widget.TextView tvSign
        , android.widget.ImageView imgFlag
        , android.view.View vgForbiddenTips
        , android.widget.TextView tvMarquee
        , android.widget.ImageView imgCloseTips
        , androidx.recyclerview.widget.RecyclerView rvSchedule
        , android.widget.TextView tvRefund
        , android.view.View vgEmpty
        , android.widget.TextView tvMessage
        , android.widget.TextView tvSend
        , android.view.View vgGlobalEmpty
        , android.view.View vgSingleClassEmpty) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clNavBar = clNavBar;
        this.vgServicerTitle = vgServicerTitle;
        this.vgServicer = vgServicer;
        this.imgAvatar = imgAvatar;
        this.tvName = tvName;
        this.tvSign = tvSign;
        this.imgFlag = imgFlag;
        this.vgForbiddenTips = vgForbiddenTips;
        this.tvMarquee = tvMarquee;
        this.imgCloseTips = imgCloseTips;
        this.rvSchedule = rvSchedule;
        this.tvRefund = tvRefund;
        this.vgEmpty = vgEmpty;
        this.tvMessage = tvMessage;
        this.tvSend = tvSend;
        this.vgGlobalEmpty = vgGlobalEmpty;
        this.vgSingleClassEmpty = vgSingleClassEmpty;
    }
}
