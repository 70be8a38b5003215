/*
 * Exposes the page's RecyclerView and NavigationBar, which the implementation takes from binding
 * slots 1 and 2 and passes in once at construction. Both fields are final, so they keep those
 * views for the binding's lifetime, and no binding variables are declared.
 */
package com.obvalia.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A language list under its navigation bar (app language, translation language).
 */
public abstract class FragmentChangeLanguageBinding extends ViewDataBinding {

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView listLanguage;

    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBar navLanguage;

    protected FragmentChangeLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView listLanguage
        , com.obvalia.talk.baseui.widgets.NavigationBar navLanguage
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listLanguage = listLanguage;
        this.navLanguage = navLanguage;
    }
}
