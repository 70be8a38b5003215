/*
 * Builds and fills the header shown above a user's moments list: id, description, voice intro,
 * labels, badges, photos, owned groups and purchased courses. The constructor inflates the layout
 * and calls initData, which starts three paged queries limited to 2 courses, 2 groups and 4
 * photos. It then wires the click and pre-draw listeners. The group and photo queries fill their
 * sections from their finish callbacks, and bindUserInfo fills the rest from a UserInfo; it may be
 * called again with newer data. The expanded and overflowing flags are shared between the pre-draw
 * measurement and the description click handlers, which switch between the full and short
 * description views.
 */
package com.rendavel.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.ipalfish.im.base.Group;
import cn.ipalfish.im.picture.PictureMessageContent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.chat.group.CreatedGroupActivity;
import com.rendavel.chat.group.GroupApplyActivity;
import com.rendavel.chat.group.model.OwnedGroupsQueryList;
import com.rendavel.profile.adapter.ProfilePagePhotoAdapter;
import com.rendavel.profile.databinding.ViewHeaderCustomerProfileBinding;
import com.rendavel.profile.operation.BadgeOperation;
import com.rendavel.profile.operation.UserOperation;
import com.rendavel.profile.photo.ServicerPhotoActivity;
import com.rendavel.profile.photo.ServicerPhotoBigPictureActivity;
import com.rendavel.profile.photo.modle.PhotoList;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.utils.ClipboardUtil;
import com.obvalia.baselogic.voice.VoiceNotifyViewController;
import com.obvalia.course.buy.OtherPurchasedCourseActivity;
import com.obvalia.course.buy.OtherPurchasedLessonAdapter;
import com.obvalia.course.buy.model.CoursePurchaseList;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.BadgeService;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerAction;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerTagInterface;
import com.obvalia.talk.profile.filter.UserLabel;
import com.obvalia.talk.profile.profile.UserInfo;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

import kotlin.Unit;

public class CustomerProfileDetailHeaderHolder {
    /**
     * Inflated without a parent. getRootView hands its root to the list that hosts the header.
     */
    private final ViewHeaderCustomerProfileBinding binding;

    /**
     * Bound to the looper of the thread that runs the constructor. bindUserInfo posts delayed
     * description clicks through it.
     */
    private final Handler handler;

    /**
     * expanded is set by showDescription and cleared by the toggle and short-text clicks, and
     * measureDescription acts only while it is true. overflowing records whether the full text was
     * taller than the short text at the last measurement.
     */
    private boolean expanded;
    private boolean overflowing;

    private UserInfo userInfo;

    private final Context context;

    /**
     * The last value stored by updatePhotoCount. It is passed to the big-picture viewer as the
     * album size.
     */
    private int photoCount = 0;

    private final Activity activity;

    /**
     * Created in initData. They stay null while no profile has been supplied.
     */
    private OwnedGroupsQueryList groupsQueryList;
    private PhotoList photoList;
    /**
     * 购买的课程列表
     */
    private CoursePurchaseList coursePurchaseList;
    private OtherPurchasedLessonAdapter lessonAdapter;

