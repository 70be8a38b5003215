/*
 * Holds typed references to the forty-one views of the junior teacher profile header, so holder
 * code reaches each view through a field instead of looking it up by id. The subclass
 * ViewHeaderServicerProfileJuniorBindingImpl maps the inflated tree into an array and passes one
 * cast element per field to the constructor, which assigns every field exactly once. Because the
 * fields are public and final, callers read them but never replace them. No binding variable or
 * observable field drives these views, so all content is set by the code that holds the binding.
 */
package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A teacher profile header, junior edition (ServicerProfileJuniorHeaderHolder).
 */
public abstract class ViewHeaderServicerProfileJuniorBinding extends ViewDataBinding {

    /**
     * Receives bindings[1] from the Impl, cast to ShadowedBannerView. The view carrying
     * R.id.bannerView in the layout must be of this class, or the cast throws a ClassCastException
     * while the binding is being built.
     */
    @NonNull
    public final com.obvalia.baselogic.banner.ShadowedBannerView bannerView;
    @NonNull
    public final android.widget.ImageView avatarImage;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final android.widget.TextView idText;
    @NonNull
    public final android.widget.TextView ipRegionText;
    @NonNull
    public final android.widget.TextView followersCountText;
    @NonNull
    public final android.widget.TextView followButton;
    @NonNull
    public final android.widget.TextView chatButton;
    @NonNull
    public final android.widget.TextView extraInfoText;
    /**
     * Typed as plain View, as are taglineDivider, studentsDivider, ratingDivider and
     * promotionView, so any widget class may carry these ids; only View methods such as
     * setVisibility are reachable without a cast.
     */
    @NonNull
    public final android.view.View extraInfoDivider;
    /**
     * Like bannerView, this custom VoicePlayView field is filled by a cast of its mapped view
     * (slot 11). Changing the widget class in the layout means changing this type and the
     * constructor parameter together.
     */
    @NonNull
    public final com.obvalia.talk.baseui.utils.voice.view.VoicePlayView voicePlayerView;
    @NonNull
    public final android.widget.TextView taglineText;
    @NonNull
    public final android.view.View taglineDivider;
    @NonNull
    public final android.widget.LinearLayout descriptionContainer;
    @NonNull
    public final android.widget.TextView shortDescriptionText;
    @NonNull
    public final android.widget.TextView fullDescriptionText;
    @NonNull
    public final android.widget.TextView descriptionToggle;
    @NonNull
    public final android.widget.TextView labelsTitle;
    /**
     * The LabelFlowLayout in slot 19; the same cast rule applies, so the layout element with
     * R.id.labelsLayout has to stay this class.
     */
    @NonNull
    public final com.rendavel.profile.widget.LabelFlowLayout labelsLayout;
    @NonNull
    public final android.widget.LinearLayout studentsContainer;
    @NonNull
    public final android.widget.TextView moreStudentsText;
    /**
     * Slot 22 must be a GridView; swapping the layout element for another list widget breaks the
     * cast, unlike the plain View fields, which accept any widget.
     */
    @NonNull
    public final android.widget.GridView studentsGrid;
    @NonNull
    public final android.view.View studentsDivider;
    @NonNull
    public final android.widget.TextView certificationsTitle;
    /**
     * certificationsList (slot 25) and badgesList (slot 27) are both RecyclerView, so each shows
     * nothing until its owner gives it an adapter and a layout manager.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView certificationsList;
    @NonNull
    public final android.widget.TextView badgesTitle;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView badgesList;
    @NonNull
    public final android.widget.TextView classroomMessageText;
    @NonNull
    public final android.widget.FrameLayout classroomContainer;
    @NonNull
    public final android.widget.ImageView classroomThumbnail;
    @NonNull
    public final android.widget.LinearLayout scoreContainer;
    @NonNull
    public final android.widget.TextView scoreText;
    @NonNull
    public final android.widget.LinearLayout ratingContainer;
    @NonNull
    public final android.widget.TextView averageScoreText;
    @NonNull
    public final android.widget.LinearLayout commentsContainer;
    @NonNull
    public final android.widget.TextView allRatingsText;
    @NonNull
    public final android.view.View ratingDivider;
    @NonNull
    public final android.widget.TextView introTitle;
    @NonNull
    public final android.widget.TextView introText;
    @NonNull
    public final android.widget.TextView extraDescriptionText;
    @NonNull
    public final android.view.View promotionView;

    /**
     * Parameters come in the same order as the fields and as slots 1 to 41 that the Impl passes.
     * Adding a view means inserting it at the same position in the field list, this parameter
     * list, the Impl's id table and its cast list. Many neighbours share the TextView type, so a
     * misplaced argument still compiles and silently swaps views.
     */
    protected ViewHeaderServicerProfileJuniorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.obvalia.baselogic.banner.ShadowedBannerView bannerView
        , android.widget.ImageView avatarImage
        , android.widget.TextView nameText
        , android.widget.TextView idText
        , android.widget.TextView ipRegionText
        , android.widget.TextView followersCountText
        , android.widget.TextView followButton
        , android.widget.TextView chatButton
        , android.widget.TextView extraInfoText
        , android.view.View extraInfoDivider
        , com.obvalia.talk.baseui.utils.voice.view.VoicePlayView voicePlayerView
        , android.widget.TextView taglineText
        , android.view.View taglineDivider
        , android.widget.LinearLayout descriptionContainer
        , android.widget.TextView shortDescriptionText
        , android.widget.TextView fullDescriptionText
        , android.widget.TextView descriptionToggle
        , android.widget.TextView labelsTitle
        , com.rendavel.profile.widget.LabelFlowLayout labelsLayout
        , android.widget.LinearLayout studentsContainer
        , android.widget.TextView moreStudentsText
        , android.widget.GridView studentsGrid
        , android.view.View studentsDivider
        , android.widget.TextView certificationsTitle
        , androidx.recyclerview.widget.RecyclerView certificationsList
        , android.widget.TextView badgesTitle
        , androidx.recyclerview.widget.RecyclerView badgesList
        , android.widget.TextView classroomMessageText
        , android.widget.FrameLayout classroomContainer
        , android.widget.ImageView classroomThumbnail
        , android.widget.LinearLayout scoreContainer
        , android.widget.TextView scoreText
        , android.widget.LinearLayout ratingContainer
        , android.widget.TextView averageScoreText
        , android.widget.LinearLayout commentsContainer
        , android.widget.TextView allRatingsText
        , android.view.View ratingDivider
        , android.widget.TextView introTitle
        , android.widget.TextView introText
        , android.widget.TextView extraDescriptionText
        , android.view.View promotionView
        ) {
        // ViewDataBinding must be constructed first. _localFieldCount tells it how many observable
        // fields to watch, and the Impl passes 0 because nothing here is observed.
        super(_bindingComponent, _root, _localFieldCount);
        this.bannerView = bannerView;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.idText = idText;
        this.ipRegionText = ipRegionText;
        this.followersCountText = followersCountText;
        this.followButton = followButton;
        this.chatButton = chatButton;
        this.extraInfoText = extraInfoText;
        this.extraInfoDivider = extraInfoDivider;
        this.voicePlayerView = voicePlayerView;
        this.taglineText = taglineText;
        this.taglineDivider = taglineDivider;
        this.descriptionContainer = descriptionContainer;
        this.shortDescriptionText = shortDescriptionText;
        this.fullDescriptionText = fullDescriptionText;
        this.descriptionToggle = descriptionToggle;
        this.labelsTitle = labelsTitle;
        this.labelsLayout = labelsLayout;
        this.studentsContainer = studentsContainer;
        this.moreStudentsText = moreStudentsText;
        this.studentsGrid = studentsGrid;
        this.studentsDivider = studentsDivider;
        this.certificationsTitle = certificationsTitle;
        this.certificationsList = certificationsList;
        this.badgesTitle = badgesTitle;
        this.badgesList = badgesList;
        this.classroomMessageText = classroomMessageText;
        this.classroomContainer = classroomContainer;
        this.classroomThumbnail = classroomThumbnail;
        this.scoreContainer = scoreContainer;
        this.scoreText = scoreText;
        this.ratingContainer = ratingContainer;
        this.averageScoreText = averageScoreText;
        this.commentsContainer = commentsContainer;
        this.allRatingsText = allRatingsText;
        this.ratingDivider = ratingDivider;
        this.introTitle = introTitle;
        this.introText = introText;
        this.extraDescriptionText = extraDescriptionText;
        this.promotionView = promotionView;
    }
}
