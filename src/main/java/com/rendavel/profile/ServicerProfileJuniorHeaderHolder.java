/*
 * Builds and fills the header view of a servicer's profile page. The constructor inflates the
 * data-bound layout, then sets up the horizontal lists, binds the profile fields and wires the
 * click handlers, in that order. Profile data comes in through setServicerProfile, which re-runs
 * bindProfile; the host pushes the other sections separately through the public setters and show
 * methods (labels, badges, certifications, ratings, classroom, notes). Click handlers report
 * analytics and open other screens through navigate, ARouter or activity helpers. Follow state is
 * read from the shared FollowManager singleton, and the description's expand state lives in two
 * flags that a pre-draw listener and three click handlers update together.
 */
package com.rendavel.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.ipalfish.im.chat.ChatManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.achievement.TeacherAchieveMentAdapter;
import com.rendavel.profile.databinding.ViewHeaderServicerProfileJuniorBinding;
import com.rendavel.profile.model.ClassroomInfo;
import com.rendavel.profile.model.ServicerProfileTopBanners;
import com.rendavel.profile.model.TalkedStudentsList;
import com.rendavel.profile.model.TeacherCertification;
import com.rendavel.profile.model.TeacherComment;
import com.rendavel.profile.operation.UserOperation;
import com.rendavel.profile.photo.ServicerPhotoActivity;
import com.rendavel.profile.students.TalkedStudentAdapter;
import com.rendavel.teacher.students.TalkedStudentsActivity;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.arse.InterStudentHelper;
import com.obvalia.baselogic.arse.IpRegionInfo;
import com.obvalia.baselogic.banner.Banner;
import com.obvalia.baselogic.banner.ShadowedBannerView;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.fragment.AdapterHalfClickListener;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.Util;
import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.BadgeService;
import com.obvalia.talk.baseservice.service.ClassRoomService;
import com.obvalia.talk.baseservice.service.RatingListService;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerAction;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerTagInterface;
import com.obvalia.talk.profile.filter.UserLabel;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.talk.profile.profile.UserInfo;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the follow-change callback so that a follow or unfollow made anywhere through
 * FollowManager repaints this header's follow button.
 */
public class ServicerProfileJuniorHeaderHolder implements FollowManager.OnFollowChangedListener {

    private final ViewHeaderServicerProfileJuniorBinding binding;

    private final Activity activity;

    /**
     * Replaced by setServicerProfile; most handlers read it at click time, so they always act on
     * the latest bound profile.
     */
    private ServicerProfile servicerProfile;

    private final FollowManager followManager;

    /**
     * Built once on the first bind that has students and reused afterwards; its uid is set only at
     * creation, so later binds just refresh it.
     */
    private TalkedStudentsList talkedStudents;

    /**
     * True after showDescription; while it stays true, the pre-draw listener re-measures the two
     * description views on every frame. Set to false once the full text is shown by a click.
     */
    private boolean descExpanded;
    /**
     * Set by the pre-draw measurement when the full text is taller than the clamped one. It gates
     * onCollapseClick, so tapping the short text does nothing when everything already fits.
     */
    private boolean descOverflowing;

    /**
     * Observable backing lists handed to the achievement adapters. Items are added after the
     * adapter is attached, so the adapter sees the additions through the observable list.
     */
    private final ObservableArrayList<Object> certifications = new ObservableArrayList<>();
    private final ObservableArrayList<Object> badges = new ObservableArrayList<>();

    /**
     * Extra text lines appended under the profile introduction by updateIntroText; each setter
     * rebuilds the whole text.
     */
    private String firstNote;
    private String secondNote;

    /**
     * Banner source keyed by the profile id given at construction; a later setServicerProfile does
     * not change which banners it loads.
     */
    private final ServicerProfileTopBanners topBanners;

    /**
     * Optional route interceptor: when set, navigate hands routes to it instead of opening them
     * directly.
     */
    private AdapterHalfClickListener halfClickListener;

    /**
     * The layout is inflated without a parent because the host places the root view itself. The
     * root is tagged with this holder so the holder can be read back from the view. The passed
     * profile must not be null, because its id is read here for the banners.
     */
    @SuppressLint("InflateParams")
    public ServicerProfileJuniorHeaderHolder(final Activity activity,
                                             final ServicerProfile servicerProfile) {
        this.activity = activity;
        this.binding = (ViewHeaderServicerProfileJuniorBinding) DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.view_header_servicer_profile_junior, null, false);
        binding.getRoot().setTag(this);

        this.servicerProfile = servicerProfile;

