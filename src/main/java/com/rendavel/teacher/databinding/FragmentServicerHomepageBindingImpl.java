/*
 * Builds the home tab binding in one mapBindings pass that fills 40 slots: the root plus 39 ids.
 * Slots 1 to 32 become the base class's public fields. Nine views, in slots 1, 5 and 33 to 39, are
 * also kept here as plain View references. The click listener is the only bound value:
 * setClickListener stores it and sets dirty bit 0x1, invalidateAll sets bit 0x2, and
 * executeBindings gives the current listener to all nine views whenever either bit is set.
 */
package com.rendavel.teacher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.teacher.R;

public class FragmentServicerHomepageBindingImpl extends FragmentServicerHomepageBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, found by its layout tag.
        sViewsWithIds = new android.util.SparseIntArray();
        // search_entry fills slot 1, which is the search bar's field and is held again as
        // mboundView1 for the click listener.
        sViewsWithIds.put(R.id.search_entry, 1);
        sViewsWithIds.put(R.id.ivHeaderBg, 2);
        sViewsWithIds.put(R.id.ivAvatar, 3);
        sViewsWithIds.put(R.id.tvNickname, 4);
        // online_status_switch fills slot 5, which is exposed as tvOnlineSwitch and held again as
        // mboundView5 for the click listener.
        sViewsWithIds.put(R.id.online_status_switch, 5);
        sViewsWithIds.put(R.id.tvPrivilegeStatus, 6);
        sViewsWithIds.put(R.id.vgExtraInfo, 7);
        sViewsWithIds.put(R.id.tvRegion, 8);
        sViewsWithIds.put(R.id.vgLabel, 9);
        sViewsWithIds.put(R.id.tvLabel, 10);
        sViewsWithIds.put(R.id.tvLessonCount, 11);
        sViewsWithIds.put(R.id.tvRating, 12);
        sViewsWithIds.put(R.id.tvFollowerCount, 13);
        sViewsWithIds.put(R.id.tvRemark, 14);
        sViewsWithIds.put(R.id.vgApplyStatusBar, 15);
        sViewsWithIds.put(R.id.vgApplyStatus, 16);
        sViewsWithIds.put(R.id.ivApplyStatus, 17);
        sViewsWithIds.put(R.id.tvApplyStatus, 18);
        sViewsWithIds.put(R.id.tvApplyStatusTip, 19);
        sViewsWithIds.put(R.id.bannerView, 20);
        sViewsWithIds.put(R.id.rvBootCamp, 21);
        sViewsWithIds.put(R.id.vgPrepareLesson, 22);
        sViewsWithIds.put(R.id.tvPrepareLessonTitle, 23);
        sViewsWithIds.put(R.id.tvOfficialScore, 24);
        sViewsWithIds.put(R.id.rvPrepareLesson, 25);
        sViewsWithIds.put(R.id.vgPerformanceRate, 26);
        sViewsWithIds.put(R.id.tvPerformanceRate, 27);
        sViewsWithIds.put(R.id.vgVideoIntro, 28);
        sViewsWithIds.put(R.id.tvVideoIntroStatus, 29);
        sViewsWithIds.put(R.id.vgServiceChat, 30);
        sViewsWithIds.put(R.id.rvMainFunctions, 31);
        sViewsWithIds.put(R.id.rvDiscoverFunctions, 32);
        // Slots 33 to 39 have no public field and exist only to receive the click listener. A new
        // header entry therefore needs an id here, a private field, an assignment and a line in
        // executeBindings.
        sViewsWithIds.put(R.id.course_record_entry, 33);
        sViewsWithIds.put(R.id.rating_entry, 34);
        sViewsWithIds.put(R.id.followers_entry, 35);
        sViewsWithIds.put(R.id.photos_entry, 36);
        sViewsWithIds.put(R.id.faq_entry, 37);
        sViewsWithIds.put(R.id.teacher_rank_entry, 38);
        sViewsWithIds.put(R.id.prepare_lesson_tips, 39);
    }

    /**
     * These nine fields are the views that get the click listener. mboundView1 and mboundView5 are
     * the same objects as searchBar and tvOnlineSwitch.
     */
    @NonNull
    private final View mboundView5;
    @NonNull
    private final View mboundView33;
    @NonNull
    private final View mboundView34;
    @NonNull
    private final View mboundView35;
    @NonNull
    private final View mboundView36;
    @NonNull
    private final View mboundView1;
    @NonNull
    private final View mboundView37;
    @NonNull
    private final View mboundView38;
    @NonNull
    private final View mboundView39;

    public FragmentServicerHomepageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 40 slots are slot 0 for the root plus one per id in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }

    private FragmentServicerHomepageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.rendavel.teacher.view.SearchView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (com.obvalia.baselogic.banner.ShadowedBannerView) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[21]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (androidx.recyclerview.widget.RecyclerView) bindings[25]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.LinearLayout) bindings[30]
            , (androidx.recyclerview.widget.RecyclerView) bindings[31]
            , (androidx.recyclerview.widget.RecyclerView) bindings[32]
            );
        // The clickable slots are read again as plain View, since they only need
        // setOnClickListener.
        this.mboundView5 = (View) bindings[5];
        this.mboundView33 = (View) bindings[33];
        this.mboundView34 = (View) bindings[34];
        this.mboundView35 = (View) bindings[35];
        this.mboundView36 = (View) bindings[36];
        this.mboundView1 = (View) bindings[1];
        this.mboundView37 = (View) bindings[37];
        this.mboundView38 = (View) bindings[38];
        this.mboundView39 = (View) bindings[39];
        ((android.view.View) bindings[0]).setTag(null);
        setRootTag(root);
        // invalidateAll sets bit 0x2, so the first pass installs the listener, still null at that
        // point, on all nine views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for a full rebind and is separate from bit 0x1, which marks a new
                // click listener. Both fall under the mask in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout's variable is set only through setClickListener, so any id passed here is
        // refused.
        return false;
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        // The listener is stored before the flag is raised, so the pass that requestRebind
        // schedules reads the new one.
        this.mClickListener = clickListener;
        synchronized(this) {
            // The OR keeps a pending 0x2 from invalidateAll instead of replacing it.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Because the flags are copied and cleared under the lock, a setClickListener call
            // during the pass raises the flag again and gets a pass of its own.
            mDirtyFlags = 0;
        }
        // The listener is read once so that all nine views get the same one in this pass.
        View.OnClickListener clickListener = mClickListener;
        // Mask 0x3 covers both bits. After setClickListener alone the flags are 0x1, and after
        // construction they are 0x2; either gives a non-zero result, so the listener is applied.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView5.setOnClickListener(clickListener);
            this.mboundView33.setOnClickListener(clickListener);
            this.mboundView34.setOnClickListener(clickListener);
            this.mboundView35.setOnClickListener(clickListener);
            this.mboundView36.setOnClickListener(clickListener);
            this.mboundView1.setOnClickListener(clickListener);
            this.mboundView37.setOnClickListener(clickListener);
            this.mboundView38.setOnClickListener(clickListener);
            this.mboundView39.setOnClickListener(clickListener);
        }
    }

    /**
     * Starts null and is replaced only by setClickListener.
     */
    @Nullable
    private View.OnClickListener mClickListener;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
