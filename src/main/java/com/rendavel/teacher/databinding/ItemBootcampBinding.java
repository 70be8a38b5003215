/*
 * Gives the views of a boot camp card as typed fields, so callers set the title, text, progress
 * and enter button without looking them up. The concrete binding finds the views and passes them
 * to the constructor in a fixed order.
 */
package com.rendavel.teacher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A boot camp card: title, text, the module progress and the button to enter.
 */
public abstract class ItemBootcampBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final android.widget.TextView tvContent;
    @NonNull
    public final android.widget.TextView tvProgress;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.TextView tvComplete;
    @NonNull
    public final android.widget.TextView tvEnter;

    /**
     * The views arrive in the order the subclass casts them from its slots 1 to 7. Five of them
     * are text views, so swapping two of those would compile and run but fill the wrong view.
     */
    protected ItemBootcampBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout container
        , android.widget.TextView tvTitle
        , android.widget.TextView tvContent
        , android.widget.TextView tvProgress
        , android.widget.ProgressBar progressBar
        , android.widget.TextView tvComplete
        , android.widget.TextView tvEnter
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.tvTitle = tvTitle;
        this.tvContent = tvContent;
        this.tvProgress = tvProgress;
        this.progressBar = progressBar;
        this.tvComplete = tvComplete;
        this.tvEnter = tvEnter;
    }
}
