/*
 * Holds a final reference to each of the home tab's 32 named views, from the search bar and
 * profile header down to the two function grids. A subclass looks the views up and passes them to
 * the constructor, which stores each in the field of its parameter name. The only bindable value
 * is the click listener. Callers pass it through setClickListener, and the subclass applies it to
 * its clickable views on the next binding pass.
 */
package com.rendavel.teacher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The teacher home tab: the profile header with the online switch, the apply-status bar, the banners
 * or boot camps, the prepare-lesson strip, the performance rate, the video-intro tip, the
 * service chat and the two function grids. setClickListener serves the header's entries.
 */
public abstract class FragmentServicerHomepageBinding extends ViewDataBinding {

    /**
     * Filled from the view with id search_entry, and that same view also receives the header's
     * click listener.
     */
    @NonNull
    public final com.rendavel.teacher.view.SearchView searchBar;
    @NonNull
    public final android.widget.ImageView ivHeaderBg;
    @NonNull
    public final android.widget.ImageView ivAvatar;
    @NonNull
    public final android.widget.TextView tvNickname;
    /**
     * Filled from the view with id online_status_switch, which also receives the click listener.
     * The field name differs from the id.
     */
    @NonNull
    public final android.widget.TextView tvOnlineSwitch;
    @NonNull
    public final android.widget.TextView tvPrivilegeStatus;
    @NonNull
    public final android.widget.LinearLayout vgExtraInfo;
    @NonNull
    public final android.widget.TextView tvRegion;
    @NonNull
    public final android.widget.LinearLayout vgLabel;
    @NonNull
    public final android.widget.TextView tvLabel;
    /**
     * The counts, rating and remark get no values from the binding, so the code that owns it must
     * set their text.
     */
    @NonNull
    public final android.widget.TextView tvLessonCount;
    @NonNull
    public final android.widget.TextView tvRating;
    @NonNull
    public final android.widget.TextView tvFollowerCount;
    @NonNull
    public final android.widget.TextView tvRemark;
    /**
     * The apply-status group is made of two containers, an icon and two texts. Each has its own
     * field, so they can be shown, hidden or filled one by one.
     */
    @NonNull
    public final android.widget.LinearLayout vgApplyStatusBar;
    @NonNull
    public final android.widget.LinearLayout vgApplyStatus;
    @NonNull
    public final android.widget.ImageView ivApplyStatus;
    @NonNull
    public final android.widget.TextView tvApplyStatus;
    @NonNull
    public final android.widget.TextView tvApplyStatusTip;
    @NonNull
    public final com.obvalia.baselogic.banner.ShadowedBannerView bannerView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvBootCamp;
    @NonNull
    public final android.widget.LinearLayout vgPrepareLesson;
    @NonNull
    public final android.widget.TextView tvPrepareLessonTitle;
    @NonNull
    public final android.widget.TextView tvOfficialScore;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvPrepareLesson;
    @NonNull
    public final android.widget.LinearLayout vgPerformanceRate;
    @NonNull
    public final android.widget.TextView tvPerformanceRate;
    /**
     * The video-intro container and its status text hold no bound value, so their visibility and
     * text are left to the owner.
     */
    @NonNull
    public final android.widget.LinearLayout vgVideoIntro;
    @NonNull
    public final android.widget.TextView tvVideoIntroStatus;
    /**
     * This container gets no click listener from the binding, so any handler for it must be set by
     * its owner.
     */
    @NonNull
    public final android.widget.LinearLayout vgServiceChat;
    /**
     * The binding sets neither adapters nor layout managers on the two function grids; those come
     * from the code that owns it.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvMainFunctions;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvDiscoverFunctions;

    /**
     * Parameters follow the field order, 32 views in all, and a subclass casts its slots to these
     * types in that same order. A view added to the layout therefore needs a matching field,
     * parameter and assignment.
     */
    protected FragmentServicerHomepageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.rendavel.teacher.view.SearchView searchBar
        , android.widget.ImageView ivHeaderBg
        , android.widget.ImageView ivAvatar
        , android.widget.TextView tvNickname
        , android.widget.TextView tvOnlineSwitch
        , android.widget.TextView tvPrivilegeStatus
        , android.widget.LinearLayout vgExtraInfo
        , android.widget.TextView tvRegion
        , android.widget.LinearLayout vgLabel
        , android.widget.TextView tvLabel
        , android.widget.TextView tvLessonCount
        , android.widget.TextView tvRating
        , android.widget.TextView tvFollowerCount
        , android.widget.TextView tvRemark
        , android.widget.LinearLayout vgApplyStatusBar
        , android.widget.LinearLayout vgApplyStatus
        , android.widget.ImageView ivApplyStatus
        , android.widget.TextView tvApplyStatus
        , android.widget.TextView tvApplyStatusTip
        , com.obvalia.baselogic.banner.ShadowedBannerView bannerView
        , androidx.recyclerview.widget.RecyclerView rvBootCamp
        , android.widget.LinearLayout vgPrepareLesson
        , android.widget.TextView tvPrepareLessonTitle
        , android.widget.TextView tvOfficialScore
        , androidx.recyclerview.widget.RecyclerView rvPrepareLesson
        , android.widget.LinearLayout vgPerformanceRate
        , android.widget.TextView tvPerformanceRate
        , android.widget.LinearLayout vgVideoIntro
        , android.widget.TextView tvVideoIntroStatus
        , android.widget.LinearLayout vgServiceChat
        , androidx.recyclerview.widget.RecyclerView rvMainFunctions
        , androidx.recyclerview.widget.RecyclerView rvDiscoverFunctions
        ) {
        // The local field count goes to ViewDataBinding before any view is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.searchBar = searchBar;
        this.ivHeaderBg = ivHeaderBg;
        this.ivAvatar = ivAvatar;
        this.tvNickname = tvNickname;
        this.tvOnlineSwitch = tvOnlineSwitch;
        this.tvPrivilegeStatus = tvPrivilegeStatus;
        this.vgExtraInfo = vgExtraInfo;
        this.tvRegion = tvRegion;
        this.vgLabel = vgLabel;
        this.tvLabel = tvLabel;
        this.tvLessonCount = tvLessonCount;
        this.tvRating = tvRating;
        this.tvFollowerCount = tvFollowerCount;
        this.tvRemark = tvRemark;
        this.vgApplyStatusBar = vgApplyStatusBar;
        this.vgApplyStatus = vgApplyStatus;
        this.ivApplyStatus = ivApplyStatus;
        this.tvApplyStatus = tvApplyStatus;
        this.tvApplyStatusTip = tvApplyStatusTip;
        this.bannerView = bannerView;
        this.rvBootCamp = rvBootCamp;
        this.vgPrepareLesson = vgPrepareLesson;
        this.tvPrepareLessonTitle = tvPrepareLessonTitle;
        this.tvOfficialScore = tvOfficialScore;
        this.rvPrepareLesson = rvPrepareLesson;
        this.vgPerformanceRate = vgPerformanceRate;
        this.tvPerformanceRate = tvPerformanceRate;
        this.vgVideoIntro = vgVideoIntro;
        this.tvVideoIntroStatus = tvVideoIntroStatus;
        this.vgServiceChat = vgServiceChat;
        this.rvMainFunctions = rvMainFunctions;
        this.rvDiscoverFunctions = rvDiscoverFunctions;
    }

    /** The listener of the header's entries, told which entry was tapped by its id. */
    public abstract void setClickListener(@androidx.annotation.Nullable View.OnClickListener clickListener);
}
