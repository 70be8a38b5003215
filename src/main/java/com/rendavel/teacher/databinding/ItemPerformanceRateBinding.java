/*
 * Exposes the four text views of one week's row as typed fields, filled once by the concrete
 * binding's constructor and never reassigned.
 */
package com.rendavel.teacher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A week of the performance-rate list: the date, the rate, the lessons given and booked.
 */
public abstract class ItemPerformanceRateBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView tvDate;
    @NonNull
    public final android.widget.TextView tvRate;
    @NonNull
    public final android.widget.TextView tvCompleteNum;
    @NonNull
    public final android.widget.TextView tvReserveNum;

    /**
     * The subclass casts slots 1 to 4 into these parameters in this order. All four share one
     * type, so a mix-up shows no error at compile time or at run time.
     */
    protected ItemPerformanceRateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView tvDate
        , android.widget.TextView tvRate
        , android.widget.TextView tvCompleteNum
        , android.widget.TextView tvReserveNum
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvDate = tvDate;
        this.tvRate = tvRate;
        this.tvCompleteNum = tvCompleteNum;
        this.tvReserveNum = tvReserveNum;
    }
}
