/*
 * Exposes the layout's ComposeView as a non-null field set once in the constructor. The concrete
 * binding finds the view and passes it in through super.
 */
package com.obvalia.compose.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

/** Binding of the compose fragment layout: one ComposeView filling the fragment. */
public abstract class ComposeFragmentSampleBinding extends ViewDataBinding {

    @NonNull
    public final ComposeView composeView;

    protected ComposeFragmentSampleBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ComposeView composeView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.composeView = composeView;
    }
}
