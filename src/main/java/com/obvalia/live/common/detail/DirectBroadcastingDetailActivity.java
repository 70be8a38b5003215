/*
 * Shows one live broadcast room and drives what can be done with it: enrolling or buying, entering
 * the live room, watching playback, sharing, the owner's edit and delete actions, and posting or
 * deleting comments. initData seeds roomInfo or roomId from the intent, and getViews and initViews
 * build the views and a detail tab plus a schedule tab. onCreate then asks the view model for
 * fresh data, and onRoomInfoLoaded parses it into roomInfo, enrollStatus, owners and enrollers
 * before bindRoomData redraws everything. Click handlers, purchase callbacks and bus events in
 * onEventMainThread all read and update the shared roomInfo, enrollStatus and
 * pendingPlaybackLessonId fields.
 */
package com.obvalia.live.common.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.IWebBridge;
import cn.ipalfish.im.voice.AudioUploadOperation;
import cn.obvalia.picture.local.SelectLocalPicturesActivity;
import cn.obvalia.picture.model.SelectLocalPictureOption;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.FragmentSelector;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.comment.Comment;
import com.obvalia.baselogic.comment.CommentView;
import com.obvalia.baselogic.comment.opertaion.CommentOperation;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.live.common.detail.interfaces.OnPlaybackBuyListener;
import com.obvalia.live.common.detail.viewmodel.DirectBroadcastingViewModel;
import com.obvalia.live.common.detail.viewmodel.OnDeleteDirectBroadcasting;
import com.obvalia.live.common.model.LivecastEventType;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.live.common.model.SeriesDirectBroadcastingLesson;
import com.obvalia.live.common.roombase.model.DirectBroadcastingManagerNew;
import com.obvalia.live.common.viewmodel.OnBuyDirectBroadcastingRecharge;
import com.obvalia.livebroadcast.R;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.coupon.CouponDialogCallback;
import com.obvalia.talk.baseservice.coupon.TradeCouponType;
import com.obvalia.talk.baseservice.picture.EventTypePicture;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.CouponDialogService;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播间详情页面
 */
