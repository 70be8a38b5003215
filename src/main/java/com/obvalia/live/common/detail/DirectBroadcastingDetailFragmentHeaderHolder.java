/*
 * Builds and refreshes the header shown above a live room's comments: owner profile, follow
 * button, collapsible description, enroll count with member avatars, the owner's courses and
 * course-ware thumbnails. The constructor inflates the layout, looks up the views, binds the
 * current RoomInfo and then attaches listeners. setRoomInfo repeats the bind, and the fragment
 * calls it whenever the room or its counts change. Course screens and the owner's course list come
 * from a CourseService fetched through ARouter by path; each of its three uses checks for a
 * missing service. Management rights combine ownership of the room with a flag the fragment passes
 * in through setManagePermission.
 */
package com.obvalia.live.common.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.queryview.view.LinearRecycleView;
import cn.obvalia.picture.ShowBigPictureActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.widgets.CopyableTextView;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.InnerPhoto;
import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.live.common.memberlist.MemberListActivity;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.livebroadcast.R;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.CourseService;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Locale;

public class DirectBroadcastingDetailFragmentHeaderHolder implements View.OnClickListener {
    private TextView nameText;
    private TextView detailText;
    private ImageView avatarView, onlineStatusView;
    private TextView followButton;
    private TextView descriptionShortText;
    private CopyableTextView descriptionText;
    private TextView expandButton;
    private ImageView countryFlagView;
    private TextView followerCountText;
    private LinearRecycleView memberRecycleView;
    private final Context context;
    private ServicerProfile teacherProfile;
    /**
     * Set by the fragment through setManagePermission and combined with ownership in canManage.
     */
    private boolean hasManagePermission;

    /**
     * True while the description should be shown short and re-measured on each pre-draw.
     * showDescription sets it; expanding to the full text clears it.
     */
    private boolean isCollapsible;
    /**
     * Records whether the full description measured taller than the short one, which is the only
     * case where tapping the short text expands it.
     */
    private boolean isTruncated;
    private View enrollSection, teacherInfoView, commentSection;
    private TextView enrollCountText, moreCommentsText;
    private LinearLayout avatarRow;
    private TextView replyCountText;
    private TextView commentEntryText;
    private final View rootView;
    /**
     * Stays null until bindTeacher gets a profile and the course service exists.
     * updateCommentSection reads it.
     */
    private QueryList enrollerList;
    private RoomInfo roomInfo;
    /**
     * Members in the order addMember received them; only the first six get avatars.
     */
    private final ArrayList<MemberInfo> members = new ArrayList<>();

    private View photoSectionView;
    private TextView photoCountText;
    private LinearLayout photoContainer;
    private FrameLayout descriptionLayout;

