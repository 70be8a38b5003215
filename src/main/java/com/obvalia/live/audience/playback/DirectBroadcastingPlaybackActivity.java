/*
 * Plays back a recorded live room: the injected room and lesson id drive a playback request, and
 * each returned part's URL is opened in one reused media player, with one-second delays between
 * parts. A seek bar either spans the current part or, in continuous mode, the summed durations of
 * all parts. Every progress change is mapped to an absolute time in milliseconds, which drives the
 * replayed chat list, the whiteboard state and any question shown at that moment. A handler posts
 * the progress updater every 500 ms while playing, and a seek into another part waits through
 * seekPending until that part's onPrepared. The video uses a full-size layout unless a whiteboard
 * image is showing, when it shrinks to a small box the user can drag.
 */
package com.obvalia.live.audience.playback;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.XCMediaPlayer;
import cn.ipalfish.im.chat.ChatMessage;
import cn.ipalfish.im.chat.ChatMessageType;
import cn.ipalfish.im.chat.MemberInfoManager;
import cn.ipalfish.im.picture.PictureMessageContent;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.model.RendaVelLink;
import com.obvalia.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.baselogic.service.ShareService;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.whiteboard.WhiteBoardImageView;
import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.WhiteBoardDrawState;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.live.audience.R;
import com.obvalia.live.common.model.Question;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.live.common.roombase.message.DirectBroadcastingMessageAdapter;
import com.obvalia.live.common.roombase.message.OnAnchorOrAssistantMessageListener;
import com.obvalia.live.common.roombase.model.QuestionList;
import com.obvalia.live.common.roombase.viewmodel.DirectBroadcastingViewModel;
import com.obvalia.live.common.roombase.viewmodel.OnGetPictureUrl;
import com.obvalia.live.common.roombase.widget.DirectBroadcastingQuestionView;
import com.obvalia.live.common.roombase.widget.SlidingMessageView;
import com.obvalia.live.common.roombase.widget.SlidingView;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.util.ArrayList;

