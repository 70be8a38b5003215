package com.obvalia.teacher.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The appointments screen: the navigation bar, the tab indicator and the pager, which the screen finds by id.
 */
public abstract class ActivityAppointmentBinding extends ViewDataBinding {

    protected ActivityAppointmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
