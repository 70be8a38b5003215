/*
 * Holds typed references to the nineteen views of the student profile header. They run from the
 * outer content layout through the user id, description, voice player, labels, photo grid, groups,
 * courses and badges views. The constructor only stores each view it receives.
 * ViewHeaderCustomerProfileBindingImpl finds the views in the inflated layout and passes them in
 * parameter order.
 */
package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A student profile header (CustomerProfileDetailHeaderHolder).
 */
public abstract class ViewHeaderCustomerProfileBinding extends ViewDataBinding {

    /**
     * Unlike the other fields, this is the root view itself, which the implementation passes from
     * slot 0 rather than finding by id.
     */
    @NonNull
    public final android.widget.LinearLayout layoutContent;
    @NonNull
    public final android.widget.TextView textUserId;
    @NonNull
    public final android.widget.LinearLayout layoutDescription;
    @NonNull
    public final android.widget.TextView textDescriptionShort;
    @NonNull
    public final android.widget.TextView textDescriptionFull;
    @NonNull
    public final android.widget.TextView textToggle;
    /**
     * voicePlayer and labelLayout are custom view classes, so the layout must use exactly these
     * classes or subclasses under their ids, or the casts in the implementation fail.
     */
    @NonNull
    public final com.obvalia.talk.baseui.utils.voice.view.VoicePlayView voicePlayer;
    @NonNull
    public final com.rendavel.profile.widget.LabelFlowLayout labelLayout;
    @NonNull
    public final android.widget.GridView gridPhotos;
    @NonNull
    public final android.widget.LinearLayout layoutGroups;
    @NonNull
    public final android.widget.LinearLayout layoutCourses;
    @NonNull
    public final android.widget.LinearLayout layoutCourseEntry;
    /**
     * layoutCourseCount, textCourseCount and listCourses are typed as LinearLayout, TextView and
     * ListView, and the views under those ids in the layout must have these types.
     */
    @NonNull
    public final android.widget.LinearLayout layoutCourseCount;
    @NonNull
    public final android.widget.TextView textCourseCount;
    @NonNull
    public final android.widget.ListView listCourses;
    @NonNull
    public final android.widget.LinearLayout layoutBadges;
    @NonNull
    public final android.widget.TextView textBadgeTitle;
    @NonNull
    public final android.widget.LinearLayout badgeContainer;
    @NonNull
    public final android.widget.TextView textAllBadges;

    /**
     * Parameters arrive in the same order as the slots in the implementation's table, 0 to 18, and
     * each is stored unchanged.
     */
    protected ViewHeaderCustomerProfileBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout layoutContent
        , android.widget.TextView textUserId
        , android.widget.LinearLayout layoutDescription
        , android.widget.TextView textDescriptionShort
        , android.widget.TextView textDescriptionFull
        , android.widget.TextView textToggle
        , com.obvalia.talk.baseui.utils.voice.view.VoicePlayView voicePlayer
        , com.rendavel.profile.widget.LabelFlowLayout labelLayout
        , android.widget.GridView gridPhotos
        , android.widget.LinearLayout layoutGroups
        , android.widget.LinearLayout layoutCourses
        , android.widget.LinearLayout layoutCourseEntry
        , android.widget.LinearLayout layoutCourseCount
        , android.widget.TextView textCourseCount
        , android.widget.ListView listCourses
        , android.widget.LinearLayout layoutBadges
        , android.widget.TextView textBadgeTitle
        , android.widget.LinearLayout badgeContainer
        , android.widget.TextView textAllBadges
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutContent = layoutContent;
        this.textUserId = textUserId;
        this.layoutDescription = layoutDescription;
        this.textDescriptionShort = textDescriptionShort;
        this.textDescriptionFull = textDescriptionFull;
        this.textToggle = textToggle;
        this.voicePlayer = voicePlayer;
        this.labelLayout = labelLayout;
        this.gridPhotos = gridPhotos;
        this.layoutGroups = layoutGroups;
        this.layoutCourses = layoutCourses;
        this.layoutCourseEntry = layoutCourseEntry;
        this.layoutCourseCount = layoutCourseCount;
        this.textCourseCount = textCourseCount;
        this.listCourses = listCourses;
        this.layoutBadges = layoutBadges;
        this.textBadgeTitle = textBadgeTitle;
        this.badgeContainer = badgeContainer;
        this.textAllBadges = textAllBadges;
    }
}