    /**
     * The layout is inflated with no parent, which needs the lint suppression. The tag points back
     * to this holder. findViews must fill the fields before bindRoom uses them.
     */
    @SuppressLint("InflateParams")
    DirectBroadcastingDetailFragmentHeaderHolder(Context context, RoomInfo roomInfo) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.m, null);
        rootView.setTag(this);
        this.roomInfo = roomInfo;

        findViews();

        bindRoom();

        setupListeners();
    }

    @SuppressLint("SetTextI18n")
    private void updateCommentSection(boolean success, boolean isOrderUpdate, String message) {
        commentSection.setVisibility(View.VISIBLE);
        if (enrollerList.itemCount() < 1) {
            commentSection.setVisibility(View.GONE);
        } else {
            if (enrollerList.hasMore()) {
                moreCommentsText.setVisibility(View.VISIBLE);
            } else {
                moreCommentsText.setVisibility(View.GONE);
            }
        }
    }

    private void setupListeners() {
        // The h1 view opens the owner's full course list through onCourseClick.
        rootView.findViewById(R.id.h1).setOnClickListener(this::onCourseClick);
        photoSectionView.setOnClickListener(this);
        teacherInfoView.setOnClickListener(this);
        enrollSection.setOnClickListener(this);
        // The pre-draw listener runs before every draw of the description layout; returning true
        // lets each draw go ahead.
        descriptionLayout.getViewTreeObserver().addOnPreDrawListener(this::updateDescriptionLayout);
        expandButton.setOnClickListener(this::onDescriptionCollapseClick);
        descriptionShortText.setOnClickListener(this::onDescriptionShrinkClick);
        descriptionText.setOnClickListener(this::onDescriptionExpandClick);
        followButton.setOnClickListener(this::onFollowClick);
    }


    /**
     * Both views get the same text and stay visible, so the next pre-draw pass can compare their
     * measured heights and hide one of them.
     */
    private void showDescription(String text) {
        isCollapsible = true;
        descriptionShortText.setVisibility(View.VISIBLE);
        descriptionText.setVisibility(View.VISIBLE);
        descriptionText.setText(text);
        descriptionShortText.setText(text);
    }

    /**
     * Rebinds the owner section of the header from servicerProfile.
     */
    private void bindTeacher(ServicerProfile servicerProfile) {
        if (null != servicerProfile) {
            // Kept so onCourseClick can open this owner's courses later.
            teacherProfile = servicerProfile;
            CourseService serviceImpl = (CourseService) ARouter.getInstance().build("/course/service/course")
                    .navigation();
            if (null != serviceImpl) {
                enrollerList = serviceImpl.showTeacherCourses(context, memberRecycleView,
                        servicerProfile.getId(), 3, Channel.kDirectBroadcastingDetail, this::updateCommentSection);
            }
            // For example, a label "Courses" and a course count of 12 give "Courses(12)".
            followerCountText.setText(String.format(Locale.getDefault(), "%s(%d)", context.getString(R.string.a0), servicerProfile.getCourseCount()));
            ImageLoadUtil.instance.getImageLoader().displayCircleImage(servicerProfile.getAvatarUrl(), avatarView, R.mipmap.a);
            nameText.setText(servicerProfile.getNickname());
            if (servicerProfile.hasBadge()) {
                nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.o, 0, 0, 0);
            } else {
                nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            detailText.setText(servicerProfile.brief(context));
            // The flag is hidden first and shows again only when the code maps to a known country
            // with a non-empty flag URL.
            countryFlagView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(servicerProfile.countryCode())) {
                Country country = CountryDataManager.getInstance().getCountry(servicerProfile.countryCode());
                if (null != country && !TextUtils.isEmpty(country.countryFlagUrl())) {
                    countryFlagView.setVisibility(View.VISIBLE);
                    ImageLoadUtil.instance.getImageLoader().displayImage(country.countryFlagUrl(), countryFlagView);
                }
            }
            if (servicerProfile.hasGovLogo()) {
                onlineStatusView.setVisibility(View.VISIBLE);
                ImageLoadUtil.instance.getImageLoader().displayImage(OnlineConfig.getInstance().getGovLogoUrl(1, servicerProfile.getGovLogoId()), onlineStatusView);
            } else {
                onlineStatusView.setVisibility(View.GONE);
            }
        } else {
            // With no profile the flag and logo are hidden, but the name, avatar and brief from an
            // earlier bind stay.
            teacherProfile = null;
            countryFlagView.setVisibility(View.GONE);
            onlineStatusView.setVisibility(View.GONE);
        }
    }

    private void refreshMemberAvatars() {
        // With no members the old avatar row is left untouched. Otherwise the row is rebuilt from
        // scratch: for example, nine members give six avatars, for indices 0 to 5.
        if (members.size() > 0) {
            avatarRow.removeAllViews();
            for (int i = 0; i < Math.min(members.size(), 6); ++i) {
                addMemberAvatar(members.get(i), i);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateEnrollCount(int count) {
        // A count of zero hides the whole section; any other count is shown as-is and the avatars
        // are redrawn.
        if (count == 0) {
            enrollSection.setVisibility(View.GONE);
        } else {
            enrollSection.setVisibility(View.VISIBLE);
            enrollCountText.setText(String.format(Locale.getDefault(), "%d",count));
            refreshMemberAvatars();
        }
    }


    private void addMemberAvatar(MemberInfo memberInfo, int i) {
        ImageView memberView = new ImageView(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AndroidPlatformUtil.dpToPx(24, context),
                AndroidPlatformUtil.dpToPx(24, context));
        // Avatars are 24dp squares, and each one after the first gets a 10dp left margin as a gap.
        layoutParams.setMargins(i != 0 ? AndroidPlatformUtil.dpToPx(10, context) : 0, 0, 0, 0);
        memberView.setLayoutParams(layoutParams);
        ImageLoadUtil.instance.getImageLoader().displayCircleImage(memberInfo.getAvatarUrl(), memberView, R.mipmap.a);
        avatarRow.addView(memberView);
    }


    /**
     * Without a room the owner id counts as 0, so ownership can then match only a user id of 0.
     */
    private boolean canManage() {
        return (AccountImpl.instance().getUserId()
                == (roomInfo != null ? roomInfo.getOwnerId() : 0)) ||
                hasManagePermission;
    }

    private void findViews() {
        nameText = rootView.findViewById(R.id.G0);
        detailText = rootView.findViewById(R.id.H0);
        avatarView = rootView.findViewById(R.id.p);
        onlineStatusView = rootView.findViewById(R.id.x);
        followButton = rootView.findViewById(R.id.y0);
        descriptionShortText = rootView.findViewById(R.id.Q0);
        descriptionText = rootView.findViewById(R.id.R0);
        descriptionLayout = rootView.findViewById(R.id.u1);

        expandButton = rootView.findViewById(R.id.F0);
        enrollSection = rootView.findViewById(R.id.w1);
        memberRecycleView = rootView.findViewById(R.id.V);
        enrollCountText = rootView.findViewById(R.id.U0);
        avatarRow = rootView.findViewById(R.id.m1);
        replyCountText = rootView.findViewById(R.id.o0);
        commentEntryText = rootView.findViewById(R.id.c1);
        countryFlagView = rootView.findViewById(R.id.w);
        teacherInfoView = rootView.findViewById(R.id.o1);
        commentSection = rootView.findViewById(R.id.g1);
        moreCommentsText = rootView.findViewById(R.id.s0);
        followerCountText = rootView.findViewById(R.id.r0);

        photoSectionView = rootView.findViewById(R.id.p1);
        photoCountText = rootView.findViewById(R.id.I0);
        photoContainer = rootView.findViewById(R.id.q1);
    }

    private void bindCourseWare() {
        // Shows at most three thumbnails, while the count shows the full number: five photos show
        // "5" and thumbnails 0 to 2.
        if (null != roomInfo.getCourseWare() && !roomInfo.getCourseWare().getPhotos().isEmpty()) {
            photoSectionView.setVisibility(View.VISIBLE);
            photoCountText.setText(String.format(Locale.getDefault(), "%d",roomInfo.getCourseWare().getPhotos().size()));
            photoContainer.removeAllViews();
            for (int i = 0; i < Math.min(roomInfo.getCourseWare().getPhotos().size(), 3); ++i) {
                addPhotoThumbnail(roomInfo.getCourseWare().getPhotos().get(i), i);
            }
        } else {
            photoSectionView.setVisibility(View.GONE);
        }
    }

    private void bindRoom() {
        // Every section needs the room, so without one nothing is rebound.
        if (null == roomInfo) {
            return;
        }
        // The reply count is hidden below 1 and formatted into the string h0 otherwise.
        if (roomInfo.replyCount() < 1) {
            replyCountText.setVisibility(View.GONE);
        } else {
            replyCountText.setVisibility(View.VISIBLE);
            replyCountText.setText(context.getString(R.string.h0, roomInfo.replyCount()));
        }

        updateFollowButton();

        // This also sets isCollapsible again, so each rebind returns an expanded description to
        // its short form.
        showDescription(roomInfo.getDescription());
        updateEnrollCount(roomInfo.getEnrollCount());
        bindTeacher(roomInfo.getOwner());

        bindCourseWare();
    }

    private void addPhotoThumbnail(InnerPhoto innerPhoto, int i) {
        ImageView photoView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                AndroidPlatformUtil.dpToPx(60, context),
                AndroidPlatformUtil.dpToPx(60, context)
        );
        // Thumbnails are 60dp squares; each one after the first gets an 8dp left gap.
        if (i == 0) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(AndroidPlatformUtil.dpToPx(8, context), 0, 0, 0);
        }
        photoView.setLayoutParams(layoutParams);
        ImageLoadUtil.instance.getImageLoader().displayImage(innerPhoto.getThumbnailUrl(), photoView);
        // The index is captured so the viewer opens at the tapped photo.
        photoView.setOnClickListener(v -> onPhotoClick(i, v));
        photoContainer.addView(photoView);
    }

    // Users who cannot manage the room only get to browse the first three photos.
    @SensorsDataInstrumented
    private void onPhotoClick(int i, View v) {
        // For example, five photos without rights give three URLs, and tapping thumbnail 2 opens
        // at index 2. Thumbnails exist only for indices 0 to 2, so the start index always falls
        // inside the list.
        ArrayList<String> photos = new ArrayList<>();
        for (int j = 0; j < (canManage() ? roomInfo.getCourseWare().getPhotos().size() :
                Math.min(roomInfo.getCourseWare().getPhotos().size(), 3)); ++j) {
            photos.add(roomInfo.getCourseWare().getPhotos().get(j).getUrl());
        }
        ShowBigPictureActivity.open(context, photos, i);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCourseClick(View v) {
        CourseService serviceImpl = (CourseService) ARouter.getInstance().build("/course/service/course")
                .navigation();
        // With no bound profile or no course service, the click is only tracked.
        if (null != serviceImpl && null != teacherProfile) {
            serviceImpl.openTeacherCourses(context,
                    teacherProfile.getId(), teacherProfile.getCourseCount(), Channel.kDirectBroadcastingDetail);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private boolean updateDescriptionLayout() {
        // Layout has run before pre-draw, so both views' measured heights are current. For
        // example, 120px full against 60px short shows the expand button and marks the text
        // truncated.
        if (isCollapsible) {
            int descriptionHeight = descriptionText.getMeasuredHeight();
            int shortDescriptionHeight = descriptionShortText.getMeasuredHeight();
            descriptionText.setVisibility(View.GONE);
            descriptionShortText.setVisibility(View.VISIBLE);
            if (descriptionHeight > shortDescriptionHeight) {
                expandButton.setVisibility(View.VISIBLE);
                expandButton.setText(context.getString(R.string.u0));
                isTruncated = true;
            } else {
                expandButton.setVisibility(View.GONE);
                isTruncated = false;
            }
        }
        return true;
    }

    @SensorsDataInstrumented
    private void onDescriptionCollapseClick(View v) {
        // Clearing isCollapsible stops the pre-draw pass from switching back to the short text.
        isCollapsible = false;
        descriptionText.setVisibility(View.VISIBLE);
        descriptionShortText.setVisibility(View.GONE);
        expandButton.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onDescriptionShrinkClick(View v) {
        // When the short text already shows everything, the tap is only tracked.
        if (isTruncated) {
            isCollapsible = false;
            descriptionShortText.setVisibility(View.GONE);
            descriptionText.setVisibility(View.VISIBLE);
            expandButton.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onDescriptionExpandClick(View v) {
        // Returns to the short form without re-measuring. isCollapsible stays false, so the
        // pre-draw pass leaves this state alone.
        descriptionShortText.setVisibility(View.VISIBLE);
        descriptionText.setVisibility(View.GONE);
        expandButton.setVisibility(View.VISIBLE);
        expandButton.setText(context.getString(R.string.u0));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        bindRoom();
    }

    @SensorsDataInstrumented
    private void onFollowClick(View v) {
        if (roomInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        UMAnalyticsHelper.reportEvent(context, "tab_live_cast_detail", "关注按钮点击");
        // The cast means the context must be an Activity, as the fragment passes in.
        XCProgressHUD.show((Activity) context);
        // Both outcomes dismiss the progress HUD, and a failure also shows its message. The button
        // is not redrawn here; the fragment's onFollowChanged calls updateFollowButton.
        FollowManager.getInstance().toggleFollow(context, roomInfo.getOwnerId(), new FollowManager.OnFollowResultListener() {
            @Override
            public void onFollowFailed(long ownerId, boolean follow, String errMsg) {
                XCProgressHUD.dismiss((Activity) context);
                ToastUtil.showToast(errMsg);
            }

            @Override
            public void onFollowSuccess(long ownerId, boolean follow) {
                XCProgressHUD.dismiss((Activity) context);
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    void setManagePermission(boolean hasManagePermission) {
        this.hasManagePermission = hasManagePermission;
    }

    /**
     * Each call with a bound room rebuilds the avatar row, so adding three assistants rebuilds it
     * three times.
     */
    void addMember(MemberInfo memberInfo) {
        members.add(memberInfo);
        if (roomInfo == null) {
            return;
        }
        updateEnrollCount(roomInfo.getEnrollCount());
    }

    /**
     * Only the list is cleared; the avatar views stay until the next updateEnrollCount with a
     * non-zero count.
     */
    void clearMembers() {
        members.clear();
    }

    public View getView() {
        return rootView;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Without a room, clicks on the enroll section, owner info or photo section are only
        // tracked.
        if (roomInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (R.id.w1 == v.getId()) {
            MemberListActivity.start(context, "/ugc/livecast/get/enrollers",
                    context.getString(R.string.y, roomInfo.getEnrollCount()), roomInfo, roomInfo.getAssistants());
        } else if (R.id.o1 == v.getId()) {
            UMAnalyticsHelper.reportEvent(context, "tab_live_cast_detail", "点击老师信息");
            if (null != roomInfo.getOwner()) {
                Param params = new Param();
                params.put("id", roomInfo.getOwner().getId());
                // Owners with role 2 route as type 2, all others as type 1.
                params.put("type", roomInfo.getOwner().hasRole(2) ? 2 : 1);
                RouterConstants.instance.openRoute((Activity) context, "/user/:type/:id", params);
            }
        } else if (R.id.p1 == v.getId()) {
            // Users without management rights get a toast instead of the course-ware screen.
            if (canManage()) {
                if (null != roomInfo.getCourseWare() && !roomInfo.getCourseWare().getPhotos().isEmpty()) {
                    CourseService serviceImpl = (CourseService) ARouter.getInstance().build("/course/service/course")
                            .navigation();
                    if (null != serviceImpl) {
                        serviceImpl.openCourseWare(context, roomInfo.getCourseWare().getPhotos(), context.getString(R.string.H));
                    }
                }
            } else {
                ToastUtil.showToast(context.getString(R.string.e));
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Exposed so the fragment can attach its own click listener to the comment entry.
     */
    TextView getCommentEntryText() {
        return commentEntryText;
    }

    public void updateFollowButton() {
        // roomInfo is read here without a check, so it must be non-null. bindRoom returns early
        // without one, and the fragment checks its own room first.
        if (FollowManager.getInstance().isFollowed(roomInfo.getOwnerId())) {
            followButton.setText(context.getString(R.string.d));
            followButton.setTextColor(context.getResources().getColor(R.color.i));
            followButton.setBackgroundResource(R.drawable.a);
        } else {
            followButton.setText(context.getString(R.string.W));
            followButton.setTextColor(context.getResources().getColor(R.color.g));
            followButton.setBackgroundResource(R.drawable.c);
        }
    }

}
