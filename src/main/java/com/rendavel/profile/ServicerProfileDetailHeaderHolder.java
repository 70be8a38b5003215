/*
 * Builds the header view of a servicer's profile page and fills it from a ServicerProfile and from
 * several lists that load asynchronously. The constructor inflates the binding, tags the root view
 * with this holder, starts the student, rating, group and photo loads, and attaches click
 * listeners. updateProfile later fills the intro, voice player, labels, score and student section,
 * and setBadges supplies badges. Each async callback toggles its own section and then calls
 * updateSectionVisibility, which hides view w whenever x, G and E are all hidden. Click handlers
 * open other screens and report each click through SensorsDataAutoTrackHelper.trackViewOnClick.
 */
package com.rendavel.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.ipalfish.im.base.Group;
import cn.ipalfish.im.picture.PictureMessageContent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.chat.group.CreatedGroupActivity;
import com.rendavel.chat.group.GroupApplyActivity;
import com.rendavel.chat.group.model.OwnedGroupsQueryList;
import com.rendavel.profile.adapter.ProfilePagePhotoAdapter;
import com.rendavel.profile.databinding.ViewHeaderServicerProfileDetailBinding;
import com.rendavel.profile.model.TalkedStudentsList;
import com.rendavel.profile.operation.BadgeOperation;
import com.rendavel.profile.operation.OrderOperation;
import com.rendavel.profile.operation.UserOperation;
import com.rendavel.profile.photo.ServicerPhotoActivity;
import com.rendavel.profile.photo.ServicerPhotoBigPictureActivity;
import com.rendavel.profile.photo.modle.PhotoList;
import com.rendavel.profile.recommend.RecommendFilterServicerActivity;
import com.rendavel.profile.students.TalkedStudentAdapter;
import com.rendavel.teacher.students.TalkedStudentsActivity;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.voice.VoiceNotifyViewController;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.BadgeService;
import com.obvalia.talk.baseservice.service.RatingListService;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerAction;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerTagInterface;
import com.obvalia.talk.profile.filter.UserLabel;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.talk.profile.profile.UserInfo;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;

/**
 * Holds one inflated header and the profile state it shows. The lists and adapters are owned here
 * and replaced on reload.
 */
public class ServicerProfileDetailHeaderHolder {
    private final ViewHeaderServicerProfileDetailBinding binding;
    private final Activity activity;

    /**
     * Starts as the constructor argument, which may be null, and is replaced by every non-null
     * updateProfile call.
     */
    private ServicerProfile servicerProfile;
    /**
     * Created once by the first loadProfileLists call with a non-null profile. updateProfile calls
     * refresh on it, so it must exist by then.
     */
    private TalkedStudentsList talkedStudents;
    private PhotoList photos;
    private OwnedGroupsQueryList ownedGroups;
    /**
     * Set by showIntro so the next pre-draw pass measures both intro views. Cleared once the full
     * text is shown by a click.
     */
    private boolean expandable;
    /**
     * True when the last measurement found r taller than q. onCollapseIntroClick only acts while
     * it is true.
     */
    private boolean overflowing;
    /**
     * Null until setBadges is called. refreshBadges treats null and empty the same way.
     */
    private ArrayList<Badge> badges;
    /**
     * Total photo count taken from the profile, not from the loaded page. onPhotoClick passes it
     * on to the big-picture screen.
     */
    private int photoCount = 0;
    private BaseListAdapter ratingAdapter = null;

    @SuppressLint("InflateParams")
    public ServicerProfileDetailHeaderHolder(Activity activity, ServicerProfile servicerProfile) {
        this.activity = activity;
        // Inflated without a parent, so the caller must add getRootView to its own layout.
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.w, null, false);
        // Tagging the root with the holder lets code that only has the view recover this object
        // through getTag.
        binding.getRoot().setTag(this);

