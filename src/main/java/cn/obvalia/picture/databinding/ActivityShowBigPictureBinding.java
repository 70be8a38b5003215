/*
 * Holds the viewer's views as final fields, each set once by the constructor that a subclass calls
 * after finding them in the layout; the big-picture viewer reaches them through its binding field.
 */
package cn.obvalia.picture.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The big-picture viewer's views: the photo pager, the title bar (back, position, select box)
 * and the bottom bar (back, save or confirm button).
 */
public abstract class ActivityShowBigPictureBinding extends ViewDataBinding {

	/**
	 * Saves outside select mode and confirms in confirm mode; the viewer rewrites its text on each
	 * redraw.
	 */
	@NonNull
    public final com.obvalia.talk.baseui.widgets.NoShadowButton buttonSave;
	/**
	 * Checked while the picture on screen is among the picks; a tap toggles the pick.
	 */
	@NonNull
    public final android.widget.CheckBox buttonSelect;
	@NonNull
    public final android.widget.ImageView imgReturn;
	/**
	 * The second back button, visible only outside select mode.
	 */
	@NonNull
    public final android.widget.ImageView imgReturn2;
	@NonNull
    public final android.widget.RelativeLayout layoutBottom;
	@NonNull
    public final android.widget.RelativeLayout layoutTitle;
	@NonNull
    public final android.widget.RelativeLayout rootLayout;
	@NonNull
    public final android.widget.TextView textTitle;
	/**
	 * Holds the select box and is visible only in select mode.
	 */
	@NonNull
    public final android.widget.LinearLayout titleSelect;
	/**
	 * The viewer sets its adapter and start page; each page change updates the title and box.
	 */
	@NonNull
    public final cn.cydevex.ui.widget.ViewPagerFixed viewPagerPhotos;

    protected ActivityShowBigPictureBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.obvalia.talk.baseui.widgets.NoShadowButton buttonSave
        , android.widget.CheckBox buttonSelect
        , android.widget.ImageView imgReturn
        , android.widget.ImageView imgReturn2
        , android.widget.RelativeLayout layoutBottom
        , android.widget.RelativeLayout layoutTitle
        , android.widget.RelativeLayout rootLayout
        , android.widget.TextView textTitle
        , android.widget.LinearLayout titleSelect
        , cn.cydevex.ui.widget.ViewPagerFixed viewPagerPhotos
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonSave = buttonSave;
        this.buttonSelect = buttonSelect;
        this.imgReturn = imgReturn;
        this.imgReturn2 = imgReturn2;
        this.layoutBottom = layoutBottom;
        this.layoutTitle = layoutTitle;
        this.rootLayout = rootLayout;
        this.textTitle = textTitle;
        this.titleSelect = titleSelect;
        this.viewPagerPhotos = viewPagerPhotos;
    }
}
