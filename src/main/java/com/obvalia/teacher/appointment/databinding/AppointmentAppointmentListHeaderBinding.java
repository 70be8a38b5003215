/*
 * Holds the nine views of the appointment list header as public final fields, set once by the
 * constructor from the views its subclass maps out of the layout tags. The fields keep the
 * constructor's parameter order, which is the tag order the subclass reads, and the class itself
 * binds no data.
 */
package com.obvalia.teacher.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The head of the appointment list: the tip, the banners and the two lesson-preparation summaries.
 */
public abstract class AppointmentAppointmentListHeaderBinding extends ViewDataBinding {
	@NonNull
    public final android.view.View tipView;
	@NonNull
    public final android.widget.TextView tvTip;
	/**
	 * bannerView is typed as ShadowedBannerView, so the subclass's cast fails if the view at its
	 * tag is of another class.
	 */
	@NonNull
    public final com.obvalia.baselogic.banner.ShadowedBannerView bannerView;
	/**
	 * tvSingaporeMathPrepared to singaporeMathPrepareView and tvSinologyPrepared to
	 * sinologyPrepareView form two groups of the same shape: two TextViews followed by a plain
	 * View.
	 */
	@NonNull
    public final android.widget.TextView tvSingaporeMathPrepared;
	@NonNull
    public final android.widget.TextView tvSingaporeMathPreparing;
	@NonNull
    public final android.view.View singaporeMathPrepareView;
	@NonNull
    public final android.widget.TextView tvSinologyPrepared;
	@NonNull
    public final android.widget.TextView tvSinologyPreparing;
	@NonNull
    public final android.view.View sinologyPrepareView;

    /**
     * _localFieldCount goes straight to ViewDataBinding as the number of observed fields;
     * AppointmentAppointmentListHeaderBindingImpl passes 0.
     */
    protected AppointmentAppointmentListHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View tipView
        , android.widget.TextView tvTip
        , com.obvalia.baselogic.banner.ShadowedBannerView bannerView
        , android.widget.TextView tvSingaporeMathPrepared
        , android.widget.TextView tvSingaporeMathPreparing
        , android.view.View singaporeMathPrepareView
        , android.widget.TextView tvSinologyPrepared
        , android.widget.TextView tvSinologyPreparing
        , android.view.View sinologyPrepareView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tipView = tipView;
        this.tvTip = tvTip;
        this.bannerView = bannerView;
        this.tvSingaporeMathPrepared = tvSingaporeMathPrepared;
        this.tvSingaporeMathPreparing = tvSingaporeMathPreparing;
        this.singaporeMathPrepareView = singaporeMathPrepareView;
        this.tvSinologyPrepared = tvSinologyPrepared;
        this.tvSinologyPreparing = tvSinologyPreparing;
        this.sinologyPrepareView = sinologyPrepareView;
    }
}
