/*
 * Exposes the detail fragment's one named view, the ListView, as a final field assigned once in
 * the constructor. ViewServicerProfileDetailFragmentBindingImpl supplies it from slot 1 of the
 * mapped views.
 */
package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A teacher's profile header above their moments (ServicerProfileDetailFragment).
 */
public abstract class ViewServicerProfileDetailFragmentBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ListView listView;

    protected ViewServicerProfileDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ListView listView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
    }
}