        this.servicerProfile = servicerProfile;
        // Does nothing when the profile is null. In that case updateProfile performs the loading
        // later.
        loadProfileLists(servicerProfile);
        bindListeners();
    }

    /**
     * Inflates one badge cell. The count label is hidden for counts below 2, and a click opens the
     * badge detail.
     */
    private View createBadgeView(final Badge badge) {
        View view = LayoutInflater.from(activity).inflate(R.layout.t, null);
        FrameLayout flContainer = view.findViewById(R.id.H);
        TextView tvCount = view.findViewById(R.id.j1);
        ImageView ivBadgeCover = view.findViewById(R.id.d0);

        // Five equal cells fill the screen width, matching the five-badge cap in refreshBadges. A
        // 1080 px screen gives 216 px per cell.
        int width = AndroidPlatformUtil.getScreenWidth(activity) / 5;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        flContainer.setLayoutParams(layoutParams);

        // A count of 1 (or 0) shows no multiplier. A count of 3 shows "x3".
        if (badge.getCount() < 2) {
            tvCount.setVisibility(View.GONE);
        } else {
            tvCount.setText(String.format(Locale.getDefault(), "x%d", badge.getCount()));
        }
        ImageLoadUtil.instance.getImageLoader().displayImage(badge.getIconUrl(), ivBadgeCover);

        flContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBadgeClick(badge, v);
            }
        });
        return view;
    }

    /**
     * Rebuilds the badge cells from scratch each time, so repeated calls do not stack views.
     */
    private void refreshBadges() {
        if (this.badges != null && this.badges.size() > 0) {
            binding.v.setVisibility(View.VISIBLE);

            binding.a.removeAllViews();
            // At most the first five badges get cells. For a list of 7, indices 0 to 4 are shown
            // and j is made visible.
            for (int i = 0; i < this.badges.size() && i < 5; i++) {
                binding.a.addView(createBadgeView(this.badges.get(i)));
            }

            if (this.badges.size() > 5) {
                binding.j.setVisibility(View.VISIBLE);
            } else {
                binding.j.setVisibility(View.GONE);
            }

            // The total sums the per-badge counts, not the number of badges. Counts 1, 3 and 2
            // give 6, shown after the R.string.m text.
            int count = 0;
            for (Badge badge : this.badges) {
                count += badge.getCount();
            }
            binding.i.setText(
                    String.format(Locale.getDefault(), "%s(%d)",
                            activity.getString(R.string.m), count));
        } else {
            binding.v.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the rating service through ARouter. If the service is missing, E is hidden and
     * ratingAdapter stays null.
     */
    private void loadRatings() {
        RatingListService ratingListService = (RatingListService) ARouter.getInstance().build("/rating/service/list/get").navigation();

        if (null != ratingListService) {
            // Requests ratings for this servicer with the arguments 0L, 3 and false. The lambda
            // runs when loading finishes and returns null to satisfy the Kotlin Unit return type.
            ratingAdapter = ratingListService.createRatingListAdapter(activity,
                    servicerProfile.getId(),
                    0L,
                    3,
                    false,
                    (loaded, showDetail) -> {
                        // For enjoy teachers, E is set by the OrderOperation callback in
                        // updateProfile, so this path leaves it alone. The destroyed check avoids
                        // touching views after the activity is gone.
                        if (!servicerProfile.isEnjoyTeacher() && !activity.isDestroyed()) {
                            if (loaded) {
                                binding.E.setVisibility(View.VISIBLE);

                                if (showDetail) {
                                    binding.u.setVisibility(View.VISIBLE);
                                    binding.e.setVisibility(View.VISIBLE);
                                } else {
                                    binding.u.setVisibility(View.GONE);
                                    binding.e.setVisibility(View.GONE);
                                }

                                // Each result replaces the previous rows. Every adapter row is
                                // inflated with getView and added directly to d instead of using a
                                // list view.
                                binding.d.removeAllViews();
                                for (int i = 0; i < ratingAdapter.getCount(); i++) {
                                    View view = ratingAdapter.getView(i, null, null);
                                    binding.d.addView(view);
                                }
                            } else {
                                binding.E.setVisibility(View.GONE);
                            }
                            // Called after E changes so that view w reflects the new state.
                            updateSectionVisibility();
                        }

                        return null;
                    });
            ratingAdapter.setAnalyticsEvent("teacher_profile", "点击评论回复展开");
        } else {
            binding.E.setVisibility(View.GONE);
        }
    }

    /**
     * Starts all asynchronous list loads for the given profile. The student list and its adapter
     * are built only once, while ratings, groups and photos are recreated on every call.
     */
    private void loadProfileLists(ServicerProfile servicerProfile) {
        if (servicerProfile != null) {
            if (this.talkedStudents == null) {
                talkedStudents = new TalkedStudentsList("/order/tea/stu");
                this.talkedStudents.setUid(servicerProfile.getId());
                // Both the limit and the column count are 7, so one row of student avatars fills
                // the grid.
                this.talkedStudents.setLimit(7);
                binding.c.setNumColumns(7);
                BaseListAdapter<UserInfo> adapter = new TalkedStudentAdapter(this.activity, this.talkedStudents);
                adapter.setAnalyticsEvent("teacher_profile", "点击老师的学生进入");
                binding.c.setAdapter(adapter);
            }

            loadRatings();

            ownedGroups = new OwnedGroupsQueryList(servicerProfile.getId());
            // Two items match the two group slots filled by refreshGroups.
            ownedGroups.setLimit(2);
            ownedGroups.registerOnQueryFinishListener((isSuccess, hasMore, msg) -> onGroupsLoaded(isSuccess, hasMore, msg));
            ownedGroups.refresh();

            // The photo grid is 4 columns wide, matching the limit of 4 here and the page size
            // given to ProfilePagePhotoAdapter.
            binding.b.setNumColumns(4);
            photos = new PhotoList(new MemberInfo(servicerProfile), false);
            photos.setLimit(4);
            photos.registerOnQueryFinishListener((isSuccess, hasMore, msg) -> onPhotosLoaded(servicerProfile, isSuccess, hasMore, msg));
            photos.refresh();
        }
    }

    /**
     * Members of the group go straight to its chat through the route, with the group id as
     * dialog_id. Everyone else opens the apply screen.
     */
    private void openGroup(@NonNull Group group) {
        if (group.isJoined()) {
            Param param = new Param();
            param.put("dialog_id", group.getId());
            RouterConstants.instance.openRoute(null, "/im/chat/group/:dialog_id", param);
        } else {
            GroupApplyActivity.open(activity, group.getId());
        }
    }

    /**
     * Fills one or two group rows from ownedGroups. onGroupsLoaded calls it only when the list has
     * items. v1 appears only when the server reports more groups, and tapping it opens the full
     * created-group screen.
     */
    private void refreshGroups() {
        View firstGroupRoot = getRootView().findViewById(R.id.n2);
        View secondGroupRoot = getRootView().findViewById(R.id.o2);
        ImageView firstIconIV = firstGroupRoot.findViewById(R.id.c0);
        TextView firstNameTV = firstGroupRoot.findViewById(R.id.A1);
        TextView firstCountTV = firstGroupRoot.findViewById(R.id.j1);
        firstGroupRoot.setVisibility(View.VISIBLE);
        getRootView().findViewById(R.id.v1).setVisibility(ownedGroups.hasMore() ? View.VISIBLE : View.GONE);
        getRootView().findViewById(R.id.v1).setOnClickListener(v -> onCreateGroupClick(v));

        // With exactly one group, the second row is hidden and a click on the first row uses
        // onSingleGroupClick.
        if (ownedGroups.itemCount() == 1) {
            secondGroupRoot.setVisibility(View.GONE);
            Group group = ownedGroups.itemAt(0);

            if (group != null) {
                ImageLoadUtil.instance.getImageLoader().displayCircleImage(group.getAvatar(), firstIconIV, R.drawable.o);
                firstNameTV.setText(group.getName());
                // The member suffix is "人" in Chinese. Otherwise 1 gives " (1 member)" and 5 gives
                // " (5 members)".
                firstCountTV.setText(String.format(Locale.getDefault(), " (%d%s)", group.getMemberCount(), AndroidPlatformUtil.isChineseLanguage() ? "人" : group.getMemberCount() > 1 ? " members" : " member"));

                firstGroupRoot.setOnClickListener(view -> onSingleGroupClick(group, view));
            }
        } else {
            // With more than one item, both rows are shown. Each row is filled only when itemAt
            // returns a group for it.
            secondGroupRoot.setVisibility(View.VISIBLE);
            ImageView secondIconIV = secondGroupRoot.findViewById(R.id.c0);
            TextView secondNameTV = secondGroupRoot.findViewById(R.id.A1);
            TextView secondCountTV = secondGroupRoot.findViewById(R.id.j1);

            Group group = ownedGroups.itemAt(0);
            if (group != null) {
                ImageLoadUtil.instance.getImageLoader().displayCircleImage(group.getAvatar(), firstIconIV, R.drawable.o);
                firstNameTV.setText(group.getName());
                firstCountTV.setText(String.format(Locale.getDefault(), " (%d%s)", group.getMemberCount(), AndroidPlatformUtil.isChineseLanguage() ? "人" :group.getMemberCount() > 1 ? " members" : " member"));

                firstGroupRoot.setOnClickListener(view -> onFirstGroupClick(group, view));
            }

            Group secondGroup = ownedGroups.itemAt(1);
            if (secondGroup != null) {
                ImageLoadUtil.instance.getImageLoader().displayCircleImage(secondGroup.getAvatar(), secondIconIV, R.drawable.o);
                secondNameTV.setText(secondGroup.getName());
                secondCountTV.setText(String.format(Locale.getDefault(), " (%d%s)", secondGroup.getMemberCount(), AndroidPlatformUtil.isChineseLanguage() ? "人" :secondGroup.getMemberCount() > 1 ? " members" : " member"));

                secondGroupRoot.setOnClickListener(view -> onSecondGroupClick(secondGroup, view));
            }
        }
    }

    /**
     * The pre-draw listener stays attached, so updateIntroHeight runs before every draw of F. It
     * only acts while expandable is true.
     */
    private void bindListeners() {
        binding.F.getViewTreeObserver().addOnPreDrawListener(() -> updateIntroHeight());

        binding.n.setOnClickListener(view -> onExpandIntroClick(view));
        binding.q.setOnClickListener(view -> onCollapseIntroClick(view));
        binding.r.setOnClickListener(view -> onShowIntroMoreClick(view));
        binding.h.setOnClickListener(view -> onAllReviewsClick(view));
        binding.e.setOnClickListener(view -> onScoreClick(view));
        binding.t.setOnClickListener(view -> onMoreStudentsClick(view));
        binding.j.setOnClickListener(view -> onMoreBadgesClick(view));
    }

    /**
     * Stores the raw count and shows at most two digits plus a plus sign. 42 gives "42", and 150
     * gives "99+".
     */
    private void updatePhotoCount(int count) {
        this.photoCount = count;
        String countText = count > 99 ? "99+" : count + "";
        ((TextView) getRootView().findViewById(R.id.G1)).setText(activity.getString(R.string.e, countText));
    }

    @SensorsDataInstrumented
    private void onBadgeClick(final Badge badge, View view) {
        UMAnalyticsHelper.onEvent(activity, "customer_profile", "老师成就点击");
        BadgeService badgeService = (BadgeService) ARouter.getInstance().build("/common_badge/service").navigation();
        if (badgeService == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // The lambda runs shareBadge when sharing is requested from the detail dialog.
        badgeService.showBadgeDetail(activity, servicerProfile, badge, () -> {
            shareBadge(badge);
            return null;
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Shows the same text in both q and r so the next pre-draw pass can measure their heights and
     * choose the collapsed view.
     */
    private void showIntro(String intro) {
        this.expandable = true;
        binding.q.setVisibility(View.VISIBLE);
        binding.r.setVisibility(View.VISIBLE);
        binding.r.setText(intro);
        binding.q.setText(intro);
    }


    private Unit shareBadge(Badge badge) {
        // The progress HUD is dismissed in both callbacks, so every request that completes clears
        // it. A failure also shows the message as a toast.
        XCProgressHUD.show(this.activity);

        BadgeOperation.getBadgeShareImage(this.activity, badge.getId(), new BadgeOperation.OnGetBadgeShareImage() {

            @Override
            public void onSuccess(String imagePath, String imageUrl, PictureMessageContent pictureMessageContent) {
                XCProgressHUD.dismiss(activity);
            }

            @Override
            public void onFailed(String message) {
                XCProgressHUD.dismiss(activity);
                RendavelToastUtils.instance.showToast(message);
            }
        });

        // Returns null because the caller treats this as a Kotlin lambda result of type Unit.
        return null;
    }

    @SensorsDataInstrumented
    private void onExpandIntroClick(View view) {
        this.expandable = false;
        binding.r.setVisibility(View.VISIBLE);
        binding.q.setVisibility(View.GONE);
        binding.n.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCollapseIntroClick(View view) {
        // Only acts when the text was found to overflow. Then it shows the full view r and hides
        // the toggle n.
        if (this.overflowing) {
            this.expandable = false;
            binding.q.setVisibility(View.GONE);
            binding.r.setVisibility(View.VISIBLE);
            binding.n.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onShowIntroMoreClick(View view) {
        binding.q.setVisibility(View.VISIBLE);
        binding.r.setVisibility(View.GONE);
        binding.n.setVisibility(View.VISIBLE);
        binding.n.setText(activity.getString(R.string.C0));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onAllReviewsClick(View v) {
        UMAnalyticsHelper.onEvent(activity, "teacher_profile", "点击查看全部评价");
        Param param = new Param();
        param.put("scores", servicerProfile.getScores());
        param.put("owner", servicerProfile);
        RouterConstants.instance.openRoute(activity, "/rating/activity/detail/teacher", param);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onScoreClick(View view) {
        // Forwards the click to h, so a score tap opens the same review screen as
        // onAllReviewsClick and is tracked once for each view.
        binding.h.performClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onMoreStudentsClick(View v) {
        UMAnalyticsHelper.onEvent(activity, "teacher_profile", "点击老师的学生更多");
        TalkedStudentsActivity.start(activity, servicerProfile.getId(), servicerProfile.getStudentCount());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onMoreBadgesClick(View view) {
        // Passes the full badge list, not just the five shown cells, together with the profile.
        ARouter.getInstance().build("/common_badge/other/badgelist").withSerializable("badges", badges).withSerializable("user", servicerProfile).navigation();
        UMAnalyticsHelper.onEvent(activity, "customer_profile", "老师成就更多点击");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // Shows the expand button only when the full intro is taller than the collapsed one
    private boolean updateIntroHeight() {
        // Both views were visible in the previous layout, so their measured heights compare the
        // full and collapsed text. For example, r at 120 px and q at 60 px makes n visible and
        // sets overflowing to true.
        if (this.expandable) {
            int expandHeight = binding.r.getMeasuredHeight();
            int collapseHeight = binding.q.getMeasuredHeight();
            binding.r.setVisibility(View.GONE);
            binding.q.setVisibility(View.VISIBLE);

            if (expandHeight > collapseHeight) {
                binding.n.setVisibility(View.VISIBLE);
                binding.n.setText(activity.getString(R.string.C0));
                overflowing = true;
            } else {
                binding.n.setVisibility(View.GONE);
                overflowing = false;
            }
        }

        // Returning true lets the current draw proceed.
        return true;
    }

    @SensorsDataInstrumented
    private void onLabelsMoreClick(View view) {
        // Rebuilds the label row. refreshLabels resets B and adds the labels again.
        refreshLabels();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * index comes from ProfilePagePhotoAdapter. The stored total lets the viewer page beyond the
     * four loaded photos.
     */
    private void onPhotoClick(int index) {
        ServicerPhotoBigPictureActivity.open(activity, servicerProfile, index, photoCount, false);
    }

    @SensorsDataInstrumented
    private void onPhotoMoreClick(ServicerProfile servicerProfile, View view) {
        UMAnalyticsHelper.onEvent(activity, "teacher_profile", "点击相册-更多");
        // Uses the photo count from the profile that was captured when the photo list was loaded.
        ServicerPhotoActivity.open(activity, new MemberInfo(servicerProfile), servicerProfile.getPhotoCount());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCreateGroupClick(View view) {
        CreatedGroupActivity.open(activity, servicerProfile.getId());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSingleGroupClick(Group group, View view) {
        openGroup(group);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onFirstGroupClick(Group group, View view) {
        openGroup(group);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSecondGroupClick(Group group, View view) {
        openGroup(group);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Hides x when no groups came back, including after a failed load. Otherwise it fills the
     * rows. Either way, view w is updated afterwards.
     */
    private void onGroupsLoaded(boolean isSuccess, boolean hasMore, String msg) {
        if (this.ownedGroups.itemCount() == 0) {
            binding.x.setVisibility(View.GONE);
        } else {
            binding.x.setVisibility(View.VISIBLE);
            refreshGroups();
        }
        updateSectionVisibility();
    }

    private void onVoiceTaskDone(HttpTask task) {
        // Only a successful play report advances the displayed play count, using nextPlayTimes
        // from the profile.
        if (task.result.success) {
            binding.H.setPlayTimes(this.servicerProfile.nextPlayTimes());
        }
    }

    private void onVoiceAction(ServicerProfile servicerProfile, VoicePlayerTagInterface tag, VoicePlayerAction action) {
        // Only kStart reports a play to the server. kStart, kPause and kContinue all refresh the
        // same notification, and kStop dismisses it.
        if (action == VoicePlayerAction.kStart) {
            UserOperation.reportVoicePlay(activity, this.servicerProfile.getId(), task -> {
                onVoiceTaskDone(task);
            });
            VoiceNotifyViewController.getInstance().show(activity.getString(R.string.D0), servicerProfile.getDisplayName(), binding.H.getUriTag());
        } else if (action == VoicePlayerAction.kPause) {
            VoiceNotifyViewController.getInstance().show(activity.getString(R.string.D0), servicerProfile.getDisplayName(), binding.H.getUriTag());
        } else if (action == VoicePlayerAction.kContinue) {
            VoiceNotifyViewController.getInstance().show(activity.getString(R.string.D0), servicerProfile.getDisplayName(), binding.H.getUriTag());
        } else if (action == VoicePlayerAction.kStop) {
            VoiceNotifyViewController.getInstance().dismiss();
        }
    }

    private void onPhotosLoaded(ServicerProfile servicerProfile, boolean isSuccess, boolean hasMore, String msg) {
        // Takes the count from the profile rather than from the loaded list, so the label can
        // exceed the four photos shown.
        updatePhotoCount(servicerProfile.getPhotoCount());

        if (photos.hasMore()) {
            getRootView().findViewById(R.id.I1).setVisibility(View.VISIBLE);
            getRootView().findViewById(R.id.I1).setOnClickListener(v -> onPhotoMoreClick(servicerProfile, v));
        } else {
            getRootView().findViewById(R.id.I1).setVisibility(View.GONE);
        }

        // v2 is hidden when no photos are loaded. A new adapter is set on each load, so the grid
        // never shows stale pages.
        getRootView().findViewById(R.id.v2).setVisibility(photos.itemCount() == 0 ? View.GONE : View.VISIBLE);
        ProfilePagePhotoAdapter pageAdapter = new ProfilePagePhotoAdapter(photos, "teacher_profile", 4);
        pageAdapter.setOnPhotoClickListener(index -> onPhotoClick(index));
        binding.b.setAdapter(pageAdapter);
    }

    private void refreshLabels() {
        // A null or empty label list hides A, and no label views are created.
        if (servicerProfile.getLabels() == null || servicerProfile.getLabels().isEmpty()) {
            binding.A.setVisibility(View.GONE);
        } else {
            binding.A.setVisibility(View.VISIBLE);
            binding.B.reset();
            for (final UserLabel label : servicerProfile.getLabels()) {
                binding.B.addView(createLabelView(label.getName()));
            }

            // When the labels do not fit in B, a dot label is added as the load-more view. Tapping
            // B rebuilds the row through onLabelsMoreClick.
            if (binding.B.isOverflow()) {
                binding.B.setLoadMoreView(createLabelView("  ∙ ∙ ∙  "));
            }

            binding.B.setOnClickListener(view -> onLabelsMoreClick(view));
        }
    }

    /**
     * Builds one label chip 30 dp tall with 8 dp top and right margins and 11 dp horizontal
     * padding. A click opens the filter screen for that label.
     */
    public TextView createLabelView(final String label) {
        TextView labelView = new TextView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                AndroidPlatformUtil.dpToPx(30.0F, activity));

        params.setMargins(0,
                AndroidPlatformUtil.dpToPx(8.0F, activity),
                AndroidPlatformUtil.dpToPx(8.0F, activity),
                0);

        labelView.setLayoutParams(params);
        labelView.getPaint().setTextSize(ResourcesUtils.getDimension(BaseApp.getApplication(), R.dimen.e));
        labelView.setTextColor(activity.getResources().getColor(R.color.i));

        labelView.setBackgroundResource(R.drawable.i);
        labelView.setPadding(AndroidPlatformUtil.dpToPx(11.0F, activity), 0, AndroidPlatformUtil.dpToPx(11.0F, activity), 0);
        labelView.setGravity(Gravity.CENTER);
        labelView.setText(label);
        labelView.setOnClickListener(view -> onLabelClick(label, view));

        return labelView;
    }

    @SensorsDataInstrumented
    private void onLabelClick(final String label, View v) {
        UMAnalyticsHelper.onEvent(activity, "teacher_profile", "点击标签");
        // The name is mapped back to the profile's UserLabel through findLabel before it is passed
        // to the filter screen.
        RecommendFilterServicerActivity.start(activity, servicerProfile.findLabel(label));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public View getRootView() {
        return this.binding.getRoot();
    }

    /**
     * Replaces the list and redraws the badges at once. updateProfile redraws them again with
     * whatever list was last set.
     */
    public void setBadges(ArrayList<Badge> badges) {
        this.badges = badges;
        refreshBadges();
    }

    /**
     * Fills every profile-driven part of the header. Null input is ignored, and a profile that
     * arrives after a null constructor argument also starts the list loads.
     */
    public void updateProfile(final ServicerProfile servicerProfile) {
        if (servicerProfile == null) {
            return;
        }

        // Lists load here only if the constructor got no profile; the field is set to the new
        // profile before loading, because loading reads it.
        if (this.servicerProfile == null) {
            this.servicerProfile = servicerProfile;
            loadProfileLists(servicerProfile);
        }

        // Later calls replace the profile but do not reload the lists.
        this.servicerProfile = servicerProfile;

        showIntro(servicerProfile.getIntroduction().trim());
        updatePhotoCount(servicerProfile.getPhotoCount());

        // An empty or null audio URL hides the voice player. Otherwise the player gets the URL,
        // duration and current play count.
        if (TextUtils.isEmpty(servicerProfile.getAudioUrl())) {
            binding.H.setVisibility(View.GONE);
        } else {
            binding.H.setVisibility(View.VISIBLE);
            binding.H.setPlayTimes(this.servicerProfile.getPlayTimes());
            binding.H.setAudio(servicerProfile.getAudioUrl(), servicerProfile.getAudioDuration());
            binding.H.setOnVoicePlayerActionListener(((tag, action) -> {
                onVoiceAction(servicerProfile, tag, action);
            }));
        }

        refreshLabels();

        // Enjoy teachers get their score and rating count from a separate request. Its callbacks
        // set E, since loadRatings skips E for them.
        if (this.servicerProfile.isEnjoyTeacher()) {
            binding.g.setText(R.string.m0);
            OrderOperation.getTeacherEnjoySet(activity, this.servicerProfile.getId(), new OrderOperation.OnGetTeacherEnjoySet() {
                @Override
                public void onSuccess(double avgScore, double avgTime, int totalCount) {
                    // A total of 0 hides E. Any other total shows it and fills the average score
                    // and count texts.
                    if (totalCount == 0) {
                        binding.E.setVisibility(View.GONE);
                    } else {
                        binding.E.setVisibility(View.VISIBLE);
                    }
                    updateSectionVisibility();

                    binding.f.setText(String.format(Locale.getDefault(), "%s)",
                            activity.getString(R.string.n0, Double.toString(avgScore))));
                    binding.e.setText(activity.getString(R.string.l0, totalCount));
                }

                @Override
                public void onFailed(String reason) {
                    binding.f.setText("--)");
                    binding.E.setVisibility(View.GONE);
                    updateSectionVisibility();
                }
            });
        } else {
            // A score of 0 or below shows "--)". For example, 4.8f is passed to R.string.n0 as
            // "4.8" and followed by ")".
            if (this.servicerProfile.score() > 0.0f) {
                binding.f.setText(String.format(Locale.getDefault(), "%s)",
                        activity.getString(R.string.n0,
                                Float.toString(this.servicerProfile.score()))));
            } else {
                binding.f.setText("--)");
            }
            binding.e.setText(activity.getString(R.string.l0, this.servicerProfile.getRatingCount()));
        }

        binding.h.setText(activity.getString(R.string.b0));

        // The student grid is refreshed only when the profile reports students. talkedStudents was
        // created by loadProfileLists before this point.
        if (this.servicerProfile.getStudentCount() > 0) {
            binding.G.setVisibility(View.VISIBLE);
            binding.s.setText(String.format(Locale.getDefault(), "%s(%d)", activity.getString(R.string.Q), this.servicerProfile.getStudentCount()));
            talkedStudents.refresh();
        } else {
            binding.G.setVisibility(View.GONE);
        }

        updateSectionVisibility();
        refreshBadges();
    }

    /**
     * Hides w only when x, G and E are all not visible. Any one visible section keeps w shown.
     */
    private void updateSectionVisibility() {
        if (binding.x.getVisibility() != View.VISIBLE && binding.G.getVisibility() != View.VISIBLE && binding.E.getVisibility() != View.VISIBLE) {
            binding.w.setVisibility(View.GONE);
        } else {
            binding.w.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides view r2 from the root as a single unit, separate from the other section
     * toggles.
     */
    public void setSectionVisible(boolean visible) {
        getRootView().findViewById(R.id.r2).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
