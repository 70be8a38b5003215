/*
 * Holds one row's text view and check box, both final from construction, plus two nullable
 * variables: the row's item, a triple of three strings, and an ItemClickPresenter. The setters are
 * left to the implementation. Each getter returns the last value stored, or null before any was
 * set.
 */
package com.obvalia.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * One language row: its name and whether it is the chosen one.
 */
public abstract class ItemLanguageBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView content;

    @NonNull
    public final android.widget.CheckBox image;

    @Nullable
    protected kotlin.Triple<String, String, String> mItem;

    @Nullable
    protected com.obvalia.talk.baseui.databinding.ItemClickPresenter mPresenter;

    /**
     * Views arrive in parameter order, content then image, and are never reassigned.
     */
    protected ItemLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView content
        , android.widget.CheckBox image
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
        this.image = image;
    }

    public abstract void setItem(@Nullable kotlin.Triple<String, String, String> item);

    @Nullable
    public kotlin.Triple<String, String, String> getItem() {
        return mItem;
    }

    public abstract void setPresenter(@Nullable com.obvalia.talk.baseui.databinding.ItemClickPresenter presenter);

    @Nullable
    public com.obvalia.talk.baseui.databinding.ItemClickPresenter getPresenter() {
        return mPresenter;
    }
}
