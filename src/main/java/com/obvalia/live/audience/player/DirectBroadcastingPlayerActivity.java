/*
 * Runs the audience screen of a live room: it plays the room's pull stream in a video view, and it
 * handles paying for the room, tipping the host, asking free or paid questions, following the host
 * and the comment and whiteboard options. Room callbacks (enter, start, stop, channel change, info
 * update) decide when to call playUrl or stop, always through canPlay. Player status callbacks
 * move the screen between the idle and player states through setViewState, and they drive
 * RetryLogic with reconnectRunnable. A 3 second delayed stopPlaybackRunnable turns a stopped or
 * idle room into the idle screen; it is cancelled when the stream starts again or the activity is
 * destroyed. The recharge screen is opened with request code 1002, and onActivityResult uses it to
 * resume the purchase or the question submit.
 */
package com.obvalia.live.audience.player;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.ipalfish.im.chat.MemberInfoManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.neliveplayer.proxy.config.NEPlayerConfig;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.voice.VoiceNotifyViewController;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.live.audience.R;
import com.obvalia.live.audience.player.model.DirectBroadcastingPlayer;
import com.obvalia.live.audience.player.model.NEPlayer;
import com.obvalia.live.audience.player.model.NEVideoView;
import com.obvalia.live.audience.player.model.SDKOptions;
import com.obvalia.live.common.model.Channel;
import com.obvalia.live.common.model.Question;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.live.common.roombase.DirectBroadcastingBaseActivity;
import com.obvalia.live.common.roombase.model.PurchaseListener;
import com.obvalia.live.common.roombase.viewmodel.DirectBroadcastingViewModel;
import com.obvalia.live.common.viewmodel.OnBuyDirectBroadcastingRecharge;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.talk.profile.account.CustomerAccountProfile;
import com.obvalia.talk.profile.account.IAccountProfile;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Route(path = "/livecast/directbroadcasting/audience", group = "audience", name = "直播间：观众")
public class DirectBroadcastingPlayerActivity extends DirectBroadcastingBaseActivity
        implements PurchaseListener, DirectBroadcastingPlayer.OnStatusChangeListener,
        DirectBroadcastingPlayer.OnCompletionListener, OnBuyDirectBroadcastingRecharge {

    /**
     * Two screen modes: player hides the cover and controls while video plays, and idle shows the
     * cover with either the purchase view or the controls.
     */
    private enum ViewState {
        player,
        idle
    }

    private TextView statusText;
    protected ImageView coverImage;

    private View playerControls;
    private TextView followButton;
    private ImageView moreButton;
    private ImageView optionButton;
    private View countdownView;

    private View inputPanel2;
    private View purchaseView;

    private ImageView ownerAvatar;
    private TextView ownerNameText;

    private DirectBroadcastingPlayer player;

    private NEVideoView videoView;

    private TextView priceText;

    /**
     * Stays null until initViews first calls setViewState, so canPlay returns false before that.
     */
    private ViewState viewState;

    /**
     * The video view's params saved when a whiteboard makes the video full size; they are restored
     * and cleared when the whiteboard URL turns empty.
     */
    private ViewGroup.LayoutParams smallLayoutParams;

    private TextView ownerInfoText;

    private ImageView ownerAvatarView;

    private ImageView coverImage2;

    private TextView askButton;

    private NavigationBar navigationBar2;

    private TextView submitButton;

    private TextView countText;

    private EditText questionInput;

    private RetryLogic retryLogic;

    /**
     * The tip amount in hundredths, shared by the reward dialog's switch and confirm buttons;
     * confirm sends whatever value was last shown.
     */
    private int selectedAmount = 0;
    private RewardManager rewardManager;
    private FollowManager followManager;
    /**
     * Mirrors whether updateFollowState last showed the follow button, so onKeyboardStateChange
     * can bring it back after the keyboard hides.
     */
    private boolean followButtonShown = false;

    private TextView followTipView;

    /**
     * Given to RetryLogic on errors and completions; canPlay makes it do nothing once the player
     * is destroyed, the room is no longer live or a purchase is needed.
     */
    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (canPlay()) {
                player.reconnect();
            }
        }
    };

    /**
     * Posted with a 3000 ms delay when the room stops or goes idle during playback; it acts only
     * if the screen is still in the player state, then stops the player and shows the follow
     * button with its visibility updated.
     */
    private final Runnable stopPlaybackRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewState == ViewState.player && player != null) {
                setViewState(ViewState.idle);
                statusText.setText(R.string.m);
                player.stop();
                updateFollowState(true);
            }
        }
    };

    /**
     * Rejects null, empty, or a length under 5 as counted by FormatUtils.getTextLength, showing
     * a toast and returning false.
     */
    private boolean checkQuestionLength(CharSequence question) {
        if (TextUtils.isEmpty(question) || FormatUtils.getTextLength(question) < 5) {
            RendavelToastUtils.INSTANCE.showToast(R.string.u);
            return false;
        }

        return true;
    }

    @Override
    protected String getRoomType() {
        if (videoView == null) {
            return "unknown";
        }
        return videoView.getSDKVersion();
    }

    private IAccountProfile getCurrentAccount() {
        // The build flag picks the account profile whose balance the paid question dialog compares
        // against the price.
        if (BaseApp.isGlobalBuild()) {
            return ServerAccountProfile.getInstance();
        } else {
            return CustomerAccountProfile.getInstance();
        }
    }

    private SDKOptions createSdkOptions() {
        SDKOptions sdkOptions = new SDKOptions();
        // The app instance id is passed to the player SDK as its user id.
        sdkOptions.thirdUserId = AppInstanceHelper.getInstance().getInstanceId();
        sdkOptions.privateConfig = new NEPlayerConfig();
        return sdkOptions;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b;
    }

    @Override
    protected void getViews() {
        super.getViews();
        inputPanel2 = findViewById(R.id.W);
        purchaseView = findViewById(R.id.Y);
        priceText = findViewById(R.id.G);
        coverImage = findViewById(R.id.r);
        ownerAvatar = findViewById(R.id.x);
        ownerNameText = findViewById(R.id.N);
        statusText = findViewById(R.id.S);
        optionButton = findViewById(R.id.p);
        moreButton = findViewById(R.id.o);
        coverImage2 = findViewById(R.id.h);
        playerControls = findViewById(R.id.f0);
        followButton = findViewById(R.id.J);
        followTipView = findViewById(R.id.K);
        countdownView = findViewById(R.id.a0);
        ownerInfoText = findViewById(R.id.M);
        askButton = findViewById(R.id.F);
        ownerAvatarView = findViewById(R.id.f);
        navigationBar2 = findViewById(R.id.w);
        submitButton = findViewById(R.id.R);
        countText = findViewById(R.id.O);
        questionInput = findViewById(R.id.d);
    }

    @Override
    protected boolean initData() {
        // If the base setup fails, nothing below runs and the player stays null.
        if (!super.initData()) {
            return false;
        }

        rewardManager = new RewardManager(OnlineConfig.getInstance());
        followManager = FollowManager.getInstance();

        // The player is created as an NEPlayer so that initViews can cast it and bind it to the
        // video view; status and completion events come back to this activity.
        player = new com.obvalia.live.audience.player.model.NEPlayer();
        player.setOnStatusChangeListener(this);
        player.setOnCompletionListener(this);
        retryLogic = new RetryLogic();
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        priceText.setText(getString(R.string.F, mRoomInfo.priceNumberStr()));
        findViewById(R.id.t).setVisibility(View.GONE);

        coverImage2.setImageDrawable(BitmapUtil.getDrawable(this, R.mipmap.b));
        coverImage.setImageDrawable(BitmapUtil.getDrawable(this, R.mipmap.d));
        coverImage.setVisibility(View.VISIBLE);

        // Depends on initData having created an NEPlayer; the player needs the video view and
        // options before any playUrl.
        NEPlayer nePlayer = (NEPlayer) player;
        videoView = new NEVideoView(this);
        FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        videoLayoutParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(videoLayoutParams);
        // The video fills the small window and is centred; updateWhiteBoard later swaps these
        // params for full size params.
        smallWindowLayout.addView(videoView);

        nePlayer.initialize(videoView, createSdkOptions());

        setViewState(ViewState.idle);
        // Applies the current room info once, with isPolling false, so the owner views and the
        // idle or stopped state are in place before any poll.
        onRoomInfoUpdate(mRoomInfo, false);
        final MemberInfo owner = mRoomInfo.getOwner();
        if (null != owner) {
            ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(owner.getAvatarUrl(), ownerAvatarView,
                    R.mipmap.a);
            ownerInfoText.setText(owner.getDisplayName());
        }

        // The follow tip shows only when there is an owner who is not followed yet.
        if (mRoomInfo.isFollowed() || null == owner) {
            followTipView.setVisibility(View.GONE);
        } else {
            followTipView.setVisibility(View.VISIBLE);
        }

        navigationBar2.getBackView().setOnClickListener(v -> onBackClicked(v));
        inputPanel2.setVisibility(View.GONE);
        askButton.setVisibility(View.VISIBLE);
        askButton.setText(getString(R.string.p));
        // A free question uses the plain ask text; a paid one puts the price in the button with
        // two decimals in the default locale, e.g. 3.5 gives "3.50".
        if (mRoomInfo.getQuestionPrice() == 0) {
            submitButton.setText(getString(R.string.p));
            questionInput.setHint(getString(R.string.t));
        } else {
            submitButton.setText(getString(R.string.r,
                    String.format(Locale.getDefault(), "%.2f",
                            mRoomInfo.getQuestionPriceFloat())));
            questionInput.setHint(getString(R.string.q));
        }
        countText.setText(String.format(Locale.getDefault(), "0/%d",
                140));

        // the question input panel takes half of the screen height
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) inputPanel2.getLayoutParams();
        // Half the screen height, e.g. 1920 px gives a 960 px panel; new params are made only if
        // the layout gave none.
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AndroidPlatformUtil.getScreenHeight(this) / 2);
        } else {
            params.height = AndroidPlatformUtil.getScreenHeight(this) / 2;
        }
        inputPanel2.setLayoutParams(params);

        // With immersive mode the guideline and whiteboard are pushed below the status bar, e.g. a
        // 72 px bar plus the default whiteboard margin dimension.
        if (ImmersionUtil.INSTANCE.isSupportImmersion()) {
            int marginTop = AndroidPlatformUtil.getStatusBarHeight(this);

            View guideline = findViewById(R.id.c);
            FrameLayout.LayoutParams guideLineLayoutParams = (FrameLayout.LayoutParams) guideline.getLayoutParams();
            if (null != guideLineLayoutParams) {
                guideLineLayoutParams.topMargin = marginTop;
            }

            FrameLayout.LayoutParams whiteBoardLayoutParams = (FrameLayout.LayoutParams) whiteBoardController.getLayoutParams();
            if (null != whiteBoardLayoutParams) {
                float defaultWhiteBoardMarginTopDP = ResourcesUtils.getDimension(this, R.dimen.a);
                whiteBoardLayoutParams.topMargin = marginTop + (int)defaultWhiteBoardMarginTopDP;
            }
        }
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        priceText.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        followTipView.setOnClickListener(this);
        askButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The follow button's click goes to onBackClick, which follows the owner.
        followButton.setOnClickListener(v -> onBackClick(v));

        countdownView.setOnClickListener(v -> onBoardClick(v));

        // The filter caps input at 140 chars, which matches the counter's fixed limit, so the
        // counter never passes 140.
        InputFilter[] filter = {new InputFilter.LengthFilter(140)};
        questionInput.setFilters(filter);
        questionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter uses the raw char count, e.g. 12 chars shows "12/140".
                if (TextUtils.isEmpty(s)) {
                    countText.setText(String.format(Locale.getDefault(), "0/%d",
                            140));
                } else {
                    countText.setText(String.format(Locale.getDefault(), "%d/%d",
                            s.length(),
                            140));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void toggleWhiteBoard() {
        // Builds a three item sheet (details, show or hide comments, refresh) whose labels
        // onMoreActionSelected later matches by string equality.
        RoomInfo roomInfo = broadcastingRoom.getRoomInfo();
        ArrayList<String> list = new ArrayList<>();
        String whiteBoardString = getString(R.string.D);
        // The toggle label follows canSendMessage, so it offers to hide comments while they can be
        // sent and to show them otherwise.
        String toggleString = canSendMessage ? getString(R.string.k) :
                getString(R.string.C);
        String refreshString = getString(R.string.w);
        list.add(whiteBoardString);
        list.add(toggleString);
        list.add(refreshString);

        // The sheet is 178 dp wide, anchored bottom end, 70 dp above the bottom and 10 dp from the
        // right edge.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        AndroidPlatformUtil.dpToPx(178, this),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        layoutParams.bottomMargin = AndroidPlatformUtil.dpToPx(70, this);
        layoutParams.rightMargin = AndroidPlatformUtil.dpToPx(10, this);
        XCActionSheet.show(this,
                list,
                true,
                item -> onMoreActionSelected(refreshString, roomInfo, whiteBoardString, item),
                layoutParams);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int viewId = view.getId();
        // The base handling runs for every id before the branches below; every path is tracked
        // once, since the early returns track before returning.
        handleClickId(viewId);
        if (R.id.G == viewId) {
            // Paying for the room; this activity is both the context and the purchase listener.
            broadcastingRoom.purchase(this, this);
        } else if (R.id.o == viewId) { //打赏
            // Tip dialog with three holders: a close icon, a confirm text that sends the tip and a
            // switch text that picks the next amount.
            RendaVelDialog dialog = new RendaVelDialog(this, R.layout.d) {};

            dialog.addViewHolder(
                    new RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.i) {
                        @Override
                        public void onGetView(@Nullable RendaVelDialog dialog, @NotNull ImageView view) {
                            view.setOnClickListener(v -> {
                                if (null != dialog) {
                                    // The dialog is dismissed before the tip request is sent, so
                                    // the result shows as a toast or a new dialog.
                                    dialog.dismiss(true);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            });
                        }
                    });

            dialog.addViewHolder(
                    new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.Q) {
                        @Override
                        public void onGetView(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                            view.setOnClickListener(v -> {
                                if (null != dialog) {
                                    dialog.dismiss(true);
                                }
                                RoomInfo roomInfo = broadcastingRoom.getRoomInfo();
                                ((DirectBroadcastingViewModel)mViewModel).rewardLive(roomInfo.getRoomId(), selectedAmount, httpTask -> {
                                    HttpEngine.Result result = httpTask.result;
                                    if (result.success) {
                                        UMAnalyticsHelper.onEvent(DirectBroadcastingPlayerActivity.this,
                                                "tab_live_cast_player", "打赏成功");
                                    } else if (4 == result.errorCode) {
                                        // balance is not enough, offer to top up
                                        SDAlertDlg.showDlg(result.errorMessage(), DirectBroadcastingPlayerActivity.this, sdAlertDlg -> {
                                                    if (sdAlertDlg) {
                                                        // The recharge screen opens in a new task with clear
                                                        // top, not for a result, so no tip is retried when
                                                        // it returns.
                                                        ARouter.getInstance().build("/pay/recharge/activity")
                                                                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                                                                .navigation();
                                                    }
                                                })
                                                .setCancelText(getString(R.string.c))
                                                .setConfirmText(AndroidPlatformUtil.isChineseLanguage() ? "立即充值" : "Top up")
                                                .setConfirmColor(R.color.a);
                                    } else {
                                        RendavelToastUtils.INSTANCE.showToast(result.errorMessage());
                                    }

                                });
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            });
                        }
                    }).addViewHolder(
                            new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.T) {
                                @Override
                                public void onGetView(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                                    TextView textView = (TextView)dialog.findViewById(R.id.E);
                                    // An amount is picked when the holder binds, so the confirm
                                    // button always has a value; it is shown as yuan with two
                                    // decimals, e.g. 150 gives "￥1.50".
                                    selectedAmount = rewardManager.nextReward();
                                    textView.setText(String.format(Locale.getDefault(),
                                            "￥%s",
                                            new DecimalFormat("##0.00").format(selectedAmount / 100f)));

                                    view.setOnClickListener(v -> {
                                        UMAnalyticsHelper.onEvent(DirectBroadcastingPlayerActivity.this,
                                                "tab_live_cast_player", "点击“切换金额”");

                                        selectedAmount = rewardManager.nextReward();
                                        textView.setText(String.format(Locale.getDefault(),
                                                "￥%s",
                                                new DecimalFormat("##0.00").format(selectedAmount / 100f)));
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    });
                                }
                            })
                    .show();
        } else if (R.id.K == viewId) { //关注
            followOwner();
        } else if (R.id.p == viewId) {
            prepareShare();
        } else if (R.id.F == viewId) {
            // Opens the question panel and raises the keyboard on the input.
            inputPanel2.setVisibility(View.VISIBLE);
            AndroidPlatformUtil.showSoftInput(questionInput, this);
        } else if (R.id.R == viewId) { //提交问题
            UMAnalyticsHelper.onEvent(this,
                    "tab_live_cast_player", "我来提问按钮点击");
            if (!checkQuestionLength(questionInput.getText())) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            RoomInfo roomInfo = broadcastingRoom.getRoomInfo();
            // A free question is sent at once with price 0; a paid one goes through the confirm
            // dialog below.
            if (roomInfo.getQuestionPrice() == 0) {
                ((DirectBroadcastingViewModel)mViewModel).askQuestion(
                        roomInfo.getRoomId(), questionInput.getText().toString(),
                        roomInfo.getQuestionPrice(), (success, errMsg) -> {
                            onQuestionResult(success, errMsg);
                        });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // Paid question dialog: a description text, a price and balance message, a cancel text
            // and an action text that either recharges or asks.
            RendaVelDialog dialog = new RendaVelDialog(this, R.layout.c) {};

            dialog.addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.D) {
                @Override
                public void onGetView(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                    String priceDexStr = getString(R.string.d);
                    // Uses string d if it is not empty, and string a otherwise.
                    if (!TextUtils.isEmpty(priceDexStr)) {
                        view.setText(priceDexStr);
                    } else {
                        view.setText(getString(R.string.a));
                    }
                }
            }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.C) {
                @Override
                public void onGetView(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                    double amount = roomInfo.getQuestionPriceFloat();
                    double needCharge = amount - getCurrentAccount().getBalance();
                    String str;
                    // The 1e-4 margin keeps rounding from reading as a shortfall; e.g. price 5.00
                    // and balance 3.20 give string f with 3.20 and a need of 1.80, balance 0 gives
                    // string g with 5.00, and balance 6.00 gives string e with 5.00.
                    if (amount > getCurrentAccount().getBalance() + 1e-4) {
                        if (getCurrentAccount().getBalance() <= 1e-3) {
                            str = getString(R.string.g, needCharge);
                        } else {
                            str = getString(R.string.f,
                                    getCurrentAccount().getBalance(), needCharge);
                        }
                    } else {
                        // Negative prices are shown as 0.
                        str = getString(R.string.e, amount > 0 ? amount : 0);
                    }

                    view.setText(str);
                }
            }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.a) {
                @Override
                public void onGetView(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                    view.setOnClickListener(v -> {
                        dialog.dismiss(true);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }
            }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.b) {
                @Override
                public void onGetView(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                    double amount = roomInfo.getQuestionPriceFloat();
                    double needCharge = amount - getCurrentAccount().getBalance();

                    if (amount > getCurrentAccount().getBalance() + 1e-4) {
                        view.setText(getString(R.string.P));
                    } else {
                        view.setText(getString(R.string.i));
                    }
                    view.setTextColor(getResources().getColor(R.color.a));
                    view.setOnClickListener(v -> {
                        dialog.dismiss(false);
                        // Any shortfall, e.g. 1.80, opens recharge with that amount and request
                        // code 1002; onActivityResult then clicks submit again so the whole check
                        // reruns with the new balance.
                        if (needCharge > 0) {
                            ARouter.getInstance().build("/pay/recharge/activity")
                                    .withDouble("amount", needCharge)
                                    .navigation(DirectBroadcastingPlayerActivity.this, 1002);
                        } else {
                            ((DirectBroadcastingViewModel)mViewModel).askQuestion(
                                    roomInfo.getRoomId(), questionInput.getText().toString(),
                                    roomInfo.getQuestionPrice(), (success, errMsg) -> {
                                        onQuestionResult(success, errMsg);
                                    });
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }
            }).show();
        } else {
            super.onClick(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void refreshRoom(RoomInfo roomInfo, Boolean sdAlertDlg1) {
        // Runs only when the confirm dialog returns true; the request is reportLive, and its
        // result is shown as a toast.
        if (sdAlertDlg1) {
            ((DirectBroadcastingViewModel)mViewModel).reportLive(roomInfo.getRoomId(),
                    httpTask -> this.showRefreshResult(httpTask));
        }
    }

    private void showRefreshResult(HttpTask httpTask) {
        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            RendavelToastUtils.INSTANCE.showToast(getString(R.string.y));
        } else {
            RendavelToastUtils.INSTANCE.showToast(result.errorMessage());
        }
    }

    private void onMoreActionSelected(String refreshString, RoomInfo roomInfo, String s, String item) {
        // Labels are checked in the order refresh, details, hide, show, and the first label equal
        // to the picked item wins.
        if (item.equals(refreshString)) {
            SDAlertDlg.showDlg(getString(R.string.x), this,
                    aBoolean -> refreshRoom(roomInfo, aBoolean))
                    .setConfirmText(getString(R.string.J));
        } else if (item.equals(s)) {
            UMAnalyticsHelper.onEvent(this,
                    "tab_live_cast_player",
                    "点击查看直播详情");

            // Opens the room's detail page with its panel hidden.
            ARouter
                    .getInstance()
                    .build("/livecast/directbroadcasting/detail")
                    .withLong("room_id", mRoomInfo.getRoomId())
                    .withBoolean("hidePanel", true)
                    .navigation();
        } else if (item.equals(getString(R.string.k))) {
            // Hiding comments clears canSendMessage, which also flips the sheet label next time
            // and keeps setViewState from showing the list again.
            canSendMessage = false;
            UMAnalyticsHelper.onEvent(this,
                    "tab_live_cast_player", "点击隐藏评论");
            setListVisible(false);
        } else if (item.equals(getString(R.string.C))) {
            canSendMessage = true;
            setListVisible(true);
        }
    }

    @Override
    public void onBackPressed() {
        // If a dialog handles the back press, it is consumed here and no leave dialog is stacked
        // on top.
        if (SDAlertDlg.handleBackPressed(this)) {
            return;
        }

        String title = AndroidPlatformUtil.isChineseLanguage() ? "确定退出直播么?" : "Confirm to leave？";
        // The title and button text pick Chinese or English from the system language.
        SDAlertDlg.showDlg(title, this,
                sdAlertDlg -> {
                    onLeaveConfirmed(sdAlertDlg);
                })
                .setConfirmText(AndroidPlatformUtil.isChineseLanguage() ? "退出" : "Leave");

    }

    private void onLeaveConfirmed(Boolean sdAlertDlg) {
        // Only a confirmed dialog finishes the activity.
        if (sdAlertDlg) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the question panel open, back closes it and hides the keyboard; returning true
            // keeps the key from reaching super.onKeyDown.
            if (inputPanel2.getVisibility() == View.VISIBLE) {
                inputPanel2.setVisibility(View.GONE);
                AndroidPlatformUtil.hideSoftInput(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onKeyboardStateChange(boolean show) {
        super.onKeyboardStateChange(show);
        // While typing, the status, owner name, purchase view and follow button are hidden so the
        // panel has room.
        if (show) {
            statusText.setVisibility(View.GONE);
            ownerNameText.setVisibility(View.GONE);
            purchaseView.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
        } else {
            // On hide, the purchase view comes back if a purchase is still needed, otherwise the
            // status and owner name do; the follow button returns only if followButtonShown is
            // set.
            if (broadcastingRoom != null && broadcastingRoom.needPurchase()) {
                purchaseView.setVisibility(View.VISIBLE);
            } else {
                statusText.setVisibility(View.VISIBLE);
                ownerNameText.setVisibility(View.VISIBLE);
            }

            if (followButtonShown) {
                followButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @SensorsDataInstrumented
    private void onBoardClick(View v) {
        Param param = new Param();
        param.put("id", broadcastingRoom.getRoomInfo().getOwner().getId());
        // The route type is 2 when the owner has role 2, and 1 otherwise.
        param.put("type", broadcastingRoom.getRoomInfo().getOwner().hasRole(2) ? 2 : 1);
        RouterConstants.instance.openRoute(this, "/user/:type/:id", param);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // 1002 is the recharge request from the paid question dialog; a visible purchase view
            // means the room purchase is retried instead of the question.
            if (requestCode == 1002) {
                if (purchaseView.getVisibility() == View.VISIBLE) {
                    broadcastingRoom.purchase(this, this);
                } else {
                    submitButton.performClick();
                }
            }
        }
    }

    @Override
    public void onStatusChanged(DirectBroadcastingPlayer.Status status) {
        LogEx.log("onStatusChanged-->" + status);
        // Connecting and reconnecting only switch to idle with a status text; playing cancels
        // pending retries and switches to the player state.
        if (status == DirectBroadcastingPlayer.Status.connecting) {
            VoiceNotifyViewController.getInstance().dismiss();
            setViewState(ViewState.idle);
            String string = getString(R.string.j);
            statusText.setText(string);
        } else {
            if (status == DirectBroadcastingPlayer.Status.reconnecting) {
                setViewState(ViewState.idle);
                String string = getString(R.string.h);
                statusText.setText(string);
            } else {
                if (status == DirectBroadcastingPlayer.Status.playing) {
                    retryLogic.cancel();
                    setViewState(ViewState.player);
                }
            }
        }

        // Errors are handled apart from the chain above: while the room is live a reconnect is
        // scheduled, otherwise retries stop and the idle screen shows string m.
        if (status == DirectBroadcastingPlayer.Status.error) {
            if (broadcastingRoom.getRoomInfo().getStatus() == RoomInfo.Status.kLive) {
                retryLogic.retry(reconnectRunnable);
            } else {
                retryLogic.cancel();
                setViewState(ViewState.idle);
                statusText.setText(R.string.m);
            }
        }
    }


    @Override
    protected void updateWhiteBoard(String whiteBoardUrl) {
        super.updateWhiteBoard(whiteBoardUrl);
        // The countdown is refreshed on every whiteboard update, whether the URL is empty or not.
        refreshLeftTime();
        if (!TextUtils.isEmpty(whiteBoardUrl)) {
            // The current params are saved on the first switch to full size so the else branch can
            // restore them. If nothing was saved yet, that branch leaves the view as it is.
            if (null == smallLayoutParams) {
                smallLayoutParams = videoView.getLayoutParams();
            }
            // A fresh copy of the base class's full size params with zero margins, so the copy can
            // be changed without touching the shared object.
            FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(
                    (ViewGroup.LayoutParams) this.fullLayoutParams);
            fullLayoutParams.setMargins(0, 0, 0, 0);

            applyVideoLayout(fullLayoutParams, whiteBoardUrl, false);
        } else {
            if (null != smallLayoutParams) {
                applyVideoLayout(smallLayoutParams, whiteBoardUrl, true);
                smallLayoutParams = null;
            }
        }
    }

    // layoutFirst decides whether the layout params are applied before or after the full screen flag
    private void applyVideoLayout(ViewGroup.LayoutParams params, String whiteBoardUrl, boolean layoutFirst) {
        // Restoring the small size passes true and sets the params first; going full size passes
        // false and sets the full screen flag first.
        if (layoutFirst) {
            videoView.setLayoutParams(params);
            // The flag is true only when the URL is empty, so full size params come with
            // setFullScreen(false).
            videoView.setFullScreen(TextUtils.isEmpty(whiteBoardUrl));
        } else {
            videoView.setFullScreen(TextUtils.isEmpty(whiteBoardUrl));
            videoView.setLayoutParams(params);
        }
    }

    @Override
    protected void refreshLeftTime() {
        long leftTime = broadcastingRoom.leftTime();
        // Whole minutes, rounded down: e.g. 150 gives 2 and shows string o with 2; 45 gives 0, so
        // the countdown is hidden while time is left; 0 or less shows string n.
        long minutes = leftTime / 60;
        countdownView.setVisibility(View.VISIBLE);
        if (broadcastingRoom.isOnGoing() && minutes > 0) {
            titleView.setText(getString(R.string.o, minutes));
        } else {
            if (leftTime <= 0) {
                titleView.setText(R.string.n);
            } else {
                countdownView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The room's purchase events go to this activity; the owner is added to the member info
        // cache for chat.
        broadcastingRoom.setPurchaseListener(this);
        UMAnalyticsHelper.reportEvent("tab_live_cast_player", "页面进入");
        MemberInfoManager.instance().addMemberInfo(broadcastingRoom.getRoomInfo().getOwner());
    }

    @Override
    public void onRoomEnter() {
        LogEx.log("onRoomEnter");
        // Only a room that is not live changes the status text here; playback itself waits for
        // onRoomStartDirectBroadcasting.
        if (broadcastingRoom.getRoomInfo().getStatus() != RoomInfo.Status.kLive) {
            statusText.setText(getString(R.string.E));
        }
    }

    @Override
    public void onRoomEnterError(String Reason) {
        RendavelToastUtils.INSTANCE.showToast(Reason);
        // An entry error shows its reason and closes the screen.
        finish();
    }

    @Override
    public void onRoomKickOut() {
        RendavelToastUtils.INSTANCE.showToast(getString(R.string.v));
        // Calls the base onBackPressed, so the override above and its leave dialog are skipped.
        super.onBackPressed();
    }

    private void setViewState(ViewState state) {
        // The state is stored before the views change, so canPlay and stopPlaybackRunnable read
        // the new value.
        viewState = state;
        LogEx.log("setViewState:" + state);
        if (state == ViewState.player) {
            coverImage.setVisibility(View.INVISIBLE);
            playerControls.setVisibility(View.INVISIBLE);
            followButton.setVisibility(View.GONE);
            followButtonShown = false;
        } else {
            // In idle the purchase view and the controls exclude each other; a needed purchase
            // also hides the comment list.
            boolean needPurchase = (broadcastingRoom != null && broadcastingRoom.needPurchase());
            if (needPurchase) {
                purchaseView.setVisibility(View.VISIBLE);
                playerControls.setVisibility(View.GONE);
                setListVisible(false);
                coverImage.setVisibility(View.VISIBLE);
            } else {
                purchaseView.setVisibility(View.GONE);
                playerControls.setVisibility(View.VISIBLE);
                // The status and owner name stay hidden while the keyboard is up;
                // onKeyboardStateChange restores them when it hides.
                if (!getMIsKeyboardShowing()) {
                    statusText.setVisibility(View.VISIBLE);
                    ownerNameText.setVisibility(View.VISIBLE);
                }
                // The list is shown again only if comments were not hidden from the sheet.
                if (canSendMessage) {
                    setListVisible(true);
                }
                coverImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNeedPurchase() {
        LogEx.log("purchase: onNeedPurchase in PlayerActivity");
        final RoomInfo roomInfo = broadcastingRoom.getRoomInfo();
        ((DirectBroadcastingViewModel) mViewModel).payPopFee(roomInfo.getRoomId(),
                null);
        setViewState(ViewState.idle);
        if (null != player) {
            player.stop();
        }
    }

    @Override
    public void onAnswer(MemberInfo member, Question question) {
        questionView.setQuestionId(question.getQuestionId());
        questionView.showQuestion(member, question.getContent(), false);
    }

    @Override
    public void onPurchaseError(String Reason) {
        RendavelToastUtils.INSTANCE.showToast(Reason);
    }

    @Override
    public void onPurchaseSuccess() {
        // Going idle again now shows the controls instead of the purchase view; playback is not
        // started here, since nothing here calls playUrl.
        setViewState(ViewState.idle);
        questionButton.setVisibility(View.VISIBLE);
    }

    private void onQuestionResult(Boolean suc, String err) {
        if (suc) {
            // The free or paid event is chosen from the current room price; a null room info
            // counts as paid.
            if (null != mRoomInfo && mRoomInfo.getQuestionPrice() == 0) {
                UMAnalyticsHelper.onEvent(DirectBroadcastingPlayerActivity.this,
                        "tab_live_cast_player", "免费提问成功");
            } else {
                UMAnalyticsHelper.onEvent(DirectBroadcastingPlayerActivity.this, "tab_live_cast_player",
                        "付费提问成功");
            }
            // On success the input is cleared, the panel and keyboard close and the question list
            // reloads; on failure only the error toast shows.
            questionInput.setText("");
            RendavelToastUtils.INSTANCE.showToast(R.string.s);
            inputPanel2.setVisibility(View.GONE);
            AndroidPlatformUtil.hideSoftInput(DirectBroadcastingPlayerActivity.this);
            questionList.refresh();
        } else {
            RendavelToastUtils.INSTANCE.showToast(err);
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are cleared before destroy so no callback reaches this activity; the nulled
        // player makes canPlay return false for any pending reconnect.
        if (null != player) {
            player.setOnCompletionListener(null);
            player.setOnBufferingUpdateListener(null);
            player.setOnStatusChangeListener(null);
            player.destroy();
            player = null;
        }

        if (null != retryLogic) {
            retryLogic.cancel();
        }
        retryLogic = null;

        // Removes a pending delayed stop so it cannot run after destroy.
        getMRootView().removeCallbacks(stopPlaybackRunnable);
        super.onDestroy();
    }

    @Override
    public void onCompletion(DirectBroadcastingPlayer player) {
        // An idle room means the stream ended on purpose, so no retry; any other status shows
        // string l and schedules a reconnect.
        if (broadcastingRoom.getRoomInfo().getStatus() == RoomInfo.Status.kIdle) {
            statusText.setText(R.string.m);
        } else {
            statusText.setText(R.string.l);
            retryLogic.retry(reconnectRunnable);
        }
        setViewState(ViewState.idle);
    }

    private boolean canPlay() {
        boolean live = broadcastingRoom != null && broadcastingRoom.getRoomInfo().getStatus()
                == RoomInfo.Status.kLive;
        // Playback needs a state already set, a live room, a player, no pending purchase and a
        // ready pull channel; e.g. before initViews sets the state, this is false.
        return (viewState == ViewState.idle || viewState == ViewState.player) &&
                live && null != player && !broadcastingRoom.needPurchase() &&
                broadcastingRoom.isPullChannelReady();
    }

    @Override
    public void onRoomStartDirectBroadcasting(Channel channel) {
        // A restart cancels any delayed stop, e.g. one posted by onRoomStopDirectBroadcasting less
        // than 3 s before.
        getMRootView().removeCallbacks(stopPlaybackRunnable);
        if (canPlay()) {
            // The URL comes from the room's current channel, not from the parameter.
            player.playUrl(broadcastingRoom.getChannel().getPullUrl());
        }
    }

    @Override
    public void onRoomStartDirectBroadcastingError(String reason) {

    }

    @Override
    public void onRoomStopDirectBroadcasting() {
        statusText.setText(getString(R.string.m));
        // The player keeps going for 3 s; stopPlaybackRunnable then stops it, unless a start
        // callback cancels it first.
        getMRootView().postDelayed(stopPlaybackRunnable, 3000);
    }

    @Override
    public void onChannelChanged(Channel channel, boolean atSwitchPoint) {
        if (canPlay()) {
            // Unlike the start callback, this plays the URL of the channel passed in.
            player.playUrl(channel.getPullUrl());
        }
    }

    @Override
    public void onRoomInfoUpdate(RoomInfo roomInfo, boolean isPolling) {
        super.onRoomInfoUpdate(roomInfo, isPolling);
        final MemberInfo owner = roomInfo.getOwner();
        if (null != owner) {
            ImageLoadUtil.INSTANCE.getImageLoader().displayImage(owner.getAvatarUrl(), ownerAvatar);
            ownerNameText.setText(owner.getDisplayName());
        }
        RoomInfo.Status status = roomInfo.getStatus();
        // An idle room during playback waits 3 s before stopping; otherwise it goes straight to
        // idle, as does a stopped room.
        if (status == RoomInfo.Status.kIdle) {
            if (player.getStatus() == DirectBroadcastingPlayer.Status.playing) {
                getMRootView().postDelayed(stopPlaybackRunnable, 3000);
            } else {
                setViewState(ViewState.idle);
            }
        } else if (status == RoomInfo.Status.kStopped) {
            setViewState(ViewState.idle);
        }

        // Only polls change the question button: it is hidden while the room info reports a tip
        // above 0.
        if (isPolling) {
            if (mRoomInfo.getTip() > 0) {
                questionButton.setVisibility(View.GONE);
            } else {
                questionButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @SensorsDataInstrumented
    private void onBackClicked(View v) {
        inputPanel2.setVisibility(View.GONE);
        AndroidPlatformUtil.hideSoftInput(DirectBroadcastingPlayerActivity.this);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        followOwner();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void followOwner() {
        // On success the follow button's text and enabled state are updated without changing its
        // visibility, and the tip view is hidden.
        long ownerId = broadcastingRoom.getRoomInfo().getOwnerId();
        followManager.follow(DirectBroadcastingPlayerActivity.this,
                ownerId, new FollowManager.OnFollowResultListener() {
                    @Override
                    public void onFollowFailed(long uid, boolean follow, String errReason) {
                        RendavelToastUtils.INSTANCE.showToast(errReason);
                    }

                    @Override
                    public void onFollowSuccess(long uid, boolean follow) {
                        updateFollowState(false);
                        UMAnalyticsHelper.onEvent(DirectBroadcastingPlayerActivity.this,
                                "tab_live_cast_player", "关注按钮点击");
                        followTipView.setVisibility(View.GONE);
                        RendavelToastUtils.INSTANCE.showToast(getString(R.string.O));
                    }
                });
    }

    /**
     * Text and enabled state always follow the follow status; with anim true the visibility and
     * followButtonShown change too, e.g. an owner not yet followed makes the button visible.
     */
    private void updateFollowState(boolean anim) {
        long ownerId = broadcastingRoom.getRoomInfo().getOwnerId();
        boolean followed = followManager.isFollowed(ownerId);
        if (followed) {
            followButton.setText(R.string.b);
        } else {
            followButton.setText(R.string.G);
        }
        followButton.setEnabled(!followed);
        if (anim) {
            followButtonShown = !followed;
            followButton.setVisibility(followed ? View.GONE : View.VISIBLE);
        }
    }
}
