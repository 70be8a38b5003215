/*
 * Gives the certification item layout a single typed field, the ImageView that
 * ViewItemTeacherCertificationBindingImpl maps to slot 1. The constructor assigns it once and
 * passes the observable count straight to ViewDataBinding.
 */
package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A badge or certification picture (TeacherAchieveMentAdapter).
 */
public abstract class ViewItemTeacherCertificationBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView imageView;

    protected ViewItemTeacherCertificationBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imageView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
    }
}
