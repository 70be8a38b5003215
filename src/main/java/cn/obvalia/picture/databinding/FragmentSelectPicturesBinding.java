/*
 * Declares the typed view references and the fragment variable for the select-pictures layout
 * binding, while a subclass supplies setFragment and the binding logic. The constructor only
 * stores the views it is given and passes the local field count on to ViewDataBinding.
 */
package cn.obvalia.picture.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentSelectPicturesBinding extends ViewDataBinding {

	@NonNull
    public final android.widget.ListView listView;
	@NonNull
    public final android.widget.LinearLayout bottomLayout;
	@NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBar navigationBar;
	@NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
	@NonNull
    public final android.widget.TextView cancelText;
	@NonNull
    public final android.widget.TextView confirmText;
	@NonNull
    public final android.widget.GridView gridView;
	/**
	 * Set through setFragment. The implementation's click callbacks read it when a click happens,
	 * so clicks do nothing while it is null.
	 */
	@Bindable
    protected cn.obvalia.picture.local.SelectLocalPictureFragment mFragment;
    protected FragmentSelectPicturesBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ListView listView
        , android.widget.LinearLayout bottomLayout
        , com.obvalia.talk.baseui.widgets.NavigationBar navigationBar
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.widget.TextView cancelText
        , android.widget.TextView confirmText
        , android.widget.GridView gridView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
        this.bottomLayout = bottomLayout;
        this.navigationBar = navigationBar;
        this.rootLayout = rootLayout;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.gridView = gridView;
    }
    /**
     * The implementation stores the fragment, sets its dirty bit, notifies observers of the
     * property and requests a rebind.
     */
    public abstract void setFragment(@Nullable cn.obvalia.picture.local.SelectLocalPictureFragment fragment);

}
