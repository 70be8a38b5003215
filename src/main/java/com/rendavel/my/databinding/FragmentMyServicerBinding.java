/*
 * Holds typed references to the views of the teacher's "My" tab, each set once in the constructor
 * and never reassigned. ServicerMyFragment writes profile texts into the text views, toggles the
 * invite rows and the invite summary, and uses the row layouts as click targets; the remaining
 * views are reached by no shown code. Because the fields are public and final, adding or renaming
 * a view means changing the field, the constructor parameter and the subclass's cast together.
 */
package com.rendavel.my.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of the teacher's "My" tab (fragment_my_servicer), filled in from the mapped view
 * array by {@link FragmentMyServicerBindingImpl}. The layout declares no variables.
 */
public abstract class FragmentMyServicerBinding extends ViewDataBinding {
	/**
	 * No code shown reads this view.
	 */
	@NonNull
    public final android.widget.ImageView imageSettingsArrow;
	@NonNull
    public final android.widget.LinearLayout layoutStats;
	/**
	 * Made visible only when both the invite money and the invite score are known, and hidden
	 * otherwise.
	 */
	@NonNull
    public final android.widget.LinearLayout layoutInviteInfo;
	/**
	 * Returned as the fragment's navigation bar; the fragment hides its back view and sets its
	 * left text to the tab title.
	 */
	@NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBar navBar;
	/**
	 * An image is loaded here only when the profile has an avatar URL.
	 */
	@NonNull
    public final android.widget.ImageView imageAvatar;
	@NonNull
    public final android.widget.RelativeLayout rootLayout;
	/**
	 * Takes the money and score only while the invite summary is visible.
	 */
	@NonNull
    public final android.widget.TextView textInviteInfo;
	/**
	 * A click target that opens the account info page.
	 */
	@NonNull
    public final android.widget.TextView textEditProfile;
	/**
	 * Like the other titles and the stats block, this view is set by no code shown.
	 */
	@NonNull
    public final android.widget.TextView textSettings;
	/**
	 * Filled with the profile's balance through a format string.
	 */
	@NonNull
    public final android.widget.TextView textBalance;
	@NonNull
    public final android.widget.TextView textStudents;
	/**
	 * Shows the profile's sign text as it is.
	 */
	@NonNull
    public final android.widget.TextView textSign;
	/**
	 * Shows the follower count as a bare number, with no format string.
	 */
	@NonNull
    public final android.widget.TextView textFollowerCount;
	@NonNull
    public final android.widget.TextView textMyInvitedTeachers;
	@NonNull
    public final android.widget.TextView textPriceTitle;
	@NonNull
    public final android.widget.TextView textInviteTeacher;
	@NonNull
    public final android.widget.TextView textWalletTitle;
	/**
	 * Shows the profile's display name.
	 */
	@NonNull
    public final android.widget.TextView textName;
	/**
	 * Holds the price text wrapped by two string resources.
	 */
	@NonNull
    public final android.widget.TextView textPrice;
	@NonNull
    public final android.widget.TextView textLessonCount;
	@NonNull
    public final android.widget.TextView textFollowerTitle;
	/**
	 * Shows the logged-in teacher's user id through a format string.
	 */
	@NonNull
    public final android.widget.TextView textId;
	/**
	 * Shows the profile's rating score through a format string.
	 */
	@NonNull
    public final android.widget.TextView textRating;
	/**
	 * The whole row is the click target that opens the settings page.
	 */
	@NonNull
    public final android.widget.RelativeLayout layoutSettings;
	/**
	 * A click target that opens the page of students taught, passing their count along.
	 */
	@NonNull
    public final android.widget.FrameLayout layoutStudents;
	/**
	 * Visibility follows the view model's flag, and a click opens the same invite route as the
	 * invite row.
	 */
	@NonNull
    public final android.widget.LinearLayout layoutMyInvitedTeachers;
	/**
	 * A click target that opens the price page.
	 */
	@NonNull
    public final android.widget.RelativeLayout layoutPrice;
	/**
	 * Visibility follows the view model's flag, and a click opens the invite route once it has
	 * loaded.
	 */
	@NonNull
    public final android.widget.LinearLayout layoutInviteTeacher;
	/**
	 * A click target that opens the wallet page.
	 */
	@NonNull
    public final android.widget.RelativeLayout layoutWallet;
	@NonNull
    public final android.widget.LinearLayout layoutLessons;
	/**
	 * A click target that opens the followers page.
	 */
	@NonNull
    public final android.widget.LinearLayout layoutFollowers;
	@NonNull
    public final android.widget.LinearLayout layoutRating;
	@NonNull
    public final android.view.View dividerRating;
	@NonNull
    public final android.widget.RelativeLayout layoutHeader;
	@NonNull
    public final android.view.View divider;
    /**
     * Each argument is stored in the field of the same name, so the subclass must pass the views
     * in exactly this order for every field to get the right view.
     */
    protected FragmentMyServicerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imageSettingsArrow
        , android.widget.LinearLayout layoutStats
        , android.widget.LinearLayout layoutInviteInfo
        , com.obvalia.talk.baseui.widgets.NavigationBar navBar
        , android.widget.ImageView imageAvatar
        , android.widget.RelativeLayout rootLayout
        , android.widget.TextView textInviteInfo
        , android.widget.TextView textEditProfile
        , android.widget.TextView textSettings
        , android.widget.TextView textBalance
        , android.widget.TextView textStudents
        , android.widget.TextView textSign
        , android.widget.TextView textFollowerCount
        , android.widget.TextView textMyInvitedTeachers
        , android.widget.TextView textPriceTitle
        , android.widget.TextView textInviteTeacher
        , android.widget.TextView textWalletTitle
        , android.widget.TextView textName
        , android.widget.TextView textPrice
        , android.widget.TextView textLessonCount
        , android.widget.TextView textFollowerTitle
        , android.widget.TextView textId
        , android.widget.TextView textRating
        , android.widget.RelativeLayout layoutSettings
        , android.widget.FrameLayout layoutStudents
        , android.widget.LinearLayout layoutMyInvitedTeachers
        , android.widget.RelativeLayout layoutPrice
        , android.widget.LinearLayout layoutInviteTeacher
        , android.widget.RelativeLayout layoutWallet
        , android.widget.LinearLayout layoutLessons
        , android.widget.LinearLayout layoutFollowers
        , android.widget.LinearLayout layoutRating
        , android.view.View dividerRating
        , android.widget.RelativeLayout layoutHeader
        , android.view.View divider
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageSettingsArrow = imageSettingsArrow;
        this.layoutStats = layoutStats;
        this.layoutInviteInfo = layoutInviteInfo;
        this.navBar = navBar;
        this.imageAvatar = imageAvatar;
        this.rootLayout = rootLayout;
        this.textInviteInfo = textInviteInfo;
        this.textEditProfile = textEditProfile;
        this.textSettings = textSettings;
        this.textBalance = textBalance;
        this.textStudents = textStudents;
        this.textSign = textSign;
        this.textFollowerCount = textFollowerCount;
        this.textMyInvitedTeachers = textMyInvitedTeachers;
        this.textPriceTitle = textPriceTitle;
        this.textInviteTeacher = textInviteTeacher;
        this.textWalletTitle = textWalletTitle;
        this.textName = textName;
        this.textPrice = textPrice;
        this.textLessonCount = textLessonCount;
        this.textFollowerTitle = textFollowerTitle;
        this.textId = textId;
        this.textRating = textRating;
        this.layoutSettings = layoutSettings;
        this.layoutStudents = layoutStudents;
        this.layoutMyInvitedTeachers = layoutMyInvitedTeachers;
        this.layoutPrice = layoutPrice;
        this.layoutInviteTeacher = layoutInviteTeacher;
        this.layoutWallet = layoutWallet;
        this.layoutLessons = layoutLessons;
        this.layoutFollowers = layoutFollowers;
        this.layoutRating = layoutRating;
        this.dividerRating = dividerRating;
        this.layoutHeader = layoutHeader;
        this.divider = divider;
    }
}
