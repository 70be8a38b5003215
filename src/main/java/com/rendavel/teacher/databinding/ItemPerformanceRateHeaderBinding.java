/*
 * Binds the column titles above the list; the layout has no views with ids, so the class holds
 * only the root and adds no fields.
 */
package com.rendavel.teacher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The column titles above the performance-rate list.
 */
public abstract class ItemPerformanceRateHeaderBinding extends ViewDataBinding {

    protected ItemPerformanceRateHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
