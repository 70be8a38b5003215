/*
 * Builds the junior profile header binding from an already inflated root view. A static table
 * gives each of the 41 view ids a slot, and mapBindings walks the root's tree and fills a
 * 42-element array with the views it finds. The private constructor then casts each slot to the
 * field type the parent class declares. With no variables, observed fields or binding expressions,
 * the rebind machinery has nothing to do: setVariable rejects every id and executeBindings is
 * empty.
 */
package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.profile.R;

public class ViewHeaderServicerProfileJuniorBindingImpl extends ViewHeaderServicerProfileJuniorBinding {

    /**
     * Null tells mapBindings there are no included layouts to build nested bindings for.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each R.id value to its index in the array mapBindings returns. Indices 1 to 41 must
     * line up with the casts in the private constructor, for example R.id.scoreText → 32 →
     * bindings[32] → TextView scoreText.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, found by its layout tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bannerView, 1);
        sViewsWithIds.put(R.id.avatarImage, 2);
        sViewsWithIds.put(R.id.nameText, 3);
        sViewsWithIds.put(R.id.idText, 4);
        sViewsWithIds.put(R.id.ipRegionText, 5);
        sViewsWithIds.put(R.id.followersCountText, 6);
        sViewsWithIds.put(R.id.followButton, 7);
        sViewsWithIds.put(R.id.chatButton, 8);
        sViewsWithIds.put(R.id.extraInfoText, 9);
        sViewsWithIds.put(R.id.extraInfoDivider, 10);
        sViewsWithIds.put(R.id.voicePlayerView, 11);
        sViewsWithIds.put(R.id.taglineText, 12);
        sViewsWithIds.put(R.id.taglineDivider, 13);
        sViewsWithIds.put(R.id.descriptionContainer, 14);
        sViewsWithIds.put(R.id.shortDescriptionText, 15);
        sViewsWithIds.put(R.id.fullDescriptionText, 16);
        sViewsWithIds.put(R.id.descriptionToggle, 17);
        sViewsWithIds.put(R.id.labelsTitle, 18);
        sViewsWithIds.put(R.id.labelsLayout, 19);
        sViewsWithIds.put(R.id.studentsContainer, 20);
        sViewsWithIds.put(R.id.moreStudentsText, 21);
        sViewsWithIds.put(R.id.studentsGrid, 22);
        sViewsWithIds.put(R.id.studentsDivider, 23);
        sViewsWithIds.put(R.id.certificationsTitle, 24);
        sViewsWithIds.put(R.id.certificationsList, 25);
        sViewsWithIds.put(R.id.badgesTitle, 26);
        sViewsWithIds.put(R.id.badgesList, 27);
        sViewsWithIds.put(R.id.classroomMessageText, 28);
        sViewsWithIds.put(R.id.classroomContainer, 29);
        sViewsWithIds.put(R.id.classroomThumbnail, 30);
        sViewsWithIds.put(R.id.scoreContainer, 31);
        sViewsWithIds.put(R.id.scoreText, 32);
        sViewsWithIds.put(R.id.ratingContainer, 33);
        sViewsWithIds.put(R.id.averageScoreText, 34);
        sViewsWithIds.put(R.id.commentsContainer, 35);
        sViewsWithIds.put(R.id.allRatingsText, 36);
        sViewsWithIds.put(R.id.ratingDivider, 37);
        sViewsWithIds.put(R.id.introTitle, 38);
        sViewsWithIds.put(R.id.introText, 39);
        sViewsWithIds.put(R.id.extraDescriptionText, 40);
        sViewsWithIds.put(R.id.promotionView, 41);
    }

    public ViewHeaderServicerProfileJuniorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 42 is the array length: slot 0 for the root plus the 41 ids in sViewsWithIds, so adding
        // an id means raising this count by one as well.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }

    private ViewHeaderServicerProfileJuniorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Passes 0 observable fields, then one cast per slot in parameter order. Slot 0 is left
        // out because the root is reached through getRoot() instead of a field.
        super(bindingComponent, root, 0
            , (com.obvalia.baselogic.banner.ShadowedBannerView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[10]
            , (com.obvalia.talk.baseui.utils.voice.view.VoicePlayView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.view.View) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (com.rendavel.profile.widget.LabelFlowLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.GridView) bindings[22]
            , (android.view.View) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (androidx.recyclerview.widget.RecyclerView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (androidx.recyclerview.widget.RecyclerView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.FrameLayout) bindings[29]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.view.View) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[40]
            , (android.view.View) bindings[41]
            );
        ((android.view.View) bindings[0]).setTag(null);
        // Attaches this binding to the root view, which is how DataBindingUtil.getBinding(root)
        // later finds it again.
        setRootTag(root);
        // Marks the binding dirty and schedules a pass; that pass runs the empty executeBindings,
        // so it changes no view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false: there are no dirty flags to report, since no variable or field can change.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so a caller setting any variable learns that it is not
        // declared here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is ever registered, so no change notification can call for a rebind.
        return false;
    }

    /**
     * Left empty; header views are filled directly through the parent's public fields by the code
     * holding this binding.
     */
    @Override
    protected void executeBindings() {
    }
}
