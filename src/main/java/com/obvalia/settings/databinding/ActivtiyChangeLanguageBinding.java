package com.obvalia.settings.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The language page: only its root, which holds the fragment container.
 */
public abstract class ActivtiyChangeLanguageBinding extends ViewDataBinding {

    protected ActivtiyChangeLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