@Route(path = "/livecast/directbroadcasting/detail")
public class DirectBroadcastingDetailActivity extends BaseBindingActivity<DirectBroadcastingViewModel, ViewDataBinding>
        implements OnPlaybackBuyListener, View.OnClickListener, OnBuyDirectBroadcastingRecharge, CommentView.CommentViewListener {
    /**
     * 底部留言
     */
    private CommentView commentView;

    //tab page
    private ViewPagerFixed viewPager;
    /**
     * Tab title strip. Taps on it go through selectPage, and the pager listener mirrors scrolling
     * into it.
     */
    private ViewPagerIndicator pagerIndicator;

    //tab指示器容器
    private View indicatorContainer;

    //tab fragment
    private FragmentPagerAdapter pagerAdapter;

    //直播间封面
    private ImageView coverImage;
    //直播状态背景
    private View statusBackground;
    //直播状态
    private TextView statusText;
    //已报名标志
    private TextView enrolledTag;
    //观看回放
    private ImageView playbackButton;
    //课程标题
    private TextView titleText;
    //价格
    private TextView priceText;
    //课程时长
    private TextView durationText;
    //开课时间
    private TextView startTimeText;
    //分享有礼
    private Button buyButton;
    //底部按钮
    private Button actionButton;
    /**
     * Hidden in initViews; nothing else in this class shows it again.
     */
    private TextView noticeText;

    //课程信息
    private RoomInfo roomInfo;
    /**
     * Room id from the "room_id" extra. It is used instead of roomInfo's id wherever roomInfo is
     * still null: loading, commenting and building the detail fragment.
     */
    private long roomId;

    //报名状态 0-未报名 1-已报名
    private int enrollStatus;

    /**
     * Set in initData. isOwner compares its user id with the room owner's id.
     */
    private Account account;

    /**
     * Referrer id from the "refer_id" extra, default 0. It is forwarded unchanged to every
     * purchase call.
     */
    private long referId;

    //tab title
    private final String[] tabTitles = new String[2];
    //tab fragment
    private Fragment[] fragments = new Fragment[tabTitles.length];
    // 隐藏底部按钮
    private boolean panelHidden = false;

    //标记是否已追踪页面进入事件（防止数据刷新时重复上报）
    private boolean pageViewTracked = false;

    /**
     * Builds a new Param each call, holding the current roomInfo under "room_info". The share and
     * edit routes are both opened with it, and the edit path adds requestCode to its own copy.
     */
    private Param createRoomParam() {
        Param parma = new Param();
        parma.put("room_info", roomInfo);
        return parma;
    }

    /**
     * 是否需要购买
     */
    private boolean needsPurchase() {
        // True only for a viewer who is not the owner, is not enrolled and is looking at a paid
        // room. An enrolled viewer or a free room never needs a purchase. roomInfo must be
        // non-null here.
        return !isOwner() && !roomInfo.isEnroll() && !roomInfo.isFree();
    }

    /**
     * 判断购课入口是否受限
     */
    private boolean isPurchaseRestricted() {
        // Adds the app-level channel or mode restriction on top of needsPurchase. Owners, enrolled
        // users and free rooms are never restricted, whatever the channel or mode.
        return needsPurchase() && (BaseApp.isRestrictedChannel() || BaseApp.isRestrictedMode());
    }

    /**
     * 绑定room数据
     */
    private void bindRoomData(HashMap<Long, ServicerProfile> owner, ArrayList<Long> enrollers) {
        //直播信息
        if (roomInfo == null) {
            // Happens when the page was opened with only a room id and the network load has not
            // returned yet.
            return;
        }

        // fillRoomInfo already refreshes the status, the playback button and both tabs. The steps
        // after it add what depends on ownership and enrollment.
        fillRoomInfo(owner, enrollers);

        //导航栏右侧图标
        if (isOwner()) {
            // Owners get a more icon that opens the share/edit/delete sheet, and everyone else
            // gets a share icon. This matches the two branches of onNavBarRightViewClick.
            getMNavBar().setRightImageResource(R.mipmap.nav_more);
        } else {
            getMNavBar().setRightImageResource(R.mipmap.nav_share);
        }

        //底部按钮
        updateActionButton();
        //回放按钮
        updatePlaybackButton();
    }

    /**
     * 填充房间数据
     */
    private void fillRoomInfo(HashMap<Long, ServicerProfile> owner, ArrayList<Long> enrollers) {
        // Needs its own guard because initViews calls this method directly, not only through
        // bindRoomData.
        if (roomInfo == null) {
            return;
        }
        //是否免费
        if (roomInfo.isFree()) {
            // buy_button is routed to shareRoom in onClick, so this share-with-gift entry appears
            // only for paid rooms.
            buyButton.setVisibility(View.GONE);
        } else {
            buyButton.setVisibility(View.VISIBLE);
        }

        //课程封面
        ImageLoadUtil.instance.getImageLoader().displayImage(roomInfo.getPrefaceStr(), coverImage);
        //课程标题
        titleText.setText(roomInfo.getTitle());
        //课程时长
        if (roomInfo.getLiveType() == 1) {
            // Live type 1, which the tracking code treats as a series, shows the lesson count and
            // duration through one format string. Any other type shows the duration followed by a
            // unit string.
            durationText.setText(
                    getString(R.string.series_lesson_count_duration,
                            roomInfo.getLessonCount(), roomInfo.getDuration()));
        } else {
            durationText.setText(roomInfo.getDuration() + getString(R.string.duration_unit));
        }


        if (roomInfo.isFree()) {
            priceText.setText(getString(R.string.price_free));
            priceText.setTextColor(getResources().getColor(R.color.highlight));
        } else {
            //价格
            priceText.setText(getString(R.string.price_prefix) + roomInfo.priceNumberStr());
            priceText.setTextColor(getResources().getColor(R.color.main_color));
        }
        //课程状态
        enrolledTag.setShadowLayer(1, 0, 2, getResources().getColor(R.color.text_shadow));
        if (roomInfo.isEnroll()) {
            enrolledTag.setVisibility(View.VISIBLE);
        } else {
            enrolledTag.setVisibility(View.GONE);
        }

        // The start time line is visible only when a playback exists. updateStatusView still sets
        // its text on every refresh.
        if (roomInfo.canLPlayback()) {
            startTimeText.setVisibility(View.VISIBLE);
        } else {
            startTimeText.setVisibility(View.GONE);
        }

        //直播状态
        updateStatusView();

        //回放按钮
        updatePlaybackButton();

        //刷新schedule TAB
        updateScheduleTab();

        //刷新Detail TAB
        updateDetailFragment(owner, enrollers);
    }

    /**
     * For live type 0 the schedule tab is dropped. The indicator is hidden and fragments is
     * replaced by a one-element array that keeps the detail fragment, so the adapter's getCount
     * goes from 2 to 1. During the first call from initViews pagerAdapter is still null, hence the
     * check before notifying.
     */
    private void updateScheduleTab() {
        if (roomInfo.getLiveType() == 0) {
            indicatorContainer.setVisibility(View.GONE);
            pagerIndicator.setVisibility(View.GONE);
            Fragment detailFragment = this.fragments[0];
            fragments = new Fragment[1];
            fragments[0] = detailFragment;
            if (null != pagerAdapter)
                pagerAdapter.notifyDataSetChanged();
        } else {
            indicatorContainer.setVisibility(View.VISIBLE);
            pagerIndicator.setVisibility(View.VISIBLE);
            // Once fragments has been cut to one slot it is not regrown, so the schedule fragment
            // only receives the room while the second slot still exists.
            if (null != fragments && fragments.length > 1 && null != fragments[1]) {
                Fragment fragment = fragments[1];
                if (fragment instanceof DirectBroadcastingDetailScheduleFragment) {
                    ((DirectBroadcastingDetailScheduleFragment) fragment).setRoomInfo(roomInfo);
                }
            }
        }

    }

    /**
     * 检查当前用户是否房间创建者
     */
    private boolean isOwner() {
        // With no roomInfo the owner id falls back to 0, so the result is then true only if the
        // account's user id is also 0.
        return account.getUserId() == (roomInfo != null ? roomInfo.getOwnerId() : 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_direct_broadcasting_detail;
    }

    @Override
    protected void getViews() {
        commentView = (CommentView) findViewById(R.id.comment_view);
        viewPager = (ViewPagerFixed) findViewById(R.id.view_pager);
        pagerIndicator = (ViewPagerIndicator) findViewById(R.id.pager_indicator);
        indicatorContainer = findViewById(R.id.indicator_container);
        // The fragments are built from whatever initData stored. When only an id was passed,
        // roomInfo is null here and the detail fragment gets just the id. The schedule fragment
        // gets its room later, through updateScheduleTab.
        fragments[0] = DirectBroadcastingDetailFragment.newInstance(roomInfo, roomId);
        fragments[1] =
                DirectBroadcastingDetailScheduleFragment.newInstance();
        actionButton = findViewById(R.id.action_button);
        noticeText = findViewById(R.id.notice_text);
        statusText = findViewById(R.id.status_text);
        startTimeText = findViewById(R.id.start_time_text);
        titleText = findViewById(R.id.title_text);
        coverImage = findViewById(R.id.cover_image);
        durationText = findViewById(R.id.duration_text);
        priceText = findViewById(R.id.price_text);
        enrolledTag = findViewById(R.id.enrolled_tag);
        statusBackground = findViewById(R.id.status_background);
        playbackButton = findViewById(R.id.playback_button);
        buyButton = findViewById(R.id.buy_button);
    }

    @Override
    protected boolean initData() {
        // hidePanel only feeds the hiding rules in updateActionButton. That method returns before
        // checking it when the room has a playback.
        panelHidden = getIntent().getBooleanExtra("hidePanel", false);
        roomInfo = (RoomInfo) getIntent().getSerializableExtra("broadcasting_info");
        roomId = getIntent().getLongExtra("room_id", 0);

        referId = getIntent().getLongExtra("refer_id",0);

        // Reports failure when the intent carried neither a serialized room nor a non-zero room
        // id, since nothing could then be loaded.
        if (roomInfo == null && roomId == 0) {
            return false;
        }
        pageViewTracked = false;
        account = AccountImpl.instance();
        // Cleared so that no purchase callback can open a lesson chosen before this page started.
        pendingPlaybackLessonId = 0;

        // Fills the fixed two-slot tabTitles array, whose length also sized fragments.
        tabTitles[0] = getString(R.string.tab_detail);
        tabTitles[1] = getString(R.string.tab_schedule);

        return true;
    }

    @Override
    protected void initViews() {
        // The first bind below runs before the adapter exists, with the intent's roomInfo and no
        // owner or enroller data. fillRoomInfo repeats the fill once the pager is set up.
        noticeText.setVisibility(View.GONE);

        //绑定直播数据
        bindRoomData(null, null);

        commentView.setVoiceEnabled(false);
        pagerIndicator.setTitles(tabTitles);
        pagerIndicator.setIndicatorColor(getResources().getColor(R.color.main_color));
        // getItemPosition returns -1, which is PagerAdapter's POSITION_NONE. getCount reads
        // fragments.length on every call, so replacing the array in updateScheduleTab changes the
        // page count.
        viewPager.setAdapter(pagerAdapter = getFragmentAdapter(new FragmentSelector() {
            @Override
            public int getItemPosition(@NonNull Object object) {
                return -1;
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public long getItemId(int position) {
                // Item ids equal positions, so each slot in fragments keeps a stable id.
                return position;
            }
        }));
        viewPager.setCurrentItem(0, true);

        // The comment box starts visible. The following fillRoomInfo call then redraws with the
        // adapter in place, so updateScheduleTab can notify it.
        commentView.setVisibility(View.VISIBLE);

        //默认数据
        fillRoomInfo(null, null);
    }

    @Override
    protected void registerListeners() {
        commentView.setCommentViewListener(this);
        buyButton.setOnClickListener(this);

        // Moving to the schedule tab (position 1) closes the keyboard and hides the comment box.
        // Returning to position 0 only logs an event and does not reopen the box.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pagerIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    UMAnalyticsHelper.onEvent(DirectBroadcastingDetailActivity.this, "Series_Live_Class", "课程信息按钮点击");
                } else if (position == 1) {
                    AndroidPlatformUtil.hideSoftInput(DirectBroadcastingDetailActivity.this);
                    commentView.setVisibility(View.GONE);
                    UMAnalyticsHelper.onEvent(DirectBroadcastingDetailActivity.this, "Series_Live_Class", "课程安排TAB点击");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Indicator taps go through selectPage, which ignores pages that no longer exist.
        pagerIndicator.setOnItemClick(index -> selectPage(index));

        actionButton.setOnClickListener(this);
        playbackButton.setOnClickListener(this);
    }

    @Override
    protected boolean needMonitorKeyboard() {
        // Opts in to keyboard monitoring; onKeyboardStateChange below reacts when the keyboard
        // closes.
        return true;
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Owners choose from share, edit and delete. Other users go straight to the share page.
        if (isOwner()) {
            ArrayList<String> roundTitleList = new ArrayList<>();
            final String shareString = getString(R.string.share);
            final String editString = getString(R.string.edit);
            final String deleteString = getString(R.string.delete);
            roundTitleList.add(shareString);
            roundTitleList.add(editString);
            roundTitleList.add(deleteString);
            XCActionSheet.show(this, roundTitleList, selected ->
                    onActionSheetSelected(shareString, editString, deleteString, selected)).setSupportImmersion(ImmersionUtil.INSTANCE.isSupportImmersion());
        } else {
            shareRoom();
        }
    }

    private void onActionSheetSelected(String shareString, String editString, String deleteString, String selected) {
        // The sheet returns the chosen title, so actions are matched by string equality with the
        // three localized labels, not by index. Edit passes requestCode 1000, which
        // onActivityResult uses to reload the room.
        if (selected.equals(shareString)) {
            shareRoom();
        } else if (selected.equals(editString)) {
            Param param = createRoomParam();
            param.put("requestCode", 1000);
            RouterConstants.instance.openRoute(this, "/livecast/directbroadcasting/edit", param);
        } else if (selected.equals(deleteString)) {
            //删除课程
            SDAlertDlg.showDlg(getString(R.string.delete_room_title), getString(R.string.delete_room_message),
                    this, (boolean confirm) -> confirmDeleteRoom(confirm));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000 is the edit route's code and triggers a reload from the server. 1001 is the picture
        // picker from onSelectPictureClicked; its images arrive through the kInnerPhotoSelected
        // event, so this branch only swaps the action button for the comment box.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            //需要向网络请求，获取最新房间信息
            loadRoomInfo();
        } else {
            //选择图片事件
            if (Activity.RESULT_OK == resultCode && requestCode == 1001) {
                actionButton.setVisibility(View.GONE);
                commentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加载课程信息
     */
    private void loadRoomInfo() {
        // Prefers the id inside roomInfo and falls back to the intent id. The response is parsed
        // in onRoomInfoLoaded.
        mViewModel.getBroadcastInfo(roomInfo != null ? roomInfo.getRoomId() : roomId,
                task -> onRoomInfoLoaded(task));
    }

    /**
     * 删除房间
     *
     * @param confirm 确认删除
     */
    private void confirmDeleteRoom(boolean confirm) {
        // A dismissed dialog does nothing. On success the page closes; on failure the progress
        // overlay is removed and the server message is shown.
        if (confirm) {
            XCProgressHUD.show(this);
            mViewModel.deleteBroadcast(roomInfo.getRoomId(), new OnDeleteDirectBroadcasting() {
                @Override
                public void onDeleteSuccess() {
                    XCProgressHUD.dismiss(DirectBroadcastingDetailActivity.this);
                    finish();
                }

                @Override
                public void onDeleteFailed(String errmsg) {
                    XCProgressHUD.dismiss(DirectBroadcastingDetailActivity.this);
                    RendavelToastUtils.instance.showToast(errmsg);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Decision order for the bottom button. A room with playback plays its first lesson. The
        // owner enters as anchor. A viewer of a room that is not live enrolls when enrollStatus is
        // 0 and enters when it is 1. A viewer of a live room enters without any enrollStatus
        // check. Any other enrollStatus makes the click do nothing.
        if (R.id.action_button == v.getId()) {
            if (null == roomInfo) {
                return;
            }
            if (roomInfo.canLPlayback()) {
                playbackLesson(roomInfo.getFirstLessonId());
                return;
            }

            if (isOwner()) {
                //这里是讲师身份进入直播间
                ARouter.getInstance().build("/livecast/directbroadcasting/anchor")
                        .withSerializable("RoomInfo", roomInfo).navigation();
            } else if (roomInfo.getStatus() != RoomInfo.Status.kLive) {
                switch (enrollStatus) {
                    case 0: {
                        UMAnalyticsHelper.onEvent(this, "tab_live_cast_detail", "点击立即报名");
                        // Enrolls or buys the room with its price, free flag, referrer and owner.
                        // The result goes to onEnrollResult.
                        mViewModel.purchaseBroadcast(
                                this, roomInfo.getPrice(), roomInfo.isFree(), referId, roomInfo.getRoomId(), roomInfo.getOwnerId(), TradeCouponType.BUY_LIVE_CAST,
                                this,
                                task -> onEnrollResult(task));
                        break;
                    }
                    case 1:
                        //点击进入教室
                        openLiveRoute(0, "/livecast/directbroadcasting/audience");
                        break;
                    default:
                        break;
                }
            } else {
                //通过路由方式打开直播间
                openLiveRoute(0, "/livecast/directbroadcasting/audience");
            }
        } else if (R.id.playback_button == v.getId()) {
            //观看回放
            playbackLesson(roomInfo.getFirstLessonId());
        } else if (R.id.buy_button == v.getId()) {
            //分享有礼按钮
            UMAnalyticsHelper.onEvent(this, "tab_live_cast_detail", "分享有礼按钮点击");
            // The buy button is the share-with-gift entry. It logs an event and opens the share
            // page; it makes no purchase.
            shareRoom();
        }
    }

    /**
     * 跳转充值页面
     */
    private static void navigateToRecharge(boolean ok) {
        // Callback for the recharge dialog: only a confirmed dialog opens the recharge page,
        // launched with the NEW_TASK and CLEAR_TOP flags.
        if (!ok) return;
        ARouter.getInstance().build("/pay/recharge/activity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
    }

    /**
     * 分享直播间
     */
    private void shareRoom() {
        // Sharing needs a room object, because the share route is given roomInfo itself.
        if (null == roomInfo) {
            return;
        }
        RouterConstants.instance.openRoute(this, "/livecast/directbroadcasting/share", createRoomParam());
    }

    /**
     * 选择Tab
     */
    private void selectPage(int index) {
        // Ignores indices beyond the adapter's count. For example, a tap on the schedule title
        // (index 1) after the pager was cut to one page is dropped.
        if (pagerAdapter.getCount() > index) {
            viewPager.setCurrentItem(index, true);
        }
    }

    /**
     * 底部布局按钮
     */
    private void updateActionButton() {
        // Also called after a comment is posted and when the keyboard closes, to bring the button
        // back with the right label.
        if (null == roomInfo) {
            return;
        }

        //回放课程
        if (roomInfo.canLPlayback()) {
            // Rooms with playback skip all the later rules, panelHidden included. The label reads
            // buy or watch depending on needsPurchase.
            if (isPurchaseRestricted()) {
                //购课受限，不展示底部按钮
                actionButton.setVisibility(View.GONE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
                if (needsPurchase()) {
                    actionButton.setText(getString(R.string.buy_playback));
                } else {
                    actionButton.setText(getString(R.string.watch_playback));
                }
            }
            return;
        }

        // && binds tighter than ||, so the last test is "room shows stopped and viewer is not the
        // owner". For example, an owner whose room shows stopped still sees the button, unless the
        // status is kStopped or panelHidden is set.
        if (isPurchaseRestricted()
                || roomInfo.getStatus() == RoomInfo.Status.kStopped
                || panelHidden
                || roomInfo.showStop() && !isOwner()) {
            //隐藏底部布局按钮：
            // 1.购课受限
            // 2.直播间已停止
            // 3.设置隐藏底部按钮
            // 4.直播间已结束，并且当前用户不是讲师
            actionButton.setVisibility(View.GONE);
            return;
        }

        actionButton.setVisibility(View.VISIBLE);
        // A live room shows the enter label whatever the enrollment. Otherwise enrollStatus
        // decides, and values other than 0 or 1 keep whatever text the button already had.
        if (roomInfo.getStatus() == RoomInfo.Status.kLive || enrollStatus == 1) {
            actionButton.setText(getString(R.string.enter_live_room));
        } else if (enrollStatus == 0) {
            if (roomInfo.isFree()) {
                actionButton.setText(getString(R.string.enroll_free));
            } else {
                actionButton.setText(getString(R.string.enroll_paid));
            }
        }
    }

    private void updatePlaybackButton() {
        // Shown when the room can play back or has a playback lesson, unless buying is restricted.
        // Needs a non-null roomInfo.
        if (isPurchaseRestricted() || (!roomInfo.canLPlayback() && !roomInfo.hasPlaybackLesson())) {
            //隐藏回放按钮
            playbackButton.setVisibility(View.GONE);
        } else {
            playbackButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateStatusView() {
        // The status is chosen in priority order: video processing beats live, live beats stopped
        // or ended, and anything else is upcoming with the start time. Stopped or ended rooms read
        // playback when canLPlayback is true, and finished otherwise.
        startTimeText.setText(getString(R.string.start_time_format, roomInfo.getStartTimeStr()));

        if (roomInfo.isVideoInProcessing()) {
            statusBackground.setBackgroundResource(R.drawable.bg_status_inactive);
            statusText.setTextColor(getResources().getColor(R.color.status_inactive));
            statusText.setText(getString(R.string.status_video_processing));
        } else if (roomInfo.getStatus() == RoomInfo.Status.kLive) {
            statusBackground.setBackgroundResource(R.drawable.bg_status_live);
            statusText.setTextColor(getResources().getColor(R.color.status_active));
            statusText.setText(getString(R.string.status_live));
        } else if (roomInfo.getStatus() == RoomInfo.Status.kStopped || roomInfo.showStop()) {
            if (roomInfo.canLPlayback()) {
                statusBackground.setBackgroundResource(R.drawable.bg_status_playback);
                statusText.setTextColor(getResources().getColor(R.color.status_active));
                statusText.setText(getString(R.string.status_playback));
            } else {
                statusBackground.setBackgroundResource(R.drawable.bg_status_inactive);
                statusText.setTextColor(getResources().getColor(R.color.status_inactive));
                statusText.setText(getString(R.string.status_finished));
            }
        } else {
            statusBackground.setBackgroundResource(R.drawable.bg_status_upcoming);
            statusText.setTextColor(getResources().getColor(R.color.main_color));
            statusText.setText(getString(R.string.start_time_format, roomInfo.getStartTimeStr()));
        }
    }

    //等待支付的回放ID
    private long pendingPlaybackLessonId;

    /**
     * Entry point for every playback request: the bottom button, the playback button, schedule
     * events and the second pass after a purchase. It refuses during a call or while another room
     * is entered. Otherwise it either starts a purchase or opens the playback route.
     */
    private void playbackLesson(long lessonId) {
        UMAnalyticsHelper.onEvent(this, "playback", "点击观看回放");

        Param param = new Param();
        param.put("method", "isBusy");
        // The call service is asked through the router with method "isBusy". A successful result
        // means a call is in progress, so playback is refused.
        if (RouterConstants.instance.openRoute(this, "/freetalk/service/call/free", param).isSuccess()) {
            RendavelToastUtils.instance.showToast(R.string.busy_in_call);
            return;
        }
        if (DirectBroadcastingManagerNew.getInstance().isEnteredSomeRoom()) {
            RendavelToastUtils.instance.showToast(R.string.already_in_room);
            return;
        }

        // Stored before any purchase, because onPlaybackBought opens this id rather than the
        // lesson id it receives.
        pendingPlaybackLessonId = lessonId;
        if (needsPurchase()) {
            UMAnalyticsHelper.onEvent(this, "playback", "付费弹窗弹出");

            // Rooms with playback are paid through the coupon dialog service, resolved by route.
            // If that service cannot be resolved, the playback is bought directly with an empty
            // JSONArray and this activity passed as the listener.
            if (roomInfo.canLPlayback()) {
                CouponDialogService couponDialogService =
                        (CouponDialogService) ARouter.getInstance().build("/pay/sercive/coupon/dialog").navigation();
                if (null != couponDialogService) {
                    couponDialogService.showCouponDialog(
                            this,
                            getString(R.string.buy_playback_title),
                            roomInfo.getPrice(),
                            true,
                            roomInfo.getOwnerId(),
                            TradeCouponType.BUY_LIVE_CAST_PLAYBACK,
                            new CouponDialogCallback() {

                            });
                } else {
                    mViewModel.buyPlayback(roomInfo.getRoomId(), referId, new JSONArray(), this);
                }
            } else {
                // Without playback the whole room is bought, and onBuyPlaybackResult then handles
                // the result.
                mViewModel.purchaseBroadcast(
                        this, roomInfo.getPrice(), roomInfo.isFree(), referId, roomInfo.getRoomId(), roomInfo.getOwnerId(), TradeCouponType.BUY_LIVE_CAST,
                        this, task -> onBuyPlaybackResult(task));
            }
        } else {
            openLiveRoute(lessonId, "/livecast/directbroadcasting/playback");
        }
    }

    /**
     * On success this re-enters playbackLesson with the first lesson. The call and room checks run
     * again, and needsPurchase decides once more whether the playback opens.
     */
    private void onBuyPlaybackResult(HttpTask task) {
        if (task.result.success) {
            UMAnalyticsHelper.onEvent(this, "Series_Live_Class", "点击观看回放后购买（成功才算）");
            enrollStatus = 1;
            actionButton.setText(getString(R.string.enter_live_room));
            playbackLesson(roomInfo.getFirstLessonId());
        } else {
            RendavelToastUtils.instance.showToast(task.result.errorMessage());
        }
    }

    /**
     * Shared by the live, audience and playback routes. Live and audience pass lesson id 0, while
     * playback passes the chosen lesson.
     */
    private void openLiveRoute(long lessonId, String path) {
        Postcard navigation =
                ARouter.getInstance().build(path).withLong("lesson_id", lessonId)
                        .withSerializable("RoomInfo", roomInfo);
        // Sets the ARouter group explicitly to "audience", instead of the group ARouter would take
        // from the path's first segment.
        navigation.setGroup("audience");
        navigation.navigation();
    }

    @Override
    public void onAudioRecorded(String path) {
        // Uploads the recording and hands the returned audio string back to the comment box. A
        // failure is only shown as a toast.
        AudioUploadOperation.upload(path, new IWebBridge.OnAudioUploaded() {
            @Override
            public void onUploadSuccess(String audio) {
                commentView.onAudioUploaded(audio);
            }

            @Override
            public void onUploadFailure(String error) {
                RendavelToastUtils.instance.showToast(error);
            }
        });
    }

    @Override
    public void onCommentSend(Comment comment, String briefContent, int audioDuration, String audioUrl, ArrayList<String> images) {
        AndroidPlatformUtil.hideSoftInput(this);
        XCProgressHUD.show(this);
        // Posts to the current room as a live-cast comment. The progress overlay is dismissed on
        // both outcomes before anything else runs.
        CommentOperation.sendComment(this, Comment.CommentType.kLiveCast, getCurrentRoomId(), comment, briefContent, audioDuration, audioUrl,
                new CommentOperation.OnSendComment() {
                    @Override
                    public void onSendFailed(String errorMessage) {
                        XCProgressHUD.dismiss(DirectBroadcastingDetailActivity.this);
                        RendavelToastUtils.instance.showToast(errorMessage);
                    }

                    @Override
                    public void onSendSuccess(Comment comment) {
                        XCProgressHUD.dismiss(DirectBroadcastingDetailActivity.this);
                        // The comment is added to the detail tab before the input is cleared.
                        onCommentPosted(comment);
                        commentView.clear();
                    }
                });
    }

    @Override
    public void onSelectPictureClicked() {
        AndroidPlatformUtil.hideSoftInput(this);
        SelectLocalPictureOption option = new SelectLocalPictureOption();
        // Exactly one picture, with no confirm step, requested with code 1001.
        option.mSelectCount = 1;
        option.bNeedConfirmSelect = false;
        option.mType = SelectLocalPictureOption.PictureSelectType.kInnerPhoto;
        SelectLocalPicturesActivity.start(this, option, 1001);
    }

    protected void showCommentMenu(Comment comment) {
        ArrayList<XCEditSheet.Item> list = new ArrayList<>();
        // Only one menu entry, id 1, so onCommentMenuSelected acts only on that id.
        list.add(new XCEditSheet.Item(1, getString(R.string.delete)));
        XCEditSheet.show(this, null, list,
                (int type) -> onCommentMenuSelected(comment, type));
    }

    private void onCommentMenuSelected(Comment comment, int id) {
        if (1 == id) {
            // On success the comment is removed from the detail tab through onCommentDeleted. On
            // failure only a toast is shown.
            CommentOperation.deleteComment(this, Comment.CommentType.kLiveCast, getCurrentRoomId(), comment.getCommentId(), new CommentOperation.OnDeleteComment() {
                @Override
                public void onDeleteSuccess() {
                    onCommentDeleted(comment);
                }

                @Override
                public void onDeleteFailed(String s) {
                    RendavelToastUtils.instance.showToast(s);
                }
            });
        }
    }

    protected long getCurrentRoomId() {
        // Same fallback as loadRoomInfo, so comments still work before the room has loaded.
        return roomInfo != null ? roomInfo.getRoomId() : roomId;
    }

    /**
     * Hides the comment box and calls updateActionButton so the bottom button takes its place
     * again.
     */
    protected void onCommentPosted(Comment comment) {
        //更新数据
        if (null != fragments && null != fragments[0]) {
            Fragment detailFragment = fragments[0];
            if (detailFragment instanceof DirectBroadcastingDetailFragment) {
                ((DirectBroadcastingDetailFragment) detailFragment).addComment(comment);
            }
        }

        commentView.setVisibility(View.GONE);
        updateActionButton();
    }

    protected void onCommentDeleted(Comment comment) {
        //更新数据
        if (null != fragments && null != fragments[0]) {
            Fragment detailFragment = fragments[0];
            if (detailFragment instanceof DirectBroadcastingDetailFragment) {
                ((DirectBroadcastingDetailFragment) detailFragment).removeComment(comment);
            }
        }
    }

    @Override
    public void onKeyboardStateChange(boolean show) {
        super.onKeyboardStateChange(show);
        // When the keyboard closes and no picture or emoji panel is open in the comment box, the
        // box gives way to the action button.
        if (!show) {
            commentView.onKeyboardHidden();
            if (!commentView.isPanelShowing()) {
                commentView.setVisibility(View.GONE);
                updateActionButton();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fresh data is requested on every creation, even when the intent carried a full roomInfo.
        super.onCreate(savedInstanceState);

        //从网络加载课程信息
        loadRoomInfo();
    }

    @Override
    public void onEventMainThread(Event event) {
        // Events from the detail and schedule tabs, the picture picker and the live session arrive
        // here. Unhandled types go to the base class.
        if (EventTypePicture.kInnerPhotoSelected == event.getType()) {
            ArrayList items = (ArrayList) event.getData();
            commentView.setImage(items);
        } else if (event.getType() == LivecastEventType.kStartComment) {
            Comment comment = (Comment) event.getData();
            if (comment != null) {
                commentView.setCurrentComment(comment);
            }

            //底部按钮隐藏、底部留言框打开
            actionButton.setVisibility(View.GONE);
            commentView.setVisibility(View.VISIBLE);
            // Opens the comment box for a new comment, or for the one carried by the event, and
            // hides the bottom button.
            commentView.showKeyboard(this);
        } else if (event.getType() == LivecastEventType.kDeleteComment) {
            //删除留言
            Comment comment = (Comment) event.getData();
            if (comment != null) {
                showCommentMenu(comment);
            }
        } else if (event.getType() == LivecastEventType.kStartPlayback) {
            // Plays only if the id matches a lesson of this room. The click is logged either way.
            long lessonId = (long) event.getData();
            if (roomInfo.getLessons() != null) {
                for (SeriesDirectBroadcastingLesson lesson : roomInfo.getLessons()) {
                    if (lesson.getLessonId() == lessonId) {
                        playbackLesson(lessonId);
                        break;
                    }
                }
            }
            UMAnalyticsHelper.onEvent(this, "Series_Live_Class", "观看回放按钮点击（课程安排内）");
        } else if (event.getType() == LivecastEventType.kLivePlaying) {
            // While a live session is playing or closing the button is disabled with a status
            // label. kLiveClosed re-enables it with the enter label.
            actionButton.setEnabled(false);
            actionButton.setText(R.string.live_playing);
            LogEx.d("直播进行中。。。");
        } else if (event.getType() == LivecastEventType.kLiveClosing) {
            actionButton.setEnabled(false);
            actionButton.setText(R.string.live_closing);
            LogEx.d("直播关闭中。。。");
        } else if (event.getType() == LivecastEventType.kLiveClosed) {
            actionButton.setEnabled(true);
            actionButton.setText(R.string.enter_live_room);
            LogEx.d("直播已关闭。。。");
        } else {
            super.onEventMainThread(event);
        }
    }

    /**
     * Passes enrolled as enrollStatus == 1, together with the owner map and the enroller ids.
     */
    private void updateDetailFragment(HashMap<Long, ServicerProfile> owner, ArrayList<Long> enrollers) {
        if (null != fragments && null != fragments[0]) {
            Fragment fragment = fragments[0];
            if (fragment instanceof DirectBroadcastingDetailFragment) {
                DirectBroadcastingDetailFragment detailFragment = (DirectBroadcastingDetailFragment) fragment;
                detailFragment.updateHeader(roomInfo, owner, enrollers, enrollStatus == 1);
            }
        }
    }

    /**
     * 加载房间信息结束
     */
    private void onRoomInfoLoaded(HttpTask task) {
        // Example: with data {"ent":{"enroll":1,"info":{...},"enrollers":[5,7]}}, enrollStatus
        // becomes 1, roomInfo is parsed from "info" and the enrollers list becomes [5, 7]. The
        // optional "ext" block supplies user profiles keyed by id. On failure only a toast is
        // shown and the current views are kept.
        if (task.result.success) {
            ArrayList<Long> enrollers = new ArrayList<>();
            HashMap owners = new HashMap<>();

            if (task.result.data.has("ent")) {
                JSONObject object = task.result.data.optJSONObject("ent");
                int enroll = object.optInt("enroll");
                enrollStatus = enroll;

                //课程信息
                if (roomInfo == null) {
                    // First load for a page opened with only an id. The has-playback event is
                    // logged only in this case.
                    roomInfo = new RoomInfo();
                    roomInfo.parse(object.optJSONObject("info"));
                    //有回放
                    if (roomInfo.canLPlayback()) {
                        UMAnalyticsHelper.onEvent(this, "playback", "有回放的直播详情页面进入");
                    }
                } else {
                    // Parsed into the existing object, so any holder of this roomInfo sees the new
                    // values.
                    roomInfo.parse(object.optJSONObject("info"));
                }


                // Keeps the follow manager's state for the owner in step with the room's followed
                // flag.
                FollowManager.getInstance().setFollowed(roomInfo.getOwnerId(), roomInfo.isFollowed());

                //报名用户
                if (object.has("enrollers")) {
                    JSONArray array = object.optJSONArray("enrollers");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            enrollers.add(array.optLong(i));
                        }
                    }
                }
            }

            if (task.result.data.has("ext")) {
                JSONObject object = task.result.data.optJSONObject("ext");
                if (object != null && object.has("users")) {
                    JSONArray array = object.optJSONArray("users");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            MemberInfo member = new ServicerProfile().parse(array.optJSONObject(i));
                            owners.put(member.getId(), member);
                        }
                    }
                }

                // The owner's profile gets the "curriculumcn" count. If the owner is not among the
                // users, null is stored as the room's owner.
                ServicerProfile servicerProfile = (ServicerProfile) owners.get(roomInfo.getOwnerId());
                if (null != servicerProfile) {
                    servicerProfile.setCurriculumCount(object.optInt("curriculumcn"));
                }

                this.roomInfo.setOwner(servicerProfile);
            }

            //绑定直播间数据
            bindRoomData(owners, enrollers);
            // pageViewTracked makes the page-entry event fire once per page, even though the room
            // reloads after edits.
            if (!pageViewTracked) {
                pageViewTracked = true;
                if (roomInfo.getLiveType() == 1) {
                    //系列课
                    UMAnalyticsHelper.onEvent(this, "Series_Live_Class", "页面进入");
                } else {
                    //普通单课
                    UMAnalyticsHelper.onEvent(this, "tab_live_cast_detail", "页面进入");
                }
            }
        } else {
            RendavelToastUtils.instance.showToast(task.result.errorMessage());
        }
    }

    /**
     * 报名结果处理
     */
    private void onEnrollResult(HttpTask task) {
        // On success the viewer counts as enrolled, the button reads enter, and the share page
        // opens.
        if (task.result.success) {
            if (roomInfo.getLiveType() == 1) {
                UMAnalyticsHelper.onEvent(this, "Series_Live_Class", "直接点击底部购买");
            } else {
                //普通单课
                UMAnalyticsHelper.onEvent(this, "tab_live_cast_detail", "报名成功");
            }
            enrollStatus = 1;
            actionButton.setText(getString(R.string.enter_live_room));
            shareRoom();
        } else {
            RendavelToastUtils.instance.showToast(task.result.errorMessage());
        }
    }

    /**
     * 回放购买成功
     */
    @Override
    public void onPlaybackBought(long lessonId) {
        // Marks the room enrolled so needsPurchase turns false. It then opens the lesson saved in
        // pendingPlaybackLessonId.
        enrollStatus = 1;
        roomInfo.setEnrolled();
        actionButton.setVisibility(View.GONE);
        openLiveRoute(pendingPlaybackLessonId, "/livecast/directbroadcasting/playback");
    }

    /**
     * 回放购买失败
     */
    @Override
    public void onPlaybackBuyFailed(long lessonId, String errMsg) {
        RendavelToastUtils.instance.showToast(errMsg);
    }

    /**
     * 弹出提示框，确认后跳转充值页面
     */
    @Override
    public void onPlaybackBuyCanceled(long lessonId, String errMsg) {
        // Shows the message in a dialog with cancel and recharge buttons; navigateToRecharge opens
        // the recharge page only on confirm.
        SDAlertDlg.showDlg(errMsg, this, ok -> navigateToRecharge(ok))
                .setCancelText(getString(R.string.cancel))
                .setConfirmText(getString(R.string.recharge))
                .setConfirmColor(R.color.highlight);
    }
}
