package cn.obvalia.picture.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The picker page's views: its navigation bar above the container of the picker fragment.
 */
public abstract class ActivitySelectPicturesBinding extends ViewDataBinding {

	@NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBar navBar;

    protected ActivitySelectPicturesBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.obvalia.talk.baseui.widgets.NavigationBar navBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navBar = navBar;
    }
}
