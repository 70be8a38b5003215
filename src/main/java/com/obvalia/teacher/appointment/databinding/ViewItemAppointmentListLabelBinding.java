/*
 * Holds the two views of one row tag, tvLabel and divider, as public final fields, set once by the
 * constructor in the order the subclass maps them from slots 1 and 2.
 */
package com.obvalia.teacher.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * One tag of an appointment row, with the divider after it.
 */
public abstract class ViewItemAppointmentListLabelBinding extends ViewDataBinding {
	@NonNull
    public final android.widget.TextView tvLabel;
	@NonNull
    public final android.view.View divider;

    protected ViewItemAppointmentListLabelBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView tvLabel
        , android.view.View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvLabel = tvLabel;
        this.divider = divider;
    }
}