@Route(path = "/livecast/directbroadcasting/playback", name = "直播间：回放", group = "audience")
public class DirectBroadcastingPlaybackActivity
        extends BaseBindingActivity<DirectBroadcastingViewModel, ViewDataBinding>
        implements PlaybackManager.OnPlaybackLoadedListener,
        SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener,
        AbsListView.OnScrollListener, OnAnchorOrAssistantMessageListener {

    /**
     * Questions loaded for the room in initViews; onProgressChanged asks it for the question at
     * the current absolute time.
     */
    protected QuestionList questionList;
    /**
     * Decides which label the more sheet shows for the chat toggle, and is set again whenever that
     * item is chosen.
     */
    protected boolean chatVisible = true;

    private ViewGroup videoContainer;
    private ViewGroup endContainer;
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView playButton;
    private ImageView moreButton;
    private ImageView loadingImage;
    private ImageView loadingSpinner;
    private ImageView closeButton;
    private TextView endText;
    private TextView titleText;
    private TextView pageCountText;
    private TextView currentTimeText;
    private TextView durationText;
    private TextView followButton;
    private DirectBroadcastingQuestionView questionView;
    private FollowManager followManager;
    /**
     * Created lazily by ensurePlayer, reset between parts, and released and nulled in onDestroy.
     */
    private XCMediaPlayer mediaPlayer;
    /**
     * Index of the part being played; -1 until startPlayIndex accepts an index.
     */
    private int currentIndex = -1;
    private SeekBar progressBar;
    private final Handler handler = new Handler();
    /**
     * Reschedules itself every 500 ms while playing; setProgress then fires onProgressChanged with
     * fromUser false, which syncs chat, whiteboard and questions. It is removed on completion, on
     * finish, at the start of a drag and in onDestroy.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int position = updateProgress(0);
            progressBar.setProgress(position);
            handler.postDelayed(progressUpdater, 500);
        }
    };
    /**
     * True only after the user pauses; togglePlayPause checks it to resume instead of asking the
     * player.
     */
    private boolean paused = false;

    private DirectBroadcastingPlaybackMessageList messageList;
    private DirectBroadcastingMessageAdapter messageAdapter;
    private ListView messageListView;
    /**
     * Whether the chat list follows the newest message; updated when the user's scroll comes to
     * rest.
     */
    private boolean autoScroll = true;
    private SurfaceView surfaceView;

    /**
     * Kept in step with the surface callbacks so a player created later can still be given the
     * display.
     */
    private SurfaceHolder surfaceHolder;
    private Playback playback;
    /**
     * Top-left position of the small video box; reset by adjustVideoLayout and moved by dragging.
     */
    private int videoMarginLeft = 0;
    private int videoMarginTop = 0;
    /**
     * True while the video uses the full-size layout; dragging is ignored in that case.
     */
    private boolean fitVideoLayout = true;
    /**
     * Seconds into the target part to seek to once it is prepared; applied only while seekPending
     * is set.
     */
    private int seekTargetSeconds = 0;
    private boolean seekPending = false;

    private WhiteBoardDrawStateList drawStateList;
    /**
     * Whiteboard state last applied; set to null before a seek or a user drag so the next update
     * reapplies layout and image in full.
     */
    private WhiteBoardDrawState lastDrawState;
    private WhiteBoardImageView whiteBoardImage;
    private ImageView backgroundImage;

    /**
     * Picture used for sharing; fetched once by prepareShare and reused afterwards.
     */
    private PictureMessageContent pictureContent;

    private SlidingView slidingView;
    @Autowired(name = "RoomInfo")
    RoomInfo mRoomInfo;
    @Autowired(name = "lesson_id")
    long lessonId;

    /**
     * Needs pictureContent to be set, which prepareShare ensures; the share link is the share URL
     * template filled with the room id and the current user id as strings.
     */
    private void shareRoom() {
        String title = getString(R.string.B, mRoomInfo.getTitle(),
                mRoomInfo.getOwner().getDisplayName());
        String describe = getString(R.string.A, mRoomInfo.getOwner().getDisplayName());

        ShareService shareService = (ShareService) ARouter.getInstance()
                .build("/app_common/service/share").navigation();
        String shareUrl = String.format(RendaVelShareUrlSuffix.kShareDirectBroadcasting.value(),
                mRoomInfo.getRoomId() + "",
                AccountImpl.instance().getUserId() + "");
        shareService.share(this, ViewModuleShare.WXMediaType.kImage,
                getString(R.string.I), title, describe, pictureContent.getUrl(), shareUrl,
                buildShareContent(), null, null, null, true);
    }


    /**
     * The spinner turns at a constant rate until onPrepared hides it and clears the animation.
     */
    private void showLoading() {
        loadingSpinner.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.a);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        loadingSpinner.startAnimation(animation);
    }

    /**
     * Used when a seek lands in another part: the player is reset at once and the new part opened
     * one second later, and the seekPending flag set by the caller then makes onPrepared jump to
     * seekTargetSeconds.
     */
    private void restartPlayAt(final int index) {
        paused = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        handler.postDelayed(() -> startPlayAt(index), 1000);
        playButton.setImageResource(R.drawable.b);
    }

    // A progress of 0 means "use the player position", offset by the parts already played
    private int updateProgress(int progress) {
        int position = progress;
        if (progress <= 0) {
            position = mediaPlayer.getCurrentPosition() / 1000;
        }
        int duration = mediaPlayer.getDuration() / 1000;
        if (playback == null) {
            return 0;
        }
        // Continuous mode shows the whole timeline: for player-driven updates the durations of
        // parts before currentIndex are added, e.g. parts of 60 and 90 s with currentIndex 1 and
        // the player at 40 s give 100. A user progress is already on that timeline and is used as
        // is.
        if (playback.isContinuous()) {
            duration = playback.getTotalDuration();
            if (progress == 0) {
                for (int i = 0; i < currentIndex && i < playback.getCount(); i++) {
                    position += playback.getDuration(i);
                }
            }
        }
        currentTimeText.setText(FormatUtils.formatDuration(position));
        durationText.setText(FormatUtils.formatDuration(duration));
        return position;
    }

    /**
     * When animate is true the button is also hidden once followed; when false only its text and
     * enabled state change, as after a follow succeeds.
     */
    private void updateFollowButton(boolean animate) {
        boolean following = followManager
                .isFollowed(mRoomInfo.getOwnerId());
        if (animate) {
            followButton.setVisibility(following ? View.INVISIBLE : View.VISIBLE);
        }
        followButton.setEnabled(!following);
        if (following) {
            followButton.setText(R.string.b);
        } else {
            followButton.setText(R.string.G);
        }
    }

    /**
     * Registers the prepared, completion and error listeners and attaches any existing surface;
     * does nothing when the player already exists.
     */
    private void ensurePlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new XCMediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
        }
    }

    /**
     * Runs after the last part completes: the end panel appears, the seek bar is locked and
     * progress ticks stop. The follow button is refreshed only when the viewer is not the room
     * owner.
     */
    private void onPlayFinished() {
        LogEx.info("doPlayFinish");
        endContainer.setVisibility(View.VISIBLE);
        endText.setText(R.string.K);
        playButton.setImageResource(R.drawable.b);
        progressBar.setEnabled(false);
        handler.removeCallbacks(progressUpdater);
        if (mRoomInfo.getOwnerId() != AccountImpl.instance().getUserId()) {
            updateFollowButton(true);
        }
    }

    /**
     * The first call fetches the picture behind a progress HUD, which is dismissed on both
     * outcomes; a successful fetch with no picture shares nothing. Later calls share straight away
     * from the cached content.
     */
    private void prepareShare() {
        if (pictureContent == null) {
            XCProgressHUD.show(DirectBroadcastingPlaybackActivity.this);
            mViewModel.fetchPictureUrl(mRoomInfo.getRoomId(), new OnGetPictureUrl() {
                @Override
                public void onFailed(String msg) {
                    XCProgressHUD.dismiss(DirectBroadcastingPlaybackActivity.this);
                    RendavelToastUtils.INSTANCE.showToast(msg);
                }

                @Override
                public void onSuccess(PictureMessageContent message, String link, String thumbPath) {
                    XCProgressHUD.dismiss(DirectBroadcastingPlaybackActivity.this);
                    pictureContent = message;
                    if (pictureContent != null) {
                        shareRoom();
                    }
                }
            });
        } else {
            shareRoom();
        }
    }

    /**
     * Returns null when there is no room info or the room has no link, so the share carries no
     * in-app content.
     */
    @Nullable
    private RendaVelShareContent buildShareContent() {
        if (mRoomInfo == null) {
            return null;
        }

        RendaVelLink link = mRoomInfo.getRendaVelLink();
        if (link != null) {
            return new RendaVelShareContent(ChatMessageType.kDirectBroadcastingShare,
                    link.toJsonShare().toString());
        }
        return null;
    }

    /**
     * Only the confirm status closes the screen; other statuses leave it open.
     */
    private void onAlertStatus(SimpleAlert.SimpleAlertStatus status) {
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            finish();
        }
    }

    /**
     * Clearing seekPending makes the next part start from its beginning rather than at an old seek
     * target.
     */
    private void playNextIndex() {
        seekPending = false;
        startPlayIndex(currentIndex + 1);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onPlayPauseClick(View v) {
        togglePlayPause();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onFollowClick(View v) {
        followManager.follow(this,
                mRoomInfo.getOwnerId(),
                new FollowManager.OnFollowResultListener() {
                    @Override
                    public void onFollowFailed(long uid, boolean isFollow, String err) {
                        RendavelToastUtils.INSTANCE.showToast(err);
                    }

                    @Override
                    public void onFollowSuccess(long uid, boolean isFollow) {
                        updateFollowButton(false);
                    }
                });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Finds the chosen item by comparing its text with each label, so the labels must differ; the
     * chat labels are looked up again rather than passed in.
     */
    private void onMoreItemSelected(String shareStr,
                                    String detailStr,
                                    String s) {
        if (s.equals(shareStr)) {
            UMAnalyticsHelper.onEvent(this, "live_playback", "点击分享");
            prepareShare();
        } else if (s.equals(detailStr)) {
            UMAnalyticsHelper.onEvent(this, "live_playback", "查看详情点击");
            // Details open with the panel hidden and a refer id of 0.
            ARouter.getInstance().build("/livecast/directbroadcasting/detail")
                    .withLong("room_id", mRoomInfo.getRoomId())
                    .withBoolean("hidePanel", true)
                    .withLong("refer_id", 0L)
                    .navigation();
        } else if (s.equals(getString(R.string.k))) {
            // chatVisible is stored so the sheet next offers the opposite label.
            chatVisible = false;
            setChatVisible(false);
        } else if (s.equals(getString(R.string.C))) {
            chatVisible = true;
            setChatVisible(true);
        }
    }

    @SensorsDataInstrumented
    private void onMoreClick(View v) {
        // Items are detail, chat toggle and share, in that order, with the toggle's text following
        // chatVisible.
        ArrayList<String> items = new ArrayList<>();
        String detail = getString(R.string.D);
        String hideOrShowChat = chatVisible ? getString(R.string.k) : getString(R.string.C);
        String share = getString(R.string.z);
        items.add(detail);
        items.add(hideOrShowChat);
        items.add(share);
        // The sheet is 178 dp wide, pinned to the bottom end, 50 dp above the bottom and 10 dp
        // from the right edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AndroidPlatformUtil.dpToPx(178, this),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.bottomMargin = AndroidPlatformUtil.dpToPx(50, this);
        params.rightMargin = AndroidPlatformUtil.dpToPx(10, this);
        XCActionSheet.show(DirectBroadcastingPlaybackActivity.this
                , items,
                true,
                s -> onMoreItemSelected(share, detail, s),
                params);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onPlaybackLoaded(Playback playback) {
        // The playback is stored before the check, and a null or empty one closes the screen.
        // Otherwise the first part starts from 0; continuous mode sizes the seek bar to the total
        // duration, while separate parts show the page counter only when there are two or more.
        this.playback = playback;
        if (playback == null || playback.getCount() == 0) {
            finish();
            return;
        }
        seekPending = false;
        startPlayIndex(0);
        if (this.playback.isContinuous()) {
            progressBar.setMax(this.playback.getTotalDuration());
        } else {
            boolean isPlaybackListMode = (playback.getCount() <= 1);
            pageCountText.setVisibility(isPlaybackListMode ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onPlaybackLoadFailed(long error, String msg) {
        // The alert offers only a confirm button, and confirming finishes the activity.
        new SimpleAlert.Builder(this)
                .setShowCloseIcon(false)
                .setShowCancel(false)
                .setTitle(getString(R.string.a))
                .setConfirmText(getString(R.string.H))
                .setListener(status -> onAlertStatus(status))
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate so the screen stays on for the whole playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Stops the shared voice player so it does not play over the replay.
        VoicePlayer.getInstance().stop();
        UMAnalyticsHelper.onEvent(this, "live_playback", "页面进入");
        // The lists are refreshed only if they already exist at this point.
        if (messageList != null) {
            messageList.refresh();
        }
        if (drawStateList != null) {
            drawStateList.refresh();
        }
    }

    @Override
    public void onListedUserMessage(MemberInfo sender, ChatMessage msg) {
        // Each message becomes a sliding item sized to its content and centred vertically; the
        // last argument to showMessage is true here and false for anchor messages.
        SlidingMessageView view = new SlidingMessageView(this);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        view.setLayoutParams(params);
        view.showMessage(sender, msg.getContent(), true);
        slidingView.addItem(view, view.getViewWidth());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.a;
    }

    @Override
    protected void getViews() {
        slidingView = findViewById(R.id.B);
        secondImage = findViewById(R.id.h);
        firstImage = findViewById(R.id.q);
        closeButton = findViewById(R.id.i);
        playButton = findViewById(R.id.n);
        moreButton = findViewById(R.id.m);
        progressBar = findViewById(R.id.z);
        videoContainer = findViewById(R.id.h0);
        surfaceView = findViewById(R.id.A);
        loadingImage = findViewById(R.id.r);
        loadingSpinner = findViewById(R.id.l);
        titleText = findViewById(R.id.V);
        pageCountText = findViewById(R.id.P);
        durationText = findViewById(R.id.I);
        currentTimeText = findViewById(R.id.H);
        followButton = findViewById(R.id.J);
        endContainer = findViewById(R.id.f0);
        endText = findViewById(R.id.S);
        questionView = findViewById(R.id.y);
        messageListView = findViewById(R.id.v);
        whiteBoardImage = findViewById(R.id.s);
        backgroundImage = findViewById(R.id.g);
    }

    @Override
    public void onAnchorMessage(MemberInfo sender, ChatMessage msg) {
        SlidingMessageView view = new SlidingMessageView(this);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        view.setLayoutParams(params);
        view.showMessage(sender,
                msg.getContent(), false);
        slidingView.addItem(view, view.getViewWidth());
    }

    @Override
    protected boolean initData() {
        // Injection must run first: it fills mRoomInfo and lessonId from the intent, and a missing
        // room makes initData return false.
        ARouter.getInstance().inject(this);
        if (mRoomInfo == null) {
            return false;
        }
        chatVisible = true;
        // Creating the player now lets the surface callback attach a display to it as soon as the
        // surface exists.
        ensurePlayer();
        PlaybackManager.getInstance()
                .requestPlayback(getActivity(), mRoomInfo.getOwnerId(), mRoomInfo.getRoomId(),
                        lessonId, this);
        followManager = FollowManager.getInstance();
        drawStateList = new WhiteBoardDrawStateList(mRoomInfo.getRoomId(), lessonId);
        messageList = new DirectBroadcastingPlaybackMessageList(mRoomInfo.getRoomId(),
                lessonId, mRoomInfo.getOwnerId(), mRoomInfo.getAssistants());
        // Starts the message list at time 0 before any progress arrives.
        messageList.setCurrentPosition(0L);
        messageAdapter = new DirectBroadcastingMessageAdapter(this, messageList,
                mRoomInfo.getOwnerId(), mRoomInfo.getAssistants());
        questionList = new QuestionList(
                "/ugc/livecast/question/list/answer", mRoomInfo.getRoomId(), true);
        return true;
    }

    @Override
    protected void initViews() {
        backgroundImage.setImageDrawable(BitmapUtil.getDrawable(this, R.drawable.c));
        firstImage.setImageDrawable(BitmapUtil.getDrawable(this, R.mipmap.c));
        secondImage.setImageDrawable(BitmapUtil.getDrawable(this, R.mipmap.b));
        loadingImage.setImageDrawable(BitmapUtil.getDrawable(this, R.mipmap.d));
        showLoading();
        // The holder is tracked so ensurePlayer can attach it to a new player, and the display is
        // detached when the surface goes away.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                DirectBroadcastingPlaybackActivity.this.surfaceHolder = surfaceHolder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(surfaceHolder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                DirectBroadcastingPlaybackActivity.this.surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });

        titleText.setText(mRoomInfo.getTitle());
        // Kept invisible until onPlaybackLoaded decides whether the counter is needed.
        pageCountText.setVisibility(View.INVISIBLE);
        whiteBoardImage.setEditable(false, false);
        messageListView.setAdapter(messageAdapter);
        messageListView.setDrawingCacheEnabled(false);
        setChatVisible(chatVisible);
        questionList.refresh();
        // With immersion support the top bar is padded by the status bar height so its content
        // sits below the status bar.
        if (ImmersionUtil.INSTANCE.isSupportImmersion()) {
            View statusBar = findViewById(R.id.Z);
            statusBar.setPadding(0, AndroidPlatformUtil
                    .getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        LogEx.info("onCompletion:" + currentIndex);
        // Ends the current part: playNextOrFinish either schedules the next part or shows the end
        // panel, and progress ticks stop until play() restarts them.
        paused = false;
        playNextOrFinish();
        playButton.setImageResource(R.drawable.b);
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        LogEx.info("onPrepared");
        // Lays the video out from the player's reported size before showing it.
        adjustVideoLayout();
        loadingImage.setVisibility(View.GONE);
        loadingSpinner.setVisibility(View.GONE);
        loadingSpinner.clearAnimation();
        // Separate parts each get their own seek range in seconds. In continuous mode the range
        // was set once from the total, and a pending cross-part seek is applied here, e.g. a drag
        // to 100 s over parts of 60 and 90 s opens part 1 and seeks to 40 s.
        if (!playback.isContinuous()) {
            progressBar.setMax(mediaPlayer.getDuration() / 1000);
        } else if (seekPending) {
            seekPending = false;
            lastDrawState = null;
            mediaPlayer.seekTo(seekTargetSeconds * 1000);
        }
        play();
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Nothing is synced before the playback loads or once the index is past the last part.
        if (playback == null) {
            return;
        }
        if (currentIndex >= playback.getCount()) {
            return;
        }
        int progressPageIndex = currentIndex;
        // User drags are in timeline seconds; in continuous mode the part holding that second is
        // found by summing durations until they exceed it, e.g. parts of 60, 90 and 30 s with
        // progress 100 give part 1, and any value at or past the total maps to the last part.
        if (fromUser) {
            lastDrawState = null;
            updateProgress(progress);
            if (playback.isContinuous()) {
                int duration = 0;
                int index = 0;
                for (; index < playback.getCount(); index++) {
                    duration += playback.getDuration(index);
                    if (duration > progress) {
                        break;
                    }
                }
                if (index >= playback.getCount()) {
                    progressPageIndex = playback.getCount() - 1;
                } else {
                    progressPageIndex = index;
                }
            }
        }
        // Part start times are in seconds and are converted here to milliseconds.
        long startTime = playback.getStartTime(progressPageIndex) * 1000L;
        // Subtracting the durations of earlier parts turns timeline seconds back into seconds
        // within the part; for updater ticks this undoes the offset updateProgress added.
        if (playback.isContinuous()) {
            int offset = 0;
            for (int i = 0; i < progressPageIndex; i++) {
                offset += playback.getDuration(i);
            }
            progress -= offset;
        }
        // Continuing the example, part 1 with progress 40 gives that part's start time plus 40000
        // ms.
        long absoluteTime = startTime + progress * 1000;
        messageList.setCurrentPosition(absoluteTime);
        updateDrawState(absoluteTime);
        // Jumps to the newest message only while the user has not scrolled away from the bottom.
        if (autoScroll) {
            scrollListTo(messageAdapter.getCount() - 1, 0);
        }
        // A question found for this time is shown, then hidden after its stop time minus its
        // answer time, in seconds.
        Question question = questionList.getQuestionByTime(absoluteTime);
        if (question != null) {
            questionView.setQuestionId(question.getQuestionId());
            questionView.showQuestion(MemberInfoManager.instance().getMemberInfo(question.getUserID()),
                    question.getContent(), false);
            questionView.postDelayed(hideQuestionRunnable, (question.getStopTime()
                    - question.getAnswerTime()) * 1000L);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops updater ticks from moving the thumb while the user drags it.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        UMAnalyticsHelper.onEvent(this, "live_playback", "进度拖动");
        if (playback == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            return;
        }
        // Finds the target part as onProgressChanged does, with playbackIndex summing the
        // durations before it: with parts of 60, 90 and 30 s and progress 100, index is 1 and
        // seekTargetSeconds is 40.
        if (playback.isContinuous()) {
            int progress = seekBar.getProgress();
            int duration = 0;
            int index = 0;
            int playbackIndex = 0;
            for (; index < playback.getCount(); index++) {
                duration += playback.getDuration(index);
                if (duration > progress) {
                    break;
                }
                playbackIndex += playback.getDuration(index);
            }
            if (index >= playback.getCount()) {
                index = playback.getCount() - 1;
            }
            seekTargetSeconds = progress - playbackIndex;
            // Within the current part a direct seek is enough; another part must first be opened,
            // so the seek waits for onPrepared through seekPending.
            if (index == currentIndex) {
                mediaPlayer.seekTo(seekTargetSeconds * 1000);
                handler.post(progressUpdater);
            } else {
                seekPending = true;
                restartPlayAt(index);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            return;
        }
        // With separate parts the seek bar is already in seconds of the current part.
        mediaPlayer.seekTo(seekBar.getProgress() * 1000);
        handler.post(progressUpdater);
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
        // Auto-scroll is turned on only when the last row is visible once scrolling stops, e.g.
        // with 50 rows the last visible position must be 49.
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            autoScroll = (messageListView.getLastVisiblePosition()
                    + 1 == messageListView.getCount());
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int error, int i1) {
        LogEx.error("onError:" + error);
        // These three error codes get one message and all others another; the player itself is
        // left as it is.
        if (error == -1004 || error == 100 || error == -110) {
            RendavelToastUtils.INSTANCE.showToast(R.string.M);
        } else {
            RendavelToastUtils.INSTANCE.showToast(R.string.L);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releasing the player and dropping every queued handler task keeps delayed part starts
        // and progress ticks from running after the activity is gone; the message list's query is
        // then cancelled and its listener detached.
        releasePlayer();
        handler.removeCallbacksAndMessages(null);
        if (messageList != null) {
            messageList.cancelQuery();
            messageList.setAnchorListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void registerListeners() {
        closeButton.setOnClickListener(this::onCloseClick);
        playButton.setOnClickListener(this::onPlayPauseClick);
        // The activity is the message list's anchor listener, whose callbacks add sliding
        // messages.
        messageList.setAnchorListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        messageListView.setOnScrollListener(this);
        followButton.setOnClickListener(this::onFollowClick);
        moreButton.setOnClickListener(this::onMoreClick);
        // Dragging moves the small video box; in the full-size layout events are not consumed and
        // pass through.
        videoContainer.setOnTouchListener(new View.OnTouchListener() {
            float lastRawX = 0;
            float lastRawY = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (fitVideoLayout) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float deltaX = event.getRawX() - lastRawX;
                        float deltaY = event.getRawY() - lastRawY;
                        // Only moves of more than 10 px on either axis are applied, and the
                        // reference point is updated only then, so slow drags still add up.
                        if (Math.abs(deltaX) > 10 || Math.abs(deltaY) > 10) {
                            videoMarginTop += deltaY;
                            videoMarginLeft += deltaX;
                            setSmallVideoLayout();
                            lastRawX = event.getRawX();
                            lastRawY = event.getRawY();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        UMAnalyticsHelper.onEvent(DirectBroadcastingPlaybackActivity.this,
                                "live_playback", "拖动老师头像一次");
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }

        });
    }

    /**
     * Posted with each shown question's display time to hide it again.
     */
    private final Runnable hideQuestionRunnable = new Runnable() {
        @Override
        public void run() {
            questionView.setVisibility(View.GONE);
        }
    };

    private void startPlayAt(int index) {
        startPlayIndex(index);
    }

    /**
     * Re-enables the controls that playUri disabled, starts the player and schedules the first
     * progress tick after 500 ms.
     */
    private void play() {
        LogEx.info("play");
        paused = false;
        endContainer.setVisibility(View.GONE);
        playButton.setEnabled(true);
        progressBar.setEnabled(true);
        mediaPlayer.start();
        playButton.setImageResource(R.drawable.a);
        handler.postDelayed(progressUpdater, 500);
    }

    private void playNextOrFinish() {
        if (playback == null || playback.getCount() == 0) {
            return;
        }
        // After the last part the end panel is shown instead of advancing.
        if (currentIndex == playback.getCount() - 1) {
            onPlayFinished();
            return;
        }
        mediaPlayer.reset();
        // play the next part after one second
        handler.postDelayed(this::playNextIndex, 1000);
    }

    /**
     * Three cases: a user pause resumes, a playing player pauses, and anything else, such as after
     * the last part ends, starts playback again.
     */
    private void togglePlayPause() {
        if (paused) {
            play();
        } else if (mediaPlayer.isPlaying()) {
            LogEx.info("pause");
            mediaPlayer.pause();
            paused = true;
            playButton.setImageResource(R.drawable.b);
        } else {
            LogEx.info("replay");
            playButton.setImageResource(R.drawable.a);
            play();
        }
    }

    /**
     * Indexes at or past the count are ignored and leave currentIndex as it was; the counter gets
     * currentIndex + 1 and the count, e.g. 2 and 3 for index 1 of three parts.
     */
    private void startPlayIndex(int index) {
        LogEx.info("startPlay: " + index);
        if (playback == null) {
            return;
        }
        if (index < playback.getCount()) {
            currentIndex = index;
            if (!playback.isContinuous()) {
                pageCountText.setText(getString(R.string.N, currentIndex + 1, playback.getCount()));
            }
            try {
                playUri(Uri.parse(playback.getUrl(index)));
            } catch (IllegalArgumentException e) {
                paused = false;
                togglePlayPause();
            }
        }
    }

    /**
     * Play controls stay disabled and the spinner stays visible until onPrepared calls play().
     */
    private void playUri(Uri uri) {
        ensurePlayer();
        mediaPlayer.openUri(this, uri);
        playButton.setEnabled(false);
        progressBar.setEnabled(false);
        showLoading();
        endContainer.setVisibility(View.GONE);
    }

    /**
     * Looks up the whiteboard state for an absolute time in ms and applies it: an empty image URL
     * restores the full-size video, while any other URL shows the image next to the small video
     * box.
     */
    private void updateDrawState(long timeMs) {
        WhiteBoardDrawState currentDrawState = drawStateList.getLastFitItem(timeMs);
        if (currentDrawState != null) {
            // With no previous state, layout and image are applied in full.
            if (lastDrawState == null) {
                if (TextUtils.isEmpty(currentDrawState.getImageUrl())) {
                    adjustVideoLayout();
                } else {
                    setSmallVideoLayout();
                    ImageLoadUtil.INSTANCE.getImageLoader()
                            .displayImage(currentDrawState.getImageUrl(), whiteBoardImage);
                }
            } else if (currentDrawState.equals(lastDrawState)) {
                // nothing changed
                return;
            } else if (currentDrawState.getImageUrl().equals(lastDrawState.getImageUrl())) {
                // image no change
            } else {
                // The image changed, so the same layout choice is made as for a first state.
                if (TextUtils.isEmpty(currentDrawState.getImageUrl())) {
                    adjustVideoLayout();
                } else {
                    setSmallVideoLayout();
                    ImageLoadUtil.INSTANCE.getImageLoader()
                            .displayImage(currentDrawState.getImageUrl(), whiteBoardImage);
                }
            }
            // Lines are cleared and redrawn from the state's draw infos on every change, including
            // when only the drawing changed on the same image.
            whiteBoardImage.clearLines();
            whiteBoardImage.resetPosition();
            whiteBoardImage.setPositionControlInfo(currentDrawState.getDrawPositionControlInfo(), true);
            for (DrawInfo info : currentDrawState.getDrawInfos()) {
                whiteBoardImage.addDrawInfo(info);
            }
        } else {
            // No state exists for this time, so the video goes full size and the board is emptied.
            adjustVideoLayout();
            whiteBoardImage.clearLines();
            whiteBoardImage.resetPosition();
        }
        lastDrawState = currentDrawState;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void scrollListTo(int index, int offset) {
        if (messageListView != null) {
            messageListView.setSelectionFromTop(index, offset);
        }
    }

    private void setChatVisible(boolean visible) {
        if (visible) {
            UMAnalyticsHelper.onEvent(this, "live_playback", "点击显示聊天");
        } else {
            UMAnalyticsHelper.onEvent(this, "live_playback", "点击隐藏聊天");
        }
        messageListView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the small-box margins to their defaults, adding the status bar height when immersion
     * is supported, then fits the container to the screen.
     */
    private void adjustVideoLayout() {
        if (videoContainer == null) {
            return;
        }
        fitVideoLayout = true;
        videoMarginLeft = (int) ResourcesUtils.getDimension(this, R.dimen.b);
        if (ImmersionUtil.INSTANCE.isSupportImmersion()) {
            videoMarginTop = (int) ResourcesUtils.getDimension(this, R.dimen.c)
                    + AndroidPlatformUtil.getStatusBarHeight(this);
        } else {
            videoMarginTop = (int) ResourcesUtils.getDimension(this, R.dimen.c);
        }
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        int screenWidth = AndroidPlatformUtil
                .getScreenWidth(this);
        int screenHeight = AndroidPlatformUtil
                .getScreenHeight(this);
        // Until the player reports a video size the height is 0 and the container is left
        // unchanged, though the margins and fitVideoLayout have already been reset.
        if (videoHeight == 0 || screenHeight == 0) {
            return;
        }
        float videoRatio = videoWidth / (float) videoHeight;
        float screenRatio = screenWidth / (float) screenHeight;
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(0, 0);
        layoutParams.gravity = Gravity.CENTER;
        // Portrait video fills the screen width when it is narrower than the screen, otherwise the
        // screen height, e.g. 720x1280 on a 1080x1920 screen has equal ratios and becomes
        // 1080x1920; landscape or square video always takes the full width, e.g. 1280x720 becomes
        // 1080x607.
        if (videoHeight > videoWidth) {
            if (videoRatio < screenRatio) {
                layoutParams.width = screenWidth;
                layoutParams.height = (int) (screenWidth / videoRatio);
            } else {
                layoutParams.width = (int) (videoRatio * screenHeight);
                layoutParams.height = screenHeight;
            }
        } else {
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth / videoRatio);
        }
        videoContainer.setLayoutParams(layoutParams);
        videoContainer.setPadding(0, 0, 0, 0);
    }

    /**
     * Shows the video as a 94x131 dp box with 1 dp padding at the stored margins; the drag handler
     * calls it again to move the box.
     */
    private void setSmallVideoLayout() {
        if (videoContainer == null) {
            return;
        }
        fitVideoLayout = false;
        int padding = AndroidPlatformUtil.dpToPx(1, this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                AndroidPlatformUtil.dpToPx(94, this),
                AndroidPlatformUtil.dpToPx(131, this));
        layoutParams.setMargins(videoMarginLeft, videoMarginTop, 0, 0);
        videoContainer.setLayoutParams(layoutParams);
        videoContainer.setPadding(padding, padding, padding, padding);
    }
}
