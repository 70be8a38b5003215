/*
 * Gives code that inflates the splash layout typed access to its one view, which the subclass
 * passes in from the mapped views.
 */
package com.rendavel.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of the kids-edition splash (activity_junior_splash). The layout declares no
 * variables.
 */
public abstract class ActivityJuniorSplashBinding extends ViewDataBinding {

	/**
	 * Never null once built: the subclass casts it from the first and only mapped slot.
	 */
	@NonNull
    public final android.widget.FrameLayout splashContainer;
    protected ActivityJuniorSplashBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout splashContainer
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.splashContainer = splashContainer;
    }
}