    /**
     * Passing a null parent with attach set to false leaves the layout params to the list that
     * adds the header. The queries start here through initData, before bindUserInfo fills any
     * view.
     */
    @SuppressLint("InflateParams")
    public CustomerProfileDetailHeaderHolder(Activity activity,
                                             UserInfo userInfo) {
        handler = new Handler();
        this.context = activity;
        this.activity = activity;
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.view_header_customer_profile, null, false);
        binding.getRoot().setTag(this);
        this.userInfo = userInfo;
        initData(this.userInfo);
        bindListeners();
    }

    /**
     * 分享徽章
     */
    private Unit shareBadge(Badge badge) {
        XCProgressHUD.show(activity);
        BadgeOperation.getBadgeShareImage(activity, badge.getId(), new BadgeOperation.OnGetBadgeShareImage() {
            @Override
            public void onSuccess(String title, String desc,
                                        PictureMessageContent pictureMessageContent) {
                XCProgressHUD.dismiss(activity);
            }

            @Override
            public void onFailed(String msg) {
                XCProgressHUD.dismiss(activity);
                RendavelToastUtils.INSTANCE.showToast(msg);
            }
        });
        return null;
    }

    /**
     * Logs the analytics event first, so the event is recorded even when the route yields no
     * BadgeService and the click goes no further. The cast of context to Activity holds because
     * the constructor stores the same Activity in both fields.
     */
    private void onBadgeClick(final Badge badge, View view) {
        UMAnalyticsHelper.onEvent(context,
                "customer_profile", "点击徽章");
        BadgeService service = (BadgeService) ARouter.getInstance().build("/common_badge/service").navigation();
        if (service == null) {
            return;
        }

        service.showBadgeDetail((Activity) context, userInfo, badge, () -> shareBadge(badge));
    }

    /**
     * Hides the groups section when no groups were loaded, whatever the success flag; otherwise it
     * fills the one or two group rows.
     */
    private void onGroupsLoaded(boolean success, boolean noMore, String msg) {
        if (groupsQueryList.itemCount() == 0) {
            binding.layoutGroups.setVisibility(View.GONE);

        } else {
            binding.layoutGroups.setVisibility(View.VISIBLE);

            updateGroups();
        }
    }

    private void onMorePhotosClick(final UserInfo userInfo, View v) {
        UMAnalyticsHelper.onEvent(context,
                "customer_profile", "点击相册-更多");
        // Opens the full album with the profile's total photo count, not the four loaded here.
        ServicerPhotoActivity.open(activity, new MemberInfo(userInfo), userInfo.getPhotoCount());
    }

    private void onPhotoClick(int position) {
        ServicerPhotoBigPictureActivity.open(context, userInfo, position, photoCount, false);
    }

    /**
     * Runs after each photo query finish. The more link shows only while the list reports further
     * pages, and the photo block hides when nothing was loaded. A fresh adapter over the same
     * photoList is set on the grid each time.
     */
    private void onPhotosLoaded(final UserInfo userInfo, boolean success, boolean noMore, String msg) {
        updatePhotoCount(userInfo.getPhotoCount());

        if (photoList.hasMore()) {
            getRootView().findViewById(R.id.text_more_photos).setVisibility(View.VISIBLE);
            getRootView().findViewById(R.id.text_more_photos).setOnClickListener(v -> onMorePhotosClick(userInfo, v));
        } else {
            getRootView().findViewById(R.id.text_more_photos).setVisibility(View.GONE);
        }

        getRootView().findViewById(R.id.layout_photos).setVisibility(photoList.itemCount() == 0 ? View.GONE : View.VISIBLE);

        ProfilePagePhotoAdapter adapter = new ProfilePagePhotoAdapter(photoList, "customer_profile", 4);
        adapter.setOnPhotoClickListener(position -> onPhotoClick(position));

        binding.gridPhotos.setAdapter(adapter);
    }

    /**
     * Clicking the label area rebuilds the labels from the current profile.
     */
    private void onLabelsClick(View view) {
        updateLabels();
    }

    /**
     * After a successful play report, the shown play count moves to the profile's next value. A
     * failed report leaves the count as it was.
     */
    private void onVoiceTaskDone(HttpTask task) {
        if (task.result.success) {
            binding.voicePlayer.setPlayTimes(userInfo.nextPlayTimes());
        }
    }

    /**
     * Start reports the play for the bound profile's id and shows the voice notification. Pause
     * and continue show the notification again with the same title, name and audio tag, and stop
     * dismisses it.
     */
    private void onVoicePlayerAction(final UserInfo userInfo,
                                     VoicePlayerTagInterface playerInterface,
                                     VoicePlayerAction action) {
        if (action == VoicePlayerAction.kStart) {
            UserOperation.reportVoicePlay(context, this.userInfo.getId(), task -> onVoiceTaskDone(task));
            VoiceNotifyViewController.getInstance().show(context.getString(R.string.voice_introduction), userInfo.getDisplayName(), binding.voicePlayer.getUriTag());
        } else if (action == VoicePlayerAction.kPause) {
            VoiceNotifyViewController.getInstance().show(context.getString(R.string.voice_introduction), userInfo.getDisplayName(), binding.voicePlayer.getUriTag());
        } else if (action == VoicePlayerAction.kContinue) {
            VoiceNotifyViewController.getInstance().show(context.getString(R.string.voice_introduction), userInfo.getDisplayName(), binding.voicePlayer.getUriTag());
        } else if (action == VoicePlayerAction.kStop) {
            VoiceNotifyViewController.getInstance().dismiss();
        }
    }

    /**
     * The more-groups link also uses this handler, which opens the created-groups screen for this
     * user id.
     */
    private void onCreateGroupClick(View view) {
        CreatedGroupActivity.open(context, userInfo.getId());
    }

    /**
     * This handler and the two below each open the group their row was bound to.
     */
    private void onGroupClick(final Group group, View v) {
        openGroup(group);
    }

    private void onSecondGroupClick(final Group group, View view) {
        openGroup(group);
    }

    private void onSecondaryGroupClick(final Group group, View v) {
        openGroup(group);
    }

    /**
     * Pre-draw callback on the description layout. While expanded, it compares the measured
     * heights of the full and short text views, hides the full one and shows the short one. If the
     * full text is taller, it shows the expand-all toggle and sets overflowing. Returning true
     * lets every draw go ahead. Because it runs before each draw, it keeps hiding the full view
     * until a click handler clears expanded.
     */
    private boolean measureDescription() {
        if (expanded) {
            int height1 = binding.textDescriptionFull.getMeasuredHeight();
            int height2 = binding.textDescriptionShort.getMeasuredHeight();

            binding.textDescriptionFull.setVisibility(View.GONE);

            binding.textDescriptionShort.setVisibility(View.VISIBLE);

            if (height1 > height2) {
                binding.textToggle.setVisibility(View.VISIBLE);
                binding.textToggle.setText(context.getString(R.string.expand_all));
                overflowing = true;
            } else {
                binding.textToggle.setVisibility(View.GONE);
                overflowing = false;
            }
        }
        return true;
    }

    /**
     * Clearing expanded stops later pre-draw passes from switching the views back. The full text
     * is then shown with the toggle hidden.
     */
    private void onCollapseClick(View view) {
        expanded = false;
        binding.textDescriptionFull.setVisibility(View.VISIBLE);

        binding.textDescriptionShort.setVisibility(View.GONE);

        binding.textToggle.setVisibility(View.GONE);

    }

    /**
     * Switches the short text to the full text only when the last measurement found overflow;
     * otherwise the click does nothing.
     */
    private void onShrinkClick(View v) {
        if (overflowing) {
            expanded = false;
            binding.textDescriptionShort.setVisibility(View.GONE);
            binding.textDescriptionFull.setVisibility(View.VISIBLE);
            binding.textToggle.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the short text and the expand-all toggle without checking overflow and without
     * changing expanded.
     */
    private void onExpandClick(View view) {
        binding.textDescriptionShort.setVisibility(View.VISIBLE);

        binding.textDescriptionFull.setVisibility(View.GONE);

        binding.textToggle.setVisibility(View.VISIBLE);
        binding.textToggle.setText(context.getString(R.string.expand_all));
    }

    private void onCoursesClick(View view) {
        // userInfo is null when the constructor got null and bindUserInfo has not yet run.
        if (userInfo != null) {
            OtherPurchasedCourseActivity.open(context, userInfo, userInfo.getPurchasedCourseCount());
        }
    }

    /**
     * Passes the full badge list and the profile by route, so the list screen can show badges
     * beyond the five drawn in the header.
     */
    private void onAllBadgesClick(View v) {
        ARouter.getInstance()
                .build("/common_badge/other/badgelist")
                .withSerializable("badges", userInfo.getBadges())
                .withSerializable("user", userInfo).navigation();
        UMAnalyticsHelper.onEvent(context, "customer_profile", "点击“全部徽章”");
    }

    /**
     * 复制用户id
     */
    private void onCopyIdClick(View view) {
        // Copies the display id, which is the same value shown in the id text, not the numeric id.
        ClipboardUtil.copy(context, userInfo.getDisplayId(),false);
        ToastUtil.showToast(R.string.copy_success);
    }

    /**
     * Null or empty labels hide the section. Otherwise the layout is reset before refilling, so
     * repeated calls do not stack duplicates. If the layout reports overflow after all labels are
     * added, a dotted chip is set as its load-more view.
     */
    private void updateLabels() {
        ArrayList<UserLabel> array = userInfo.getLabels();
        if (null == array || array.isEmpty()) {
            binding.labelLayout.setVisibility(View.GONE);
        } else {
            binding.labelLayout.setVisibility(View.VISIBLE);
            binding.labelLayout.reset();

            for (UserLabel label : array) {
                binding.labelLayout.addView(createLabelView(label.getName()));
            }
            if (binding.labelLayout.isOverflow()) {
                binding.labelLayout.setLoadMoreView(createLabelView("  ∙ ∙ ∙  "));
            }

            binding.labelLayout.setOnClickListener(v -> onLabelsClick(v));
        }
    }

    /**
     * Joined groups open the group chat route with the group id as dialog_id. Any other group
     * opens the join-application screen.
     */
    private void openGroup(final Group group) {
        if (group.isJoined()) {
            Param properties = new Param();
            properties.put("dialog_id", group.getId());
            RouterConstants.instance.openRoute(
                    null, "/im/chat/group/:dialog_id",
                    properties);

        } else {
            GroupApplyActivity.open(context, group.getId());
        }
    }

    /**
     * Fills the first row from item 0. When two or more items are loaded, it also fills the second
     * row from item 1; with exactly one item the second row is hidden. A count reads " (3
     * members)" or " (1 member)", or " (3人)" when the platform language is Chinese. A null item
     * leaves its row unbound.
     */
    private void updateGroups() {
        ImageView imageView;
        TextView textView;
        TextView countTv;
        View rootView = getRootView().findViewById(R.id.layout_group_first);
        View rootView1 = getRootView().findViewById(R.id.layout_group_second);
        imageView = rootView.findViewById(R.id.image_avatar);
        textView = rootView.findViewById(R.id.text_name);
        countTv = rootView.findViewById(R.id.text_count);
        rootView.setVisibility(View.VISIBLE);
        // Shown only while the query has more pages. Setting the listener on every load replaces
        // the previous one.
        getRootView().findViewById(R.id.text_more_groups).setVisibility(groupsQueryList.hasMore() ? View.VISIBLE : View.GONE);
        getRootView().findViewById(R.id.text_more_groups).setOnClickListener(this::onCreateGroupClick);

        if (groupsQueryList.itemCount() == 1) {
            rootView1.setVisibility(View.GONE);
            Group group = groupsQueryList.itemAt(0);
            if (group != null) {
                ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(
                        group.getAvatar(), imageView, R.drawable.default_group_avatar);
                textView.setText(group.getName());
                countTv.setText(" (" + group.getMemberCount() + (AndroidPlatformUtil.isChineseLanguage() ? "人" : (group.getMemberCount() > 1
                        ? "members" : "member")) + ")");
                rootView.setOnClickListener(v -> onGroupClick(group, v));
            }
        } else {
            ImageView extraImageView;
            TextView extraNameTv;
            TextView extraCountTv;
            rootView1.setVisibility(View.VISIBLE);
            extraImageView = rootView1.findViewById(R.id.image_avatar);
            extraNameTv = rootView1.findViewById(R.id.text_name);
            extraCountTv = rootView1.findViewById(R.id.text_count);

            // onGroupsLoaded calls this method only when itemCount is not zero, so this branch
            // runs with two or more loaded items.
            Group group = groupsQueryList.itemAt(0);
            if (group != null) {
                ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(
                        group.getAvatar(), imageView, R.drawable.default_group_avatar);
                textView.setText(group.getName());
                countTv.setText(" (" + group.getMemberCount() + (AndroidPlatformUtil.isChineseLanguage() ? "人" : (group.getMemberCount() > 1
                        ? "members" : "member")) + ")");
                rootView.setOnClickListener(v -> onSecondGroupClick(group, v));
            }

            Group secondGroup = groupsQueryList.itemAt(1);
            if (secondGroup != null) {
                ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(
                        secondGroup.getAvatar(), extraImageView, R.drawable.default_group_avatar);
                extraNameTv.setText(secondGroup.getName());
                extraCountTv.setText(" (" + secondGroup.getMemberCount() + (AndroidPlatformUtil.isChineseLanguage() ? "人" : (secondGroup.getMemberCount() > 1
                        ? "members" : "member")) + ")");
                rootView1.setOnClickListener(v -> onSecondaryGroupClick(secondGroup, v));
            }
        }
    }

    /**
     * 绑定UI监听事件
     */
    private void bindListeners() {
        binding.layoutDescription.getViewTreeObserver().addOnPreDrawListener(
                this::measureDescription
        );
        binding.textToggle.setOnClickListener(this::onCollapseClick);
        binding.textDescriptionShort.setOnClickListener(this::onShrinkClick);
        binding.textDescriptionFull.setOnClickListener(this::onExpandClick);
        binding.layoutCourseEntry.setOnClickListener(this::onCoursesClick);
        binding.textAllBadges.setOnClickListener(this::onAllBadgesClick);
        binding.textUserId.setOnClickListener(this::onCopyIdClick);
    }

    /**
     * Stores the count for the photo viewer and caps the title text: 150 shows as "99+" and 7
     * shows as "7".
     */
    private void updatePhotoCount(int photoCount) {
        this.photoCount = photoCount;
        final String i = photoCount > 99 ? "99+" : (photoCount + "");
        ((TextView) getRootView().findViewById(R.id.text_photo_title)).setText(context.getString(R.string.photo_count_format, i));
    }

    /**
     * Puts the same text in both views and shows both. Setting expanded makes the next pre-draw
     * pass measure them and decide whether the toggle is needed.
     */
    private void showDescription(String text) {
        expanded = true;
        binding.textDescriptionShort.setVisibility(View.VISIBLE);
        binding.textDescriptionFull.setVisibility(View.VISIBLE);
        binding.textDescriptionFull.setText(text);
        binding.textDescriptionShort.setText(text);
    }

    @SuppressLint("SetTextI18n")
    private View createBadgeView(final Badge badge) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_badge_item, null);
        FrameLayout badgeLayout = root.findViewById(R.id.layout_badge);
        TextView badgeCountTxv = root.findViewById(R.id.text_count);
        ImageView badgeIcon = root.findViewById(R.id.image_badge);
        badgeLayout.setLayoutParams(new LinearLayout.LayoutParams(AndroidPlatformUtil.getScreenWidth(context) / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (badge.getCount() < 2) {
            badgeCountTxv.setVisibility(View.GONE);
        } else {
            badgeCountTxv.setText("x" + badge.getCount());
        }
        ImageLoadUtil.INSTANCE.getImageLoader().displayImage(badge.getIconUrl(), badgeIcon);
        badgeLayout.setOnClickListener(v -> onBadgeClick(badge, v));
        return root;
    }

    /**
     * Does nothing for a null profile. Each list is limited to its section's size, and the four
     * photos match the four grid columns. Courses fill through their adapter, while groups and
     * photos update the header from their finish listeners. Every call builds new lists, so
     * bindUserInfo calls it only while no profile is set.
     */
    private void initData(UserInfo userInfo) {
        if (userInfo != null) {
            coursePurchaseList = new CoursePurchaseList(userInfo.getId());
            coursePurchaseList.setLimit(2);
            lessonAdapter = new OtherPurchasedLessonAdapter(context, coursePurchaseList, Channel.kCourseList)
                    .configure();
            lessonAdapter.setAnalyticsEvent("my_course_buy", "点击课程");
            binding.listCourses.setAdapter(lessonAdapter);
            coursePurchaseList.refresh();

            groupsQueryList = new OwnedGroupsQueryList(userInfo.getId());
            groupsQueryList.setLimit(2);
            groupsQueryList.registerOnQueryFinishListener((success, noMore, msg) -> onGroupsLoaded(success, noMore, msg));
            groupsQueryList.refresh();

            binding.gridPhotos.setNumColumns(4);
            photoList = new PhotoList(new MemberInfo(userInfo), false);
            photoList.setLimit(4);
            // The callback keeps the profile passed here, not any later one given to bindUserInfo.
            photoList.registerOnQueryFinishListener((success, noMore, msg) -> onPhotosLoaded(userInfo, success, noMore, msg));
            photoList.refresh();
        }
    }

    /**
     * Null input is ignored. If no profile was set yet, initData starts the queries first. The
     * sections are then filled from the new profile; calling again rebinds every section but keeps
     * the queries started for the first profile.
     */
    public void bindUserInfo(final UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (this.userInfo == null) {
            initData(userInfo);
        }
        this.userInfo = userInfo;
        binding.textUserId.setText(context.getString(R.string.user_id_format, userInfo.getDisplayId()));

        // showDescription sets expanded, so the next pre-draw pass measures the description.
        showDescription(userInfo.getDescription(context));
        updatePhotoCount(userInfo.getPhotoCount());
        // A null or empty audio url hides the voice player. Otherwise its play count, audio and
        // action listener are set.
        if (TextUtils.isEmpty(userInfo.getAudioUrl())) {
            binding.voicePlayer.setVisibility(View.GONE);
        } else {
            binding.voicePlayer.setVisibility(View.VISIBLE);
            binding.voicePlayer.setPlayTimes(userInfo.getPlayTimes());
            binding.voicePlayer.setAudio(
                    userInfo.getAudioUrl(),
                    userInfo.getAudioDuration());
            binding.voicePlayer.setOnVoicePlayerActionListener((playerInterface, action) -> onVoicePlayerAction(userInfo, playerInterface, action));
        }

        updateLabels();

        // Courses show only outside the domestic build and only when the profile has purchases. In
        // that case a visible full description is clicked after 50 ms, which runs onExpandClick.
        // Otherwise the short description is clicked after 50 ms, which switches to the full text
        // only if overflowing is set by then.
        if (!BaseApp.isDomesticBuild() && this.userInfo.getPurchasedCourseCount() != 0) {
            if (binding.textDescriptionFull.getVisibility() == View.VISIBLE) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        binding.textDescriptionFull.performClick();
                    }
                }, 50);
            }
            binding.layoutCourses.setVisibility(View.VISIBLE);
            binding.layoutContent.setPadding(0, 0, 0, 0);
            // The count header appears only past the two courses the list loads; for example, 5
            // purchases show the purchased-courses title followed by "(5)".
            if (this.userInfo.getPurchasedCourseCount() <= 2) {
                binding.layoutCourseCount.setVisibility(View.GONE);
            } else {
                binding.layoutCourseCount.setVisibility(View.VISIBLE);
                binding.textCourseCount.setText(context.getString(R.string.purchased_courses) + "(" + this.userInfo.getPurchasedCourseCount() + ")");
            }
        } else {
            binding.layoutCourses.setVisibility(View.GONE);
            binding.layoutContent.setPadding(0, 0, 0, AndroidPlatformUtil.dpToPx(15, context));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.textDescriptionShort.performClick();
                }
            }, 50);
        }

        // Clears the container and draws at most five badge views. The all-badges link shows only
        // when there are more than five. The title sums every badge's count, so counts 1, 3 and 2
        // give "(6)".
        ArrayList<Badge> badges = this.userInfo.getBadges();
        if (badges.size() > 0) {
            binding.layoutBadges.setVisibility(View.VISIBLE);
            binding.badgeContainer.removeAllViews();
            for (int i = 0; i < badges.size() && i < 5; ++i) {
                binding.badgeContainer.addView(createBadgeView(badges.get(i)));
            }
            if (badges.size() > 5) {
                binding.textAllBadges.setVisibility(View.VISIBLE);
            } else {
                binding.textAllBadges.setVisibility(View.GONE);
            }

            int totalCount = 0;
            for (Badge badge : badges) {
                totalCount += badge.getCount();
            }
            binding.textBadgeTitle.setText(context.getString(R.string.badges) + "(" + totalCount + ")");
        } else {
            binding.layoutBadges.setVisibility(View.GONE);
        }
    }

    /**
     * True shows the moments title and false hides it. The fragment passes whether its adapter has
     * any rows.
     */
    public void setSectionVisible(boolean bEmpty) {
        getRootView().findViewById(R.id.layout_moments_title).setVisibility(bEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds one label chip: wrap-content wide, 30dp tall, 8dp top and right margins, 11dp side
     * padding and centred text. updateLabels uses it for each label and for the dotted overflow
     * chip.
     */
    public TextView createLabelView(String value) {
        TextView textView = new TextView(context);
        LinearLayout.MarginLayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AndroidPlatformUtil.dpToPx(30.f, context));
        params.setMargins(0, AndroidPlatformUtil.dpToPx(8, context),
                AndroidPlatformUtil.dpToPx(8, context), 0);
        textView.setLayoutParams(params);
        textView.getPaint().setTextSize(ResourcesUtils.getDimension(context, R.dimen.user_label_text_size));
        textView.setTextColor(context.getResources().getColor(R.color.user_label_text));
        textView.setBackgroundResource(R.drawable.bg_user_label);
        textView.setPadding(AndroidPlatformUtil.dpToPx(11, context),
                0, AndroidPlatformUtil.dpToPx(11, context), 0);
        textView.setGravity(Gravity.CENTER);
        textView.setText(value);
        return textView;
    }

    /**
     * The fragment adds this view to its list as a header.
     */
    public View getRootView() {
        return binding.getRoot();
    }
}