        this.followManager = FollowManager.getInstance();
        // Registered immediately so follow changes are seen even before the view is attached.
        followManager.addOnFollowChangedListener(this);
        binding.getRoot().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before adding keeps a single registration when the view is attached
                // again after a detach, or when attached for the first time after the constructor
                // already registered.
                followManager.removeOnFollowChangedListener(ServicerProfileJuniorHeaderHolder.this);
                followManager.addOnFollowChangedListener(ServicerProfileJuniorHeaderHolder.this);
                // The follow state may have changed while detached, so the button is repainted on
                // every attach.
                updateFollowButton();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Dropping the listener on detach stops the singleton from calling into a header
                // that is off screen.
                followManager.removeOnFollowChangedListener(ServicerProfileJuniorHeaderHolder.this);
            }
        });
        this.topBanners = new ServicerProfileTopBanners(this.servicerProfile.getId());

        // The layout managers must exist before setBadges or setCertifications attach adapters to
        // these lists.
        setupRecyclerViews();
        bindProfile();
        bindClickListeners();
    }

    /**
     * Both lists scroll horizontally; each gets its own LinearLayoutManager because a layout
     * manager can serve only one RecyclerView.
     */
    private void setupRecyclerViews() {
        LinearLayoutManager talentLinearLayoutManager = new LinearLayoutManager(activity);
        talentLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.certificationsList.setLayoutManager(talentLinearLayoutManager);
        LinearLayoutManager badgeLinearLayoutManager = new LinearLayoutManager(activity);
        badgeLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.badgesList.setLayoutManager(badgeLinearLayoutManager);
    }

    /**
     * Rebuilds the label flow layout from scratch. Focus is cleared first, then the layout is
     * reset and one text view is added per label. Exceptions while adding are printed and
     * swallowed, so a bad label leaves the list partly filled instead of crashing. If the layout
     * reports overflow, a load-more view carrying an icon is added.
     */
    private void showLabels(@NotNull @Size ArrayList<UserLabel> labels) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }

        try {
            binding.labelsLayout.reset();
            for (UserLabel label : labels) {
                binding.labelsLayout.addView(createLabelView(label.getName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 显示折叠按钮
        if (binding.labelsLayout.isOverflow()) {
            // The placeholder is formatted with a trailing space; indexOf gives 0 and the image
            // span covers the six characters of the placeholder, so the icon replaces it and the
            // space remains.
            String strText = String.format(Locale.getDefault(), "%s ", "{ICON}");
            int start = strText.indexOf("{ICON}");
            CharSequence spanned =
                    SpanUtils.getImageSpan(activity, strText, start, start + 6, R.drawable.icon_label_more);
            TextView textView = createLabelView(spanned);
            binding.labelsLayout.setLoadMoreView(textView);
        }

        // Tapping the layout calls showLabels again with the same list; the copy made in setLabels
        // is what the lambda keeps.
        binding.labelsLayout.setOnClickListener(v -> onLabelsClicked(labels, v));
    }

    /**
     * Fills every profile-derived view and is safe to call again on rebinding. Views that depend
     * on optional data are shown or hidden in both branches, so a second bind with less data does
     * not leave stale sections visible.
     */
    private void bindProfile() {
        if (servicerProfile == null) {
            return;
        }

        updateFollowButton();

        showIpRegion();

        // An empty display id clears the text rather than showing a bare "ID: " prefix.
        if (!TextUtils.isEmpty(servicerProfile.getDisplayId())) {
            binding.idText.setText(String.format(Locale.getDefault(), "ID: %s", servicerProfile.getDisplayId()));
        } else {
            binding.idText.setText("");
        }
        ImageLoadUtil.instance.getImageLoader().displayCircleImage(servicerProfile.getAvatarUrl(), binding.avatarImage,
                R.mipmap.default_avatar);
        binding.nameText.setText(servicerProfile.getDisplayName());
        // Gender code 1 puts the male icon and 2 the female icon to the right of the name; any
        // other value removes the icon.
        if (servicerProfile.gender() == 1) {
            binding.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_gender_male, 0);
        } else if (servicerProfile.gender() == 2) {
            binding.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_gender_female, 0);
        } else {
            binding.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // These two views are hidden on every bind; nothing in this holder shows them again.
        binding.extraInfoText.setVisibility(View.GONE);
        binding.extraInfoDivider.setVisibility(View.GONE);

        binding.followersCountText.setText(activity.getString(R.string.fans_count,
                servicerProfile.getFollowerCount()));

        // Whether the chat button appears comes from a stored preference that defaults to visible
        // when unset.
        boolean showIM = SPUtil.getBoolean("social_entrance_manage", true);
        binding.chatButton.setVisibility(showIM ? View.VISIBLE : View.GONE);

        // Shows the default banner first when nothing is loaded yet, then asks for a refresh;
        // onBannerListUpdated swaps in real banners when the list reports an update.
        refreshBanners();

        // Without an audio URL the player is hidden and no play listener is set; otherwise the
        // play count, audio and listener are set on each bind.
        if (TextUtils.isEmpty(servicerProfile.getAudioUrl())) {
            binding.voicePlayerView.setVisibility(View.GONE);
        } else {
            binding.voicePlayerView.setVisibility(View.VISIBLE);
            binding.voicePlayerView.setPlayTimes(servicerProfile.getPlayTimes());
            binding.voicePlayerView.setAudio(servicerProfile.getAudioUrl(), servicerProfile.getAudioDuration());
            binding.voicePlayerView.setOnVoicePlayerActionListener(this::onVoicePlayerAction);
        }

        // Only spaces are stripped before the emptiness test, so a tagline of "   " is hidden,
        // while one made of tabs or newlines is still shown.
        if (servicerProfile.getTagline() == null
                || TextUtils.isEmpty(servicerProfile.getTagline().replace(" ", ""))) {
            binding.taglineText.setVisibility(View.GONE);
            binding.taglineDivider.setVisibility(View.GONE);
        } else {
            binding.taglineDivider.setVisibility(View.VISIBLE);
            binding.taglineText.setVisibility(View.VISIBLE);
            binding.taglineText.setText(servicerProfile.getTagline());
        }

        // The same text goes into both description views; the pre-draw listener later decides
        // which one stays visible.
        showDescription(servicerProfile.getDescription(activity));

        if (servicerProfile.getStudentCount() > 0) {
            binding.studentsContainer.setVisibility(View.VISIBLE);
            binding.studentsDivider.setVisibility(View.VISIBLE);
            binding.moreStudentsText.setText(String.format(Locale.getDefault(),
                    "%s(%d)", activity.getString(R.string.talked_students), servicerProfile.getStudentCount()));
            if (talkedStudents == null) {
                // The list is created once. Later binds reuse it and only call refresh below.
                talkedStudents = new TalkedStudentsList("/order/tea/stu");
                talkedStudents.setUid(servicerProfile.getId());
                talkedStudents.setLimit(7);
                // The column count is kept equal to the limit set on the list, 7.
                binding.studentsGrid.setNumColumns(7);
                BaseListAdapter<UserInfo> adapter = new TalkedStudentAdapter(activity, talkedStudents);
                adapter.setAnalyticsEvent("teacher_profile", "点击老师的学生进入");
                binding.studentsGrid.setAdapter(adapter);
            }

            // Refreshed on every bind, including the first one right after creation.
            talkedStudents.refresh();
        } else {
            binding.studentsContainer.setVisibility(View.GONE);
            binding.studentsDivider.setVisibility(View.GONE);
        }

        // Inter students never see the extra description; the text is set in either case.
        binding.extraDescriptionText.setVisibility(InterStudentHelper.instance.isInterStudent()? View.GONE : View.VISIBLE);
        binding.extraDescriptionText.setText(servicerProfile.getExtraDescription());
    }

    /**
     * True only in the servicer app built for Google Play; in that case scores and the rating list
     * are hidden in showTeacherComment.
     */
    private boolean isLoggedInTeacher() {
        return AppInstanceHelper.getInstance().isServicerApp() && BaseApp.isGooglePlay();
    }

    /**
     * Re-renders the labels when the layout is tapped, then records the click with the tracking
     * helper.
     */
    @SensorsDataInstrumented
    private void onLabelsClicked(final ArrayList<UserLabel> labels, View v) {
        this.showLabels(labels);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Called when the play report finishes; only a successful report advances the shown play
     * count, using the profile's next count.
     */
    private void onVoiceResult(HttpTask task) {
        if (task.result.success) {
            binding.voicePlayerView.setPlayTimes(servicerProfile.nextPlayTimes());
        }
    }

    /**
     * Only the start action reports an analytics event and sends a play report; other player
     * actions are ignored here.
     */
    private void onVoicePlayerAction(final VoicePlayerTagInterface voicePlayer,
                                     final VoicePlayerAction action) {
        if (action == VoicePlayerAction.kStart) {
            UMAnalyticsHelper.reportEvent(
                    activity,
                    false,
                    2,
                    Util.buildParams("refer_url", "unknown"),"1.2_A514327_page.2_Default_area.2_A514360_ele");
            UserOperation.reportVoicePlay(activity, servicerProfile.getId(), this::onVoiceResult);
        }
    }

    /**
     * Builds the classroom query string from the info's class id, level text, room id and uid,
     * with a fixed orientation parameter and a trailing fragment. The values are concatenated as
     * they are, with no encoding step in this method.
     */
    @SensorsDataInstrumented
    private void onClassroomClick(final ClassroomInfo info, View v) {
        ClassRoomService classRoomService =
                (ClassRoomService) ARouter.getInstance().build("/classroom/service/classroom").navigation();
        classRoomService.openClassroom(activity, "?orientation=1&cid=" + info.getCid()
                + "&leveltext=" + info.getLevelText()
                + "&roomid=" + info.getRoomId() + "&uid=" + info.getUid() + "#/prepare-replay");
        UMAnalyticsHelper.reportEvent(
                activity,
                false,
                2,
                Util.buildParams("refer_url", "unknown"),"1.2_A514327_page.2_Default_area.2_A514361_ele");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the photo screen for this profile's photos, starting at index 0, after reporting the
     * click.
     */
    @SensorsDataInstrumented
    private void onAvatarClick(View v) {
        UMAnalyticsHelper.reportEvent(
                activity,
                false,
                2,
                Util.buildParams("refer_url", "unknown"),"1.2_A514327_page.2_Default_area.2_A514357_ele");
        UMAnalyticsHelper.onEvent(activity, "teacher_profile", "点击老师头像");
        LogEx.d("teacher_profile：点击老师头像");
        ServicerPhotoActivity.open(
                activity,
                new MemberInfo(servicerProfile),
                servicerProfile.getPhotos(),
                "teacher_photos",
                "页面进入",
                0);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Toggles the follow state for this profile and keeps a progress overlay up until the result
     * arrives.
     */
    @SensorsDataInstrumented
    private void onFollowClick(View v) {
        UMAnalyticsHelper.reportEvent(
                activity,
                false,
                2,
                Util.buildParams("refer_url", "unknown"),"1.2_A514327_page.2_Default_area.2_A514356_ele");

        XCProgressHUD.show(activity, true);
        followManager.toggleFollow(activity, servicerProfile.getId(), new FollowManager.OnFollowResultListener() {
            @Override
            public void onFollowFailed(long tid, boolean follow, String errMsg) {
                // Guard for the callback arriving with no activity; otherwise the overlay is
                // dismissed and the error text is shown as it came.
                if (activity == null) {
                    return;
                }
                XCProgressHUD.dismiss(activity);
                RendavelToastUtils.instance.showToast(errMsg);
            }

            @Override
            public void onFollowSuccess(long tid, boolean follow) {
                if (activity == null) {
                    return;
                }
                XCProgressHUD.dismiss(activity);
                // The button is repainted from FollowManager's state rather than from the follow
                // flag passed in.
                updateFollowButton();
                // follow false means the toggle ended in unfollow: the follower count is decreased
                // locally and redrawn. A mutual follow also reports an extra event.
                if (!follow) {
                    RendavelToastUtils.instance.showToast(activity.getString(R.string.unfollow_success));
                    UMAnalyticsHelper.onEvent(activity, "teacher_profile", "点击取消粉丝");
                    if (servicerProfile.isMutualFollow()) {
                        UMAnalyticsHelper.onEvent(
                                activity, "teacher_profile", "互相关注按钮点击");
                    }
                    // The count is changed locally instead of being reloaded, so 120 followers
                    // shows as 119 right after unfollowing.
                    servicerProfile.decreaseFollowerCount();
                    binding.followersCountText.setText(activity.getString(R.string.fans_count,
                            servicerProfile.getFollowerCount()));
                } else {
                    RendavelToastUtils.instance.showToast(activity.getString(R.string.follow_success));
                    UMAnalyticsHelper.onEvent(activity, "teacher_profile", "点击“粉丝”");
                    // Same local update the other way: 120 becomes 121 after a follow.
                    servicerProfile.increaseFollowerCount();
                    binding.followersCountText.setText(activity.getString(R.string.fans_count,
                            servicerProfile.getFollowerCount()));
                }
            }
        });

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    // Once laid out, compares the full text with the clamped one to decide whether the toggle is needed.
    private boolean updateDescriptionExpand() {
        if (descExpanded) {
            // Heights come from the last layout pass, which is why this runs as a pre-draw
            // listener and not right after setting the text.
            final int shrunkHeight = binding.fullDescriptionText.getMeasuredHeight();
            final int expandedHeight = binding.shortDescriptionText.getMeasuredHeight();

            binding.fullDescriptionText.setVisibility(View.GONE);
            binding.shortDescriptionText.setVisibility(View.VISIBLE);
            if (shrunkHeight > expandedHeight) {
                binding.descriptionToggle.setVisibility(View.VISIBLE);
                binding.descriptionToggle.setText(activity.getString(R.string.expand_all));
                descOverflowing = true;
            } else {
                binding.descriptionToggle.setVisibility(View.GONE);
                descOverflowing = false;
            }
        }

        return true;
    }


    /**
     * The toggle shows the full text. Clearing descExpanded stops the pre-draw listener from
     * switching back to the short view on the next frame.
     */
    @SensorsDataInstrumented
    private void onExpandClick(View v) {
        UMAnalyticsHelper.reportEvent(
                activity,
                false,
                2,
                Util.buildParams("refer_url", "unknown"),"1.2_A514327_page.2_Default_area.2_A514359_ele");
        descExpanded = false;
        binding.fullDescriptionText.setVisibility(View.VISIBLE);
        binding.shortDescriptionText.setVisibility(View.GONE);
        binding.descriptionToggle.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Tapping the short text behaves like the toggle, but only when the text overflows; otherwise
     * it just records the click.
     */
    @SensorsDataInstrumented
    private void onCollapseClick(View v) {
        if (descOverflowing) {
            descExpanded = false;
            binding.shortDescriptionText.setVisibility(View.GONE);
            binding.fullDescriptionText.setVisibility(View.VISIBLE);
            binding.descriptionToggle.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Tapping the full text goes back to the short view and shows the toggle again. descExpanded
     * stays false, so the pre-draw listener does not re-measure afterwards.
     */
    @SensorsDataInstrumented
    private void onDescriptionClick(View v) {
        binding.shortDescriptionText.setVisibility(View.VISIBLE);
        binding.fullDescriptionText.setVisibility(View.GONE);
        binding.descriptionToggle.setVisibility(View.VISIBLE);
        binding.descriptionToggle.setText(activity.getString(R.string.expand_all));

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Opens the full student list, passing the profile id and the student count shown in the
     * header.
     */
    @SensorsDataInstrumented
    private void onMoreStudentsClick(View v) {
        UMAnalyticsHelper.onEvent(activity, "teacher_profile", "点击老师的学生更多");
        UMAnalyticsHelper.reportEvent(
                activity,
                false,
                2,
                Util.buildParams("refer_url", "unknown"),"1.2_A514327_page.2_Default_area.2_A514362_ele");

        TalkedStudentsActivity.start(
                activity,
                servicerProfile.getId(),
                servicerProfile.getStudentCount());

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Passes the profile's scores and the profile itself to the rating detail route through
     * navigate, so a half-click listener can take it instead.
     */
    @SensorsDataInstrumented
    private void onAllRatingsClick(View v) {
        UMAnalyticsHelper.onEvent(activity, "teacher_profile", "点击查看全部评价");
        UMAnalyticsHelper.reportEvent(
                activity,
                false,
                2,
                Util.buildParams("refer_url", "unknown"),"1.2_A514327_page.2_Default_area.2_A514363_ele");

        Param param = new Param();
        param.put("scores", servicerProfile.getScores());
        param.put("owner", servicerProfile);
        navigate("/rating/activity/detail/teacher", param);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Called by topBanners when its list updates. An empty list falls back to the default banner;
     * otherwise all loaded items are copied in order and shown with big-picture viewing enabled.
     */
    private void onBannerListUpdated() {
        if (topBanners.itemCount() == 0) {
            showDefaultBanner();
            return;
        }

        binding.bannerView.setCanShowBigPicture(true);

        ArrayList<Banner> banners = new ArrayList<>();
        for (int i = 0; i < topBanners.itemCount(); i++) {
            banners.add(topBanners.itemAt(i));
        }
        // Loaded banners use a different option (375, 211) from the default banner (375, 129).
        binding.bannerView.setOption(new ShadowedBannerView.BannerOption(375, 211));
        binding.bannerView.setBanners(banners);
    }

    /**
     * Only banners that carry an action report the click event; opening the banner is not handled
     * here.
     */
    private void onBannerClicked(Banner banner) {
        if (banner.hasAction()) {
            UMAnalyticsHelper.reportEvent(
                    activity,
                    false,
                    2,
                    Util.buildParams("refer_url", "unknown"),"1.2_A514327_page.2_Default_area.2_A514354_ele");
        }
    }

    /**
     * The follower count and profile go to the followers route with new-task and clear-top flags
     * combined with bitwise OR.
     */
    @SensorsDataInstrumented
    private void onFollowersClick(View v) {
        Param param = new Param();
        param.put("fav_count", servicerProfile.getFollowerCount());
        param.put("servicer_profile", servicerProfile);
        param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigate("/profile/activity/followers", param);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Chat info is built from the current profile, and history is requested with a boxed Boolean
     * TRUE. The route opens before the analytics events are sent.
     */
    @SensorsDataInstrumented
    private void onChatClick(View v) {
        Param info = new Param();
        info.put("chat_info", ChatManager.getInstance().getChatInfo(servicerProfile));
        info.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
        info.put("show_history", Boolean.TRUE);
        navigate("/message/activity/chat", info);
        UMAnalyticsHelper.onEvent(activity, "teacher_profile", "点击私信");
        UMAnalyticsHelper.reportEvent(
                activity,
                false,
                2,
                Util.buildParams("refer_url", "unknown"),"1.2_A514327_page.2_Default_area.2_A514355_ele");

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The badge detail opens only when the badge service resolves. The clicked item is cast to
     * Badge, so only Badge items may be in this list.
     */
    private void onBadgeClick(View view, Object object) {
        BadgeService badgeService =
                (BadgeService) ARouter.getInstance().build("/common_badge/service").navigation();
        if (badgeService != null) {
            UMAnalyticsHelper.reportEvent(
                    activity,
                    false,
                    1,
                    Util.buildParams("refer_url", "unknown"),"1.2_A514365_page.2_Default_area.2_A514366_ele");
            badgeService.showBadgeDetail(
                    activity,
                    servicerProfile,
                    (Badge) object,
                    null);
        }
    }

    /**
     * Every certification becomes a picture in list order, and the viewer starts at the clicked
     * item's index. For three certifications with the second one tapped, three pictures are sent
     * with index 1.
     */
    private void onCertificationClick(View view, Object object) {
        ArrayList<Picture> pictures = new ArrayList<>();
        for (int i = 0; i < certifications.size(); i++) {
            pictures.add(
                    new Picture(((TeacherCertification) certifications.get(i)).getPictureUrl(), false));
        }
        UMAnalyticsHelper.onEvent(activity, "teacher_profile", "证书点击查看大图");
        UMAnalyticsHelper.reportEvent(
                activity,
                false,
                2,
                Util.buildParams("refer_url", "unknown"),"1.2_A514327_page.2_Default_area.2_A514364_ele");
        // The picture viewer is opened with request code 0.
        ARouter.getInstance().build("/image_select/activity/show/big")
                .withSerializable("options", new ShowBigPictureOption().setIndex(certifications.indexOf(object)))
                .withSerializable("pictures", pictures)
                .navigation(activity, 0);
    }

    /**
     * Callback for the rating adapter. The first flag shows or hides the whole rating section, and
     * the second decides whether the all-ratings link appears. It returns null where a Kotlin Unit
     * is expected.
     */
    private Unit onRatingVisibilityChanged(@NotNull Boolean hasRatings,
                                           @NotNull Boolean hasMore) {
        if (hasRatings) {
            binding.ratingContainer.setVisibility(View.VISIBLE);
            binding.ratingDivider.setVisibility(View.VISIBLE);
            if (hasMore) {
                binding.allRatingsText.setVisibility(View.VISIBLE);
            } else {
                binding.allRatingsText.setVisibility(View.GONE);
            }
        } else {
            binding.ratingContainer.setVisibility(View.GONE);
            binding.ratingDivider.setVisibility(View.GONE);
        }

        return null;
    }

    /**
     * Rebuilds the comment container from the adapter each time the adapter's listener fires. Old
     * rows are removed first and every row is created fresh, with no view recycling, so the
     * container always mirrors the adapter's current items.
     */
    private void refreshCommentViews(BaseListAdapter adapter) {
        binding.commentsContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            binding.commentsContainer.addView(adapter.getView(i, null, null));
        }
    }

    /**
     * The default banner covers the gap while the first load is in flight. refresh is called even
     * when items already exist, so the data is reloaded on every bind.
     */
    private void refreshBanners() {
        if (topBanners.itemCount() == 0) {
            this.showDefaultBanner();
        }
        topBanners.refresh();
    }

    /**
     * Builds one banner from a JSON object whose image is the bundled default drawable.
     * Big-picture viewing is turned off because this image is not profile content.
     */
    private void showDefaultBanner() {
        binding.bannerView.setCanShowBigPicture(false);

        ArrayList<Banner> banners = new ArrayList<>();
        Banner banner = new Banner();
        JSONObject object = new JSONObject();
        try {
            object.put("img", ResourcesUtils.getResourceUri(R.drawable.default_profile_banner));
            banner.parse(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        banners.add(banner);
        binding.bannerView.setOption(new ShadowedBannerView.BannerOption(375, 129));
        binding.bannerView.setBanners(banners);
    }

    /**
     * Every route opened through this method goes to the half-click listener if one is set, with
     * an empty third argument; otherwise it is opened directly with the activity.
     */
    private void navigate(@NonNull String uri, @NonNull Param info) {
        if (this.halfClickListener != null) {
            this.halfClickListener.onHalfClick(uri, info, "");
        } else {
            RouterConstants.instance.openRoute(activity, uri, info);
        }
    }

    public void setHalfClickListener(AdapterHalfClickListener halfClickListener) {
        this.halfClickListener = halfClickListener;
    }

    /**
     * Both views are made visible and given the same text so both get measured. Setting
     * descExpanded lets the next pre-draw pass pick which view stays and whether the toggle is
     * needed.
     */
    private void showDescription(String description) {
        descExpanded = true;
        binding.shortDescriptionText.setVisibility(View.VISIBLE);
        binding.fullDescriptionText.setVisibility(View.VISIBLE);
        binding.fullDescriptionText.setText(description);
        binding.shortDescriptionText.setText(description);
    }

    @SuppressLint("SetTextI18n")
    private void showIpRegion() {
        IpRegionInfo ipRegionInfo = IpRegionInfo.parse(servicerProfile.getIpRegion());
        if (TextUtils.isEmpty(ipRegionInfo.regionText())) {
            binding.ipRegionText.setVisibility(View.INVISIBLE);
        }else {
            binding.ipRegionText.setVisibility(View.VISIBLE);
            binding.ipRegionText.setText(ipRegionInfo.regionText());
        }
    }

    /**
     * An empty room id means there is no classroom to open: the message is shown instead, falling
     * back to the default empty text when the server message is empty. Otherwise the thumbnail is
     * drawn with corners rounded by 4dp, and the container opens the classroom when tapped.
     */
    public void showClassroom(final ClassroomInfo classroomInfo) {
        if (TextUtils.isEmpty(classroomInfo.getRoomId())) {
            binding.classroomMessageText.setVisibility(View.VISIBLE);
            binding.classroomMessageText.setText(TextUtils.isEmpty(classroomInfo.getMsg())
                    ? activity.getString(R.string.classroom_empty) : classroomInfo.getMsg());
            binding.classroomContainer.setVisibility(View.GONE);
        } else {
            binding.classroomContainer.setVisibility(View.VISIBLE);
            binding.classroomMessageText.setVisibility(View.GONE);
            ImageLoadUtil.instance.getImageLoader().displayRoundedBitmap(classroomInfo.getThumbnailUrl(),
                    binding.classroomThumbnail, AndroidPlatformUtil.dpToPx(4.0f, activity));
            binding.classroomContainer.setOnClickListener(v -> onClassroomClick(classroomInfo, v));
        }
    }

    /**
     * A null profile is ignored, so the header keeps the last bound data. Sections set through the
     * other public methods are not rebuilt here.
     */
    public void setServicerProfile(ServicerProfile servicerProfile) {
        if (servicerProfile == null) {
            return;
        }

        this.servicerProfile = servicerProfile;
        this.bindProfile();
    }

    /**
     * Click handlers are wired once at construction. The pre-draw listener stays on the
     * description container's view tree observer for as long as that observer is alive.
     */
    private void bindClickListeners() {
        binding.followersCountText.setOnClickListener(this::onFollowersClick);
        binding.chatButton.setOnClickListener(this::onChatClick);
        binding.avatarImage.setOnClickListener(this::onAvatarClick);
        binding.followButton.setOnClickListener(this::onFollowClick);
        binding.descriptionContainer.getViewTreeObserver().addOnPreDrawListener(this::updateDescriptionExpand);
        binding.descriptionToggle.setOnClickListener(this::onExpandClick);
        binding.shortDescriptionText.setOnClickListener(this::onCollapseClick);
        binding.fullDescriptionText.setOnClickListener(this::onDescriptionClick);
        binding.moreStudentsText.setOnClickListener(this::onMoreStudentsClick);
        binding.allRatingsText.setOnClickListener(this::onAllRatingsClick);
        // The banner list listener is registered after bindProfile has already called refresh
        // once.
        topBanners.registerOnListUpdateListener(this::onBannerListUpdated);
        binding.bannerView.setBannerViewItemClick(this::onBannerClicked);
    }

    @Override
    public void onFollowChanged(long tid, boolean isAdd) {
        this.updateFollowButton();
    }

    /**
     * Reads the current profile's id, so it must not run before a profile is set; the constructor
     * guarantees this.
     */
    private void updateFollowButton() {
        if (followManager.isFollowed(this.servicerProfile.getId())) {
            binding.followButton.setBackgroundResource(R.drawable.bg_followed_button);
            binding.followButton.setTextColor(ResourcesUtils.getColor(activity, R.color.followed_button_text));
            binding.followButton.setText(R.string.followed);
        } else {
            binding.followButton.setBackgroundResource(R.drawable.bg_follow_button);
            binding.followButton.setTextColor(ResourcesUtils.getColor(activity, R.color.follow_button_text));
            binding.followButton.setText(R.string.follow);
        }
    }

    public void setPromotionVisible(boolean visible) {
        binding.promotionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * This is the view the host adds to its list; its tag points back to this holder.
     */
    public View getRootView() {
        return this.binding.getRoot();
    }

    /**
     * Clears the old items, and for a non-empty list attaches a new adapter bound to the
     * observable list before adding the items. Each item is 69% of the screen width, for example
     * 1080 px gives 745.2 px. An empty list hides both the title and the list, and the previous
     * adapter stays attached with no items.
     */
    public void setBadges(List<Badge> badges) {
        this.badges.clear();
        float itemWidth = AndroidPlatformUtil.getScreenWidth(activity) * 1f / 10f * 6.9f;

        if (!badges.isEmpty()) {
            MultiTypeAdapter adapter = new TeacherAchieveMentAdapter(activity, this.badges, itemWidth);
            adapter.setItemClickPresenter(this::onBadgeClick);
            binding.badgesList.setAdapter(adapter);
            this.badges.addAll(badges);

            binding.badgesList.setVisibility(View.VISIBLE);
            binding.badgesTitle.setVisibility(View.VISIBLE);
        } else {
            binding.badgesList.setVisibility(View.GONE);
            binding.badgesTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Works the same way as setBadges, but tapping an item opens the picture viewer over all
     * certifications. The list must not be null.
     */
    public void setCertifications(final @NonNull List<TeacherCertification> certifications) {
        this.certifications.clear();
        float itemWidth = AndroidPlatformUtil.getScreenWidth(activity) * 1f / 10f * 6.9f;

        if (!certifications.isEmpty()) {
            MultiTypeAdapter adapter = new TeacherAchieveMentAdapter(activity, this.certifications, itemWidth);
            adapter.setItemClickPresenter(this::onCertificationClick);
            binding.certificationsList.setAdapter(adapter);
            this.certifications.addAll(certifications);

            binding.certificationsList.setVisibility(View.VISIBLE);
            binding.certificationsTitle.setVisibility(View.VISIBLE);
        } else {
            binding.certificationsList.setVisibility(View.GONE);
            binding.certificationsTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the score and rating sections. The score appears only when the profile allows it, this
     * is not the logged-in teacher case, and the score is above 0.01, so a score of 0 hides it.
     * The rating section is hidden when the rating service is missing, in the teacher case, or
     * when there are no ratings.
     */
    public void showTeacherComment(final @NonNull TeacherComment teacherComment) {
        if (servicerProfile.isScoreShown() && !isLoggedInTeacher() && teacherComment.getScore() > 0.01) {
            binding.scoreContainer.setVisibility(View.VISIBLE);
            binding.scoreText.setText(String.format("%s: %s", activity.getString(R.string.score),
                    teacherComment.getScore()));
        } else {
            binding.scoreContainer.setVisibility(View.GONE);
        }

        RatingListService ratingListService =
                (RatingListService) ARouter.getInstance().build("/rating/service/list/get").navigation();
        if (ratingListService == null || isLoggedInTeacher() || teacherComment.getTimes() == 0) {
            binding.ratingContainer.setVisibility(View.GONE);
            binding.ratingDivider.setVisibility(View.GONE);
            return;
        } else {
            binding.ratingContainer.setVisibility(View.VISIBLE);
            binding.ratingDivider.setVisibility(View.VISIBLE);
        }

        // Shows two decimals in the default locale, for example 4.876 becomes "4.88".
        binding.averageScoreText.setText(String.format(Locale.getDefault(), "%.2f", teacherComment.getScore()));

        // The all-ratings count comes from the comment's rating count when scores are shown, and
        // from the profile's rating count otherwise.
        if (servicerProfile.isScoreShown() && !isLoggedInTeacher()) {
            binding.allRatingsText.setText(activity.getString(R.string.all_ratings_count, teacherComment.getTimes()));
        } else {
            binding.allRatingsText.setText(activity.getString(R.string.all_ratings_count,
                    servicerProfile.getRatingCount()));
        }

        // The adapter's visibility callback can hide the section again after loading, even though
        // it was just made visible above.
        BaseListAdapter commentListAdapter = ratingListService.createRatingListAdapter(
                activity,
                servicerProfile.getId(),
                0L,
                3,
                false,
                (empty, more) -> onRatingVisibilityChanged(empty, more)
            );

        // Comment rows are drawn into the plain container whenever the adapter reports a change,
        // not through a list view.
        commentListAdapter.registerListener(() -> refreshCommentViews(commentListAdapter));

        commentListAdapter.setAnalyticsEvent("teacher_profile", "点击评论回复展开");
    }

    /**
     * Each setter stores its note and rebuilds the intro text, so the notes can arrive in any
     * order.
     */
    public void setFirstNote(final String firstNote) {
        this.firstNote = firstNote;
        this.updateIntroText();
    }

    public void setSecondNote(final String secondNote) {
        this.secondNote = secondNote;
        this.updateIntroText();
    }

    /**
     * Joins the introduction, the first note and the second note with newlines, skipping the empty
     * ones. For example, intro "A", an empty first note and second note "B" give "A\nB". The
     * section is hidden for inter students or when all three are empty. A profile must already be
     * bound.
     */
    private void updateIntroText() {
        if ((TextUtils.isEmpty(servicerProfile.getIntroduction()) && TextUtils.isEmpty(secondNote)
                && TextUtils.isEmpty(firstNote)) || InterStudentHelper.instance.isInterStudent()) {
            binding.introText.setVisibility(View.GONE);
            binding.introTitle.setVisibility(View.GONE);
        } else {
            binding.introTitle.setVisibility(View.VISIBLE);
            binding.introText.setVisibility(View.VISIBLE);

            String intro = servicerProfile.getIntroduction();
            if (!TextUtils.isEmpty(firstNote)) {
                if (TextUtils.isEmpty(intro)) {
                    intro = firstNote;
                } else {
                    intro = String.format(Locale.getDefault(), "%s\n%s", intro, firstNote);
                }
            }
            if (!TextUtils.isEmpty(secondNote)) {
                if (TextUtils.isEmpty(intro)) {
                    intro = secondNote;
                } else {
                    intro = String.format(Locale.getDefault(), "%s\n%s", intro, secondNote);
                }
            }

            binding.introText.setText(intro);
        }
    }

    /**
     * A null or empty list hides the title and the layout. Otherwise the labels are copied into an
     * ArrayList, which showLabels and its click handler keep.
     */
    public void setLabels(List<UserLabel> labels) {
        if (labels == null || labels.isEmpty()) {
            binding.labelsLayout.setVisibility(View.GONE);
            binding.labelsTitle.setVisibility(View.GONE);
        } else {
            binding.labelsLayout.setVisibility(View.VISIBLE);
            binding.labelsTitle.setVisibility(View.VISIBLE);
            showLabels(new ArrayList<>(labels));
        }
    }

    /**
     * Builds one label text view with top and end margins taken from the label margin dimension.
     * The text size is set twice; the final call wins and uses 15dp converted to pixels.
     */
    private TextView createLabelView(CharSequence content) {
        TextView textView = new TextView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(
                0, (int) ResourcesUtils.getDimension(this.activity, R.dimen.label_margin),
                (int) ResourcesUtils.getDimension(this.activity, R.dimen.label_margin), 0);
        textView.setLayoutParams(params);
        textView.getPaint().setTextSize(ResourcesUtils.getDimension(BaseApp.getApplication(), R.dimen.label_text_size));
        textView.setTextColor(this.activity.getResources().getColor(R.color.label_text));
        textView.setGravity(Gravity.CENTER);
        textView.setText(content);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AutoSizeUtils.dp2px(this.activity, 15));
        return textView;
    }
}
