/*
 * Holds the single RecyclerView of one time group of the appointment list as a public final field,
 * set once by the constructor from slot 1 of its subclass's mapping.
 */
package com.obvalia.teacher.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * One time group of the appointment list: its rows.
 */
public abstract class ViewItemAppointmentListPackBinding extends ViewDataBinding {
	@NonNull
    public final androidx.recyclerview.widget.RecyclerView rvAppointments;

    protected ViewItemAppointmentListPackBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView rvAppointments) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvAppointments = rvAppointments;
    }
}
