/*
 * Holds the title and text views of one explained tag as public final fields, set once by the
 * constructor from slots 1 and 2 of its subclass's mapping.
 */
package com.obvalia.teacher.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * One explained tag of the tag-tips dialog.
 */
public abstract class ViewItemAppointmentListTipBinding extends ViewDataBinding {
	@NonNull
    public final android.widget.TextView tvTitle;
	@NonNull
    public final android.widget.TextView tvTip;

    protected ViewItemAppointmentListTipBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView tvTitle
        , android.widget.TextView tvTip) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvTitle = tvTitle;
        this.tvTip = tvTip;
    }
}
