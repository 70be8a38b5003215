/*
 * Finds the nineteen header views in an inflated student profile layout and passes them to
 * ViewHeaderCustomerProfileBinding. The static table gives each id a slot from 1 to 18, and
 * mapBindings fills a nineteen slot array with the root at slot 0. The private constructor casts
 * every slot in order, including the root, which becomes layoutContent. Then the root's layout tag
 * is cleared, the binding is stored on the root and a rebind is requested. No variables or
 * observed fields exist, so a rebind sets no view.
 */
package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.profile.R;

public class ViewHeaderCustomerProfileBindingImpl extends ViewHeaderCustomerProfileBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, found by its layout tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textUserId, 1);
        sViewsWithIds.put(R.id.layoutDescription, 2);
        sViewsWithIds.put(R.id.textDescriptionShort, 3);
        sViewsWithIds.put(R.id.textDescriptionFull, 4);
        sViewsWithIds.put(R.id.textToggle, 5);
        sViewsWithIds.put(R.id.voicePlayer, 6);
        sViewsWithIds.put(R.id.labelLayout, 7);
        sViewsWithIds.put(R.id.gridPhotos, 8);
        sViewsWithIds.put(R.id.layoutGroups, 9);
        sViewsWithIds.put(R.id.layoutCourses, 10);
        sViewsWithIds.put(R.id.layoutCourseEntry, 11);
        sViewsWithIds.put(R.id.layoutCourseCount, 12);
        sViewsWithIds.put(R.id.textCourseCount, 13);
        sViewsWithIds.put(R.id.listCourses, 14);
        sViewsWithIds.put(R.id.layoutBadges, 15);
        sViewsWithIds.put(R.id.textBadgeTitle, 16);
        sViewsWithIds.put(R.id.badgeContainer, 17);
        sViewsWithIds.put(R.id.textAllBadges, 18);
    }

    public ViewHeaderCustomerProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: the root at 0 and the eighteen ids of the table at 1 to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private ViewHeaderCustomerProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slot 0 is cast to LinearLayout, so the root of this layout must be a LinearLayout; it
        // becomes layoutContent.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.obvalia.talk.baseui.utils.voice.view.VoicePlayView) bindings[6]
            , (com.rendavel.profile.widget.LabelFlowLayout) bindings[7]
            , (android.widget.GridView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ListView) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[18]
            );
        ((android.view.View) bindings[0]).setTag(null);
        setRootTag(root);
        // requestRebind schedules executeBindings, which is empty here, so the views keep what the
        // inflated layout gave them until other code changes them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id is recognised, so every call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
