/*
 * Runs the in-call screen of a one-to-one call: peer video and call status, a text and picture
 * chat list, a shared whiteboard with course-ware pages, and a countdown panel for a promotional
 * talk. The call session is read fresh from the CallManagerImpl singleton on every use, so any
 * method may find it gone. onViewCreated calls initFragment, which loads arguments, builds views
 * and then binds listeners, so the session, whiteboard manager, chat manager, EventBus, message
 * list and controller view all call back into this one instance. Picker activities report back
 * through onActivityResult by request code, and whiteboard changes reach the screen only after
 * setWhiteBoard's server request succeeds. Every listener bound in bindListeners except the
 * course-ware listener is removed in onDestroyView, and pending countdown ticks are cleared in
 * onDestroy.
 */
package com.rendavel.freetalk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.ipalfish.im.chat.Chat;
import cn.ipalfish.im.chat.ChatEventType;
import cn.ipalfish.im.chat.ChatInfo;
import cn.ipalfish.im.chat.ChatManager;
import cn.ipalfish.im.chat.ChatMessage;
import cn.ipalfish.im.chat.ChatMessageType;
import cn.ipalfish.im.chat.ChatType;
import cn.ipalfish.im.picture.PictureMessageContent;
import cn.ipalfish.im.picture.PictureMessageTask;
import cn.obvalia.picture.local.SelectLocalPicturesActivity;
import cn.obvalia.picture.model.SelectLocalPictureOption;
import cn.obvalia.picture.model.SelectRemotePictureOption;
import cn.obvalia.picture.remote.SelectRemotePicturesActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.chat.dialog.StartDialogueDialog;
import com.rendavel.chat.message.ChatMessageItemAdapter;
import com.rendavel.chat.message.model.CallChatMessageList;
import com.rendavel.chat.message.model.Type;
import com.rendavel.freetalk.dialog.SelectCourseLevelDialog;
import com.rendavel.freetalk.interfaces.Session;
import com.rendavel.freetalk.model.FreeTalkWhiteBoardManager;
import com.rendavel.freetalk.model.NetworkQuality;
import com.rendavel.freetalk.model.SessionStatus;
import com.rendavel.freetalk.operation.WhiteBoardOperation;
import com.rendavel.freetalk.session.CallManagerImpl;
import com.rendavel.freetalk.widgets.OnRemoteVideoStateChanged;
import com.rendavel.freetalk.widgets.OnViewClick;
import com.rendavel.freetalk.widgets.SingleTalkWhiteBoardControllerView;
import com.rendavel.freetalk.widgets.VideoContainerForCall;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.course.courseware.SelectCourseWareActivity;
import com.obvalia.course.model.CourseWareRecord;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.InnerPhoto;
import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.widgets.RedPointNumberView;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.SPUtil;
import com.obvalia.utils.bitmap.BitmapUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * One instance serves as listener for every source it implements; each source is bound in
 * bindListeners.
 */
public class InCallFragment extends Fragment implements
        FreeTalkWhiteBoardManager.OnWhiteBoardStateListener, View.OnClickListener,
        Session.SessionListener,
        View.OnTouchListener,
        BaseList.OnListUpdateListener,
        AbsListView.OnScrollListener,
        SingleTalkWhiteBoardControllerView.OnPhotoIndexChanged,
        ChatManager.MessageHandler,
        FreeTalkWhiteBoardManager.OnCourseWareChangeListener,
        OnViewClick {

    /**
     * Blocks touches on the message list while the video is full screen: blockTouch is set by
     * setVideoFullScreen. When the fragment has no activity the touch is not consumed, even while
     * blocked.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (blockTouch) {
            if (null != getActivity()) {
                AndroidPlatformUtil.hideSoftInput(getActivity());
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPhotoChanged(String url, long courseID, long pageNo) {
        // The controller's page change is pushed to the room through the server; the local board
        // changes only when that request succeeds.
        setWhiteBoard(url, courseID, pageNo);
    }

    /**
     * Called by the whiteboard manager when the course-ware set changes; the controller shows the
     * new pages starting at pageNo.
     */
    @Override
    public void onCourseWareChanged(ArrayList<InnerPhoto> photos, int pageNo) {
        stwbcWhiteBoardController.showPhotos(photos, pageNo);
    }

    /**
     * Restores the list position after each data change. When a load of older messages is pending,
     * the count of newly added rows is selected, one header-row height from the top, to keep the
     * reader's place. For example, 20 rows before loading and 35 after gives position 15.
     */
    @Override
    public void onListUpdate() {
        if (isAtBottom) {
            scrollMessageList(messageAdapter.getCount() - 1, 0);
        } else if (isLoadingMorePosition) {
            scrollMessageList(messageAdapter.getCount() - msgCountBeforeLoadingMorePosition,
                    messageListItemHeight);
        }
        // The saved position serves only the update that follows a load.
        isLoadingMorePosition = false;

        // The badge update below needs the chat; without it only the scroll runs.
        if (chat == null) {
            return;
        }

        ChatInfo chatInfo = ChatManager.getInstance().getChatInfo(chat);
        // The badge is raised only while the list is hidden, because showChatList marks the chat
        // read whenever the list is visible.
        if (chatInfo != null && listViewMessage.getVisibility() != View.VISIBLE) {
            unreadMessageNumberView.setData(chatInfo.getUnreadCount() + 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;

        if (null != chat) {
            chat.setCountUnreadMessages(true);
            chat.setPaused(true);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();

        isResume = true;
        refreshWhiteBoardLayout();
        if (null != chat) {
            chat.setCountUnreadMessages(listViewMessage.getVisibility() == View.VISIBLE ? false : true);
            chat.setPaused(false);
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Created in initViews from the chat; it stays null when there is no session, so every user
     * checks it.
     */
    private CallChatMessageList messageList;
    /**
     * Built in initMessageList; scrollMessageList sets it on the list again on each scroll
     * request.
     */
    private ChatMessageItemAdapter messageAdapter;

    private ImageView albumImageView;
    /**
     * Header row above the messages, shown while older messages load and hidden by every
     * scrollMessageList call.
     */
    private ImageView loadMoreImageView;
    /**
     * Height of 40 dp in pixels; it is set before addLoadMoreHeader, which sizes the header with
     * it, and it is the top offset when restoring position after a load.
     */
    private int messageListItemHeight;

    private View vgWhiteBoard;

    private ViewGroup vgChatBackground;
    /**
     * Looked up from peerInfo in loadArguments; may be null, and every chat action checks it
     * first.
     */
    private Chat chat;
    /**
     * Badge with the unread count, shown while the message list is collapsed.
     */
    private RedPointNumberView unreadMessageNumberView;
    /**
     * Promotional panel filled by queryNewerTalk; ivClosePanel collapses it to
     * newerTalkPanelGreyTipIcon and the icon reopens it.
     */
    private ConstraintLayout newerTalkPanel;
    private TextView newerTalkPanelTitle;
    private TextView newerTalkPanelPrice;
    private ImageView newerTalkPanelGreyTipIcon;
    private TextView newerTalkPanelTime;
    private ImageView ivClosePanel;

    /**
     * Network quality is not shown on this screen, so the callback does nothing.
     */
    @Override
    public void onNetworkQualityChanged(NetworkQuality networkQuality) {

    }

    @Override
    public boolean handleMessage(ChatMessage msg) {
        if (getActivity() == null) {
            this.waitingMessage = msg;
            return false;
        }

        if (msg.getType() == ChatMessageType.kHangUpCallAlertMessage) {
            // The alert text is read from the hint field of the extra JSON; without that JSON the
            // message is left unhandled and the waiting copy is kept.
            JSONObject extObj = msg.getExtraJson();
            if (extObj == null) {
                return false;
            }

            UMAnalyticsHelper.onEvent(getActivity(), "call", "时间提示弹出");
            // The dialog cannot be cancelled, so the user must press confirm; only the confirm
            // press is logged.
            SDAlertDlg.showDlg(extObj.optString("hint"), getActivity(), confirmOrCancel -> {
                if (confirmOrCancel) {
                    UMAnalyticsHelper.onEvent(getActivity(), "call", "时间提示确认");
                }
            }).setCancelable(false).setConfirmColor(R.color.alert_confirm).setConfirmText(getString(
                    R.string.confirm));


            this.waitingMessage = null;
            return true;
        }

        return false;
    }

    /**
     * Tracks the resumed state so refreshPhotoPage updates page controls only when the screen is
     * in front.
     */
    private boolean isResume = false;

    @SuppressLint("SetTextI18n")
    private void queryNewerTalk() {
        // Without a session there is no room id to send, so nothing is queried and the panel keeps
        // its layout state.
        if (null == getSession()) {
            return;
        }
        // The session's room id is sent.
        new HttpTaskBuilder("/kidapi/talk/isnewer")
                .addParam("roomid", CallManagerImpl.getInstance().getSession().getRoomId())
                .setListener(httpTask -> {
                    if (httpTask.result.success && httpTask.result.data.optJSONObject("ent")
                            .optBoolean("is_newer_talk")) {
                        JSONObject ext =
                                httpTask.result.data.optJSONObject("ent");
                        newerTalkPanel.setVisibility(View.VISIBLE);
                        newerTalkPanelTitle.setText(
                                getString(R.string.newer_talk_title)
                        );
                        newerTalkPanelPrice.setText(
                                getString(R.string.newer_talk_price, ext.optString
                                        ("price"))
                        );

                        awardMinutes = ext.optInt("award_mins");
                        startCountdown(awardMinutes);
                    } else {
                        newerTalkPanel.setVisibility(View.GONE);
                        newerTalkPanelGreyTipIcon.setVisibility(View.GONE);
                    }
                }).execute();
    }

    /**
     * Award length kept so timerTask can re-run the countdown with the same value each second.
     */
    private int awardMinutes = 0;
    /**
     * Handler bound to the looper of the thread that creates the fragment; onDestroy drops all of
     * its pending work.
     */
    private final Handler handler = new Handler();
    /**
     * Re-enters startCountdown once a second; the shown time changes only through the session
     * value it subtracts.
     */
    private final Runnable timerTask = () -> startCountdown(awardMinutes);

    // Shows the remaining award time and refreshes it every second
    private void startCountdown(int minutes) {
        Session session = getSession();
        if (minutes > 0 && session != null) {
            // Remaining seconds are the award in seconds minus the session's getCallType() value.
            // For example, 30 minutes and 600 gives formatDuration(1200).
            String countdown = FormatUtils.formatDuration(minutes * 60 - session.getCallType());
            // The prefix depends on the award length, not on the remaining seconds, so a 30-minute
            // award keeps it as time runs down.
            if (minutes < 60) {
                countdown = "00:" + countdown;
            }
            newerTalkPanelTime.setText(getString(R.string.newer_talk_countdown, countdown));
            handler.removeCallbacks(timerTask);
            handler.postDelayed(timerTask, 1000);
        }
    }

    /**
     * Argument keys; loadArguments reads back only the peer info.
     */
    private static final String KEY_PEER_INFO = "peer_info";
    private static final String KEY_MEMBER_INFO = "servicer";

    /**
     * Stores both members as Serializable extras in a fresh arguments bundle; the bundle is
     * attached before the puts, so getArguments returns it.
     */
    public static InCallFragment newInstance(MemberInfo peerInfo,
                                             MemberInfo memberInfo) {
        InCallFragment fragment = new InCallFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragment.getArguments().putSerializable(KEY_PEER_INFO, peerInfo);
        fragment.getArguments().putSerializable(KEY_MEMBER_INFO, memberInfo);
        return fragment;
    }

    /**
     * Starts true so the first list update scrolls to the newest message; recomputed whenever
     * scrolling stops and forced true when entering full screen.
     */
    private boolean isAtBottom = true;
    /**
     * Adapter count taken when the list reaches its top, used by onListUpdate to find the
     * previously first message.
     */
    private int msgCountBeforeLoadingMorePosition = 0;
    /**
     * Set only when loadMore starts a load; the next onListUpdate uses it once and clears it.
     */
    private boolean isLoadingMorePosition = false;
    /**
     * Mirrors the full-screen state for onTouch.
     */
    private boolean blockTouch = false;

    /**
     * Peer from the arguments; initViews uses it for avatar and name without a null check.
     */
    private MemberInfo peerInfo;

    private VideoContainerForCall vgVideoContainer;
    private ImageView ivAvatar;
    private TextView tvNameView;
    private TextView tvCallStatusRemindView;
    private TextView tvCallTime;

    private ImageView ivShowInputView;
    private ImageView ivShowMsgList;
    private ImageView ivStartDialog;

    private ViewGroup vgConnectingContainer;
    private View vgWhiteBoardContent;

    private ListView listViewMessage;
    private View vgInput;
    private EditText editTextMessageInput;
    private ImageView ivShowWhiteBoardView;
    private ImageView ivWhiteBoardGuide;
    private ImageView ivLoadingPhoto;
    private ImageView ivDotForDialog;
    private View ivSendMessage;
    private SingleTalkWhiteBoardControllerView stwbcWhiteBoardController;
    /**
     * Kept so a listener set before the views exist is still passed to the container in initViews.
     */
    private OnRemoteVideoStateChanged onRemoteVideoStateChanged;

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onWhiteBoardTransaction(DrawPositionControlInfo controlInfo) {
        stwbcWhiteBoardController.setDrawPositionControlInfo(controlInfo);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_video_call, container, false);
        vgWhiteBoardContent = contentView.findViewById(R.id.vgWhiteBoardContent);
        vgVideoContainer = contentView.findViewById(R.id.vgVideoContainer);
        ivAvatar = contentView.findViewById(R.id.ivAvatar);
        tvNameView = contentView.findViewById(R.id.tvNameView);
        tvCallStatusRemindView = contentView.findViewById(R.id.tvCallStatusRemindView);
        tvCallTime = contentView.findViewById(R.id.tvCallTime);
        ivShowInputView = contentView.findViewById(R.id.ivShowInputView);
        ivShowMsgList = contentView.findViewById(R.id.ivShowMsgList);
        ivShowWhiteBoardView = contentView.findViewById(R.id.ivShowWhiteBoardView);
        ivStartDialog = contentView.findViewById(R.id.ivStartDialog);
        vgWhiteBoard = contentView.findViewById(R.id.vgWhiteBoard);
        listViewMessage = contentView.findViewById(R.id.listViewMessage);
        vgInput = contentView.findViewById(R.id.vgInput);
        editTextMessageInput = contentView.findViewById(R.id.editTextMessageInput);
        ivWhiteBoardGuide = contentView.findViewById(R.id.ivGuild);
        albumImageView = contentView.findViewById(R.id.ivAlbum);
        ivLoadingPhoto = contentView.findViewById(R.id.ivLoadingPhoto);
        ivDotForDialog = contentView.findViewById(R.id.ivDotForNewDialog);
        ivSendMessage = contentView.findViewById(R.id.ivSendMessageBtn);
        stwbcWhiteBoardController = contentView.findViewById(R.id.stwbController);
        vgConnectingContainer = contentView.findViewById(R.id.vgConnectingContainer);
        vgChatBackground = contentView.findViewById(R.id.vgChatBackground);
        unreadMessageNumberView = contentView.findViewById(R.id.unreadMessageCount);
        newerTalkPanel = contentView.findViewById(R.id.newerTalkPanel);
        newerTalkPanelTitle = contentView.findViewById(R.id.newerTalkTitle);
        newerTalkPanelPrice = contentView.findViewById(R.id.newerTalkPriceAndTime);
        newerTalkPanelTime = contentView.findViewById(R.id.newerTalkCountdown);
        ivClosePanel = contentView.findViewById(R.id.ivClosePanel);
        newerTalkPanelGreyTipIcon = contentView.findViewById(R.id.newerTalkIcon);

        // This view is optional in the layout, so its background is set only when it is found.
        View leftFavorLay = contentView.findViewById(R.id.leftFavorLay);
        if (null != leftFavorLay) {
            leftFavorLay.setBackgroundResource(R.color.left_favor_background);
        }

        return contentView;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragment();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        if (getSession() != null) {
            getSession().removeSessionListener(this);
            FreeTalkWhiteBoardManager manager = getWhiteBoardManager();
            if (null != manager) {
                manager.setOnWhiteBoardStateListener(null);
            }
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (null != messageList) {
            messageList.unregisterOnListUpdateListener(this);
            messageList.close();
        }
        ChatManager.getInstance().unregisterMessageHandler(ChatType.kDependablePushMessage, this);

        super.onDestroyView();
    }

    /**
     * Latest message that came in while the fragment had no activity; handleMessage clears it once
     * the alert is shown.
     */
    private ChatMessage waitingMessage;

    /**
     * Page index from setPhotoIndex when it is called before the controller view exists;
     * initFragment applies it.
     */
    private long pictureIndex = 0;

    /**
     * 白板相关
     */
    @Nullable
    private FreeTalkWhiteBoardManager getWhiteBoardManager() {
        // Returns null whenever there is no session; callers check before use.
        return getSession() == null ? null : (getSession().getWhiteBoardManager());
    }

    private Session getSession() {
        // Read on each call instead of cached, so code sees the current session or null after it
        // ends.
        return CallManagerImpl.getInstance().getSession();
    }

    @Override
    public void onNewWhiteBoardImage() {
        FreeTalkWhiteBoardManager manager = getWhiteBoardManager();
        if (null != manager) {
            String url = manager.getWhiteBoardUrl();
            showWhiteBoardImage(url);
        }
    }

    /**
     * Refreshes video and connecting state first, because updateVideoInfo passes hasWhiteBoardUrl
     * to the container, which reads the manager's URL. Returns false and hides the controller for
     * an empty URL; otherwise shows it, collapses the chat list to the badge and returns true. In
     * setWhiteBoard's success path the manager's URL is set before this runs, so both agree.
     */
    private boolean applyWhiteBoardUrl(String url) {
        updateVideoInfo();
        updateConnectingContainer();

        if (TextUtils.isEmpty(url)) {
            stwbcWhiteBoardController.setVisibility(View.GONE);
            ivShowWhiteBoardView.setImageResource(R.drawable.ic_white_board_closed);
            return false;
        }

        stwbcWhiteBoardController.setVisibility(View.VISIBLE);
        ivShowWhiteBoardView.setImageResource(R.drawable.ic_white_board_opened);
        showUnreadChat();

        // In the teacher app the guide image stays until it is tapped once; the ivGuild click
        // clears this preference flag.
        if (BaseApp.isTeacherApp() && SPUtil.getBoolean("show_call_activity_white_board_prompt", true)) {
            ivWhiteBoardGuide.setVisibility(View.VISIBLE);
            if (BaseApp.isTeacherApp()) {
                ivWhiteBoardGuide.setImageResource(R.drawable.white_board_guide_servicer);
            } else {
                ivWhiteBoardGuide.setImageResource(R.drawable.white_board_guide_default);
            }
        }
        return true;
    }

    /**
     * Collapses the chat list: unread counting is turned on and the badge is shown only when the
     * stored count is above zero. showChatList is its counterpart.
     */
    private void showUnreadChat() {
        if (null == chat) {
            return;
        }
        chat.setCountUnreadMessages(true);

        ChatInfo chatInfo =
                ChatManager.getInstance().getChatInfo(chat);
        if (chatInfo != null && chatInfo.getUnreadCount() > 0) {
            unreadMessageNumberView.setData(ChatManager.getInstance().getChatInfo(chat).getUnreadCount());
            unreadMessageNumberView.setVisibility(View.VISIBLE);
        }

        listViewMessage.setVisibility(View.GONE);
        ivShowMsgList.setImageResource(R.mipmap.ic_message_list_hidden);
    }

    @Override
    public void onSessionReady() {
        updateVideoInfo();
        updateConnectingContainer();
    }

    /**
     * With no session the host activity is finished, but setup still runs. No newer-talk query is
     * sent, initViews returns early and bindListeners skips the session listener.
     */
    private void initFragment() {
        loadArguments();
        if (null == getSession() && getActivity() != null) {
            getActivity().finish();
        }

        initViews();
        bindListeners();

        // Restores course-ware pages from the manager, using the page index saved earlier by
        // setPhotoIndex, or 0.
        FreeTalkWhiteBoardManager manager = getWhiteBoardManager();
        if (null != manager && !manager.getPhotos().isEmpty()) {
            stwbcWhiteBoardController.initCourseWare(manager.getPhotos(),
                    pictureIndex,
                    manager.getCourseWareRecord().getRecord());
        }
    }

    /**
     * Reads the peer, finds its chat and starts the newer-talk query; this runs before initViews,
     * so the query may answer before the views are filled.
     */
    private void loadArguments() {
        if (getArguments() != null) {
            peerInfo = (MemberInfo) getArguments()
                    .getSerializable(KEY_PEER_INFO);
        }
        chat = ChatManager.getInstance().getChat(peerInfo);
        queryNewerTalk();
    }

    /**
     * Order matters here: messageListItemHeight is set before the header is built with it, the
     * header is added before initMessageList sets the adapter, and messageList exists before
     * bindListeners registers on it. A message held in waitingMessage is replayed at the end.
     */
    private void initViews() {
        if (getSession() == null) {
            return;
        }

        // The red dot on the dialogue button shows until that button has been clicked once;
        // onClick stores the flag.
        if (!SPUtil.getBoolean("has_clicked_dialog_promotion_in_call", false)) {
            ivDotForDialog.setVisibility(View.VISIBLE);
        } else {
            ivDotForDialog.setVisibility(View.GONE);
        }

        messageList = new CallChatMessageList(chat);
        stwbcWhiteBoardController.refresh();
        vgVideoContainer.setPeerAvatar(peerInfo.getAvatarUrl());
        vgVideoContainer.setOnRemoteVideoStateChanged(onRemoteVideoStateChanged);
        messageListItemHeight = AndroidPlatformUtil.dpToPx(40, getActivity());

        ImageLoadUtil.Companion.getImageLoader().displayCircleImage(peerInfo.getAvatarUrl(), ivAvatar,
                R.mipmap.default_avatar);
        tvNameView.setText(peerInfo.getDisplayName());
        addLoadMoreHeader();

        initMessageList();

        ivLoadingPhoto.setVisibility(View.GONE);

        albumImageView.setImageResource(R.mipmap.ic_album);
        ivSendMessage.setVisibility(View.VISIBLE);

        vgChatBackground.setBackground(BitmapUtil.getColorDrawable(getActivity(), R.color
                .chat_background));

        updateCallStatus();
        FreeTalkWhiteBoardManager manager = getWhiteBoardManager();
        if (null != manager) {
            applyWhiteBoardUrl(manager.getWhiteBoardUrl());
        }
        updateWhiteBoardButton();

        if (waitingMessage != null) {
            handleMessage(waitingMessage);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the overlay's space in the layout once connected.
     */
    private void updateConnectingContainer() {
        if (null != getSession()
                && getSession().getStatus() == SessionStatus.kConnected) {
            vgConnectingContainer.setVisibility(View.INVISIBLE);
        } else {
            vgConnectingContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the adapter over messageList for the in-call style and jumps to the newest row.
     */
    private void initMessageList() {
        messageAdapter = new ChatMessageItemAdapter(getActivity(), messageList, Type.kInCall);
        scrollMessageList(messageAdapter.getCount() - 1, 0);
    }

    /**
     * Wraps the loading image in a LinearLayout header row that is messageListItemHeight tall; it
     * starts visible until the first scrollMessageList hides it.
     */
    private void addLoadMoreHeader() {
        loadMoreImageView = new ImageView(getActivity());
        loadMoreImageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, messageListItemHeight));
        loadMoreImageView.setScaleType(ImageView.ScaleType.CENTER);
        loadMoreImageView.setImageResource(R.mipmap.ic_loading_more);
        LinearLayout llHeader = new LinearLayout(getActivity());
        llHeader.addView(loadMoreImageView);
        listViewMessage.addHeaderView(llHeader);
    }

    /**
     * Page controls are updated only while resumed; onResume calls refreshWhiteBoardLayout, which
     * catches up.
     */
    private void refreshPhotoPage() {
        if (!isResume) {
            return;
        }
        stwbcWhiteBoardController.updatePageControls();
    }

    /**
     * An empty URL clears the board for everyone: it hides the controller once the server accepts
     * it.
     */
    private void sendWhiteBoardUrl(String url) {
        setWhiteBoard(url, 0, 0);
    }

    /**
     * Sends the board change for the session's room and updates local state only after success:
     * drawings are cleared, the manager's URL is set, and then the image is shown in that order. A
     * failure only shows the server's message.
     */
    private void setWhiteBoard(String url, long pageID, long courseID) {
        if (null == getSession()) {
            return;
        }

        WhiteBoardOperation.INSTANCE.setWhiteBoard(getActivity(), this.getSession().getRoomId(), pageID, courseID, url, new WhiteBoardOperation.OnSetWhiteBoard() {
            @Override
            public void onSetFailed(@NotNull String msg) {
                RendavelToastUtils.INSTANCE.showToast(msg);
            }

            @Override
            public void onSetSucceeded() {
                // The share event is logged only for a non-empty URL, so clearing the board is not
                // counted.
                if (!TextUtils.isEmpty(url) && null != getActivity()) {
                    UMAnalyticsHelper.onEvent(getActivity(), "call",
                            "成功分享图片白板");
                }

                if (null != stwbcWhiteBoardController) {
                    stwbcWhiteBoardController.clearWhiteBoard();
                }
                FreeTalkWhiteBoardManager manager = getWhiteBoardManager();
                if (null != manager) {
                    manager.setWhiteBoardUrl(url);
                }
                showWhiteBoardImage(url);
            }
        });
    }

    /**
     * Shows the image only when applyWhiteBoardUrl accepted a non-empty URL, then refreshes page
     * controls.
     */
    protected void showWhiteBoardImage(String url) {
        if (applyWhiteBoardUrl(url)) {
            stwbcWhiteBoardController.setWhiteBoardImageUrl(url);
            refreshPhotoPage();
        }
    }

    /**
     * Full screen pins the list to the bottom, uses the full-screen top margin with no bottom
     * margin, and hides the whiteboard frame or its content. Leaving full screen restores both
     * margins, shows the area again and hides the input row. INVISIBLE keeps layout sizes while
     * hidden.
     */
    public void setVideoFullScreen(boolean isFullScreen) {
        if (null == getActivity()) {
            return;
        }

        int topMargin = (int) ResourcesUtils.getDimension(getActivity(), R
                .dimen.message_list_margin_top_full_screen);
        int bottomMargin = 0;

        blockTouch = isFullScreen;
        if (isFullScreen) {
            isAtBottom = true;

            // Which view hides depends on whether a board image is shown: vgWhiteBoard when one
            // is, vgWhiteBoardContent when not.
            if (hasWhiteBoardUrl()) {
                if (null != vgWhiteBoard) {
                    vgWhiteBoard.setVisibility(View.INVISIBLE);
                }
            } else {
                if (null != vgWhiteBoardContent) {
                    vgWhiteBoardContent.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            topMargin = getResources().getDimensionPixelSize(R.dimen.message_list_margin_top);
            bottomMargin = getResources().getDimensionPixelSize(R.dimen.message_list_margin_bottom);

            if (hasWhiteBoardUrl()) {
                if (null != vgWhiteBoard) {
                    vgWhiteBoard.setVisibility(View.VISIBLE);
                }
            } else {
                if (null != vgWhiteBoardContent) {
                    vgWhiteBoardContent.setVisibility(View.VISIBLE);
                }
            }

            if (null != vgInput) {
                vgInput.setVisibility(View.GONE);
            }
        }

        if (null != listViewMessage) {
            // The cast requires the list's parent to be a RelativeLayout; the margins apply before
            // the list is scrolled to its last row.
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) listViewMessage.getLayoutParams();
            layoutParams.setMargins(0, topMargin, 0, bottomMargin);
            listViewMessage.setLayoutParams(layoutParams);

            scrollMessageList(messageAdapter.getCount() - 1, 0);
        }
    }

    @Override
    public void onClearDrawInfo() {
        stwbcWhiteBoardController.clearWhiteBoard();
    }

    @Override
    public void onNewDrawInfo(DrawInfo drawInfo) {
        stwbcWhiteBoardController.drawLine(drawInfo);
    }

    /**
     * True only when a manager exists and holds a non-empty image URL.
     */
    private boolean hasWhiteBoardUrl() {
        return null != getWhiteBoardManager()
                && !TextUtils.isEmpty(getWhiteBoardManager().getWhiteBoardUrl());
    }

    /**
     * When course-ware pages are available and no image is shown, the controller is sent to a page
     * with index -1; otherwise only page controls refresh.
     */
    private void refreshWhiteBoardLayout() {
        if (stwbcWhiteBoardController.canShowPhotos() && !hasWhiteBoardUrl()) {
            stwbcWhiteBoardController.gotoPhoto(false, -1);
        } else {
            refreshPhotoPage();
        }
    }

    /**
     * Stores the listener and, if the views already exist, passes it on at once; otherwise
     * initViews passes it.
     */
    public void setRemoteVideoStateListener(OnRemoteVideoStateChanged onRemoteVideoStateChanged) {
        this.onRemoteVideoStateChanged = onRemoteVideoStateChanged;
        if (null != vgVideoContainer) {
            vgVideoContainer.setOnRemoteVideoStateChanged(onRemoteVideoStateChanged);
        }
    }

    /**
     * EventBus calls this on the main thread. A status update only redraws rows, while a
     * translation triggers a full list update, which also runs onListUpdate's scroll handling.
     */
    public void onEventMainThread(Event event) {
        if (ChatEventType.kMessageStatusUpdate == event.getType()) {
            messageAdapter.notifyDataSetChanged();
        } else if (ChatEventType.kMessageTranslation == event.getType()) {
            messageList.notifyListUpdate();
        }
    }

    @Override
    public void onError(int i, String s, int i1) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            isAtBottom = (listViewMessage.getLastVisiblePosition() + 1 == listViewMessage.getCount() ?
                    true : false);

            // Position 0 is the header row, so reaching it requests older messages; the header and
            // the position flag are set only if loadMore reports that it started.
            if (view.getFirstVisiblePosition() == 0) {
                msgCountBeforeLoadingMorePosition = messageAdapter.getCount();

                if (messageList.loadMore()) {
                    loadMoreImageView.setVisibility(View.VISIBLE);
                    isLoadingMorePosition = true;
                }
            }
        }
    }

    /**
     * Must run after initViews, since messageList is registered only when it already exists and
     * the session listener only when a session exists. Chat messages are received for the push
     * message chat type.
     */
    private void bindListeners() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        FreeTalkWhiteBoardManager manager = getWhiteBoardManager();
        if (null != manager) {
            manager.setOnWhiteBoardStateListener(this);
            manager.setOnCourseWareChangeListener(this);
        }
        tvCallTime.setOnClickListener(this);
        ivShowInputView.setOnClickListener(this);
        albumImageView.setOnClickListener(this);
        ivShowMsgList.setOnClickListener(this);
        listViewMessage.setOnScrollListener(this);
        listViewMessage.setOnTouchListener(this);
        ivSendMessage.setOnClickListener(this);
        ivStartDialog.setOnClickListener(this);
        if (null != getSession()) {
            getSession().addSessionListener(this);
        }
        if (null != messageList) {
            messageList.registerOnListUpdateListener(this);
        }

        ivWhiteBoardGuide.setOnClickListener(this);
        ivShowWhiteBoardView.setOnClickListener(this);
        stwbcWhiteBoardController.setOnPhotoIndexChanged(this);
        vgVideoContainer.setOnViewClick(this);

        ChatManager.getInstance().registerMessageHandler(ChatType.kDependablePushMessage, this);
        newerTalkPanelGreyTipIcon.setOnClickListener(this);
        ivClosePanel.setOnClickListener(this);
    }

    /**
     * Sends the controller back to its first page.
     */
    public void clearDrawings() {
        if (null != stwbcWhiteBoardController) {
            stwbcWhiteBoardController.showFirstPhoto();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        if (R.id.tvCallTime == v.getId()) {
            UMAnalyticsHelper.onEvent(getActivity(), "call", "挂断二次确认弹出");
            // Hang-up needs a second confirmation; the answer goes to onHangUpAction.
            SDAlertDlg.showDlg(getString(R.string.hang_up_confirm),
                    getActivity(),
                    result -> onHangUpAction("弹窗出现", result));
        } else if (R.id.ivShowInputView == v.getId()) {
            showKeyboard();
        } else if (R.id.ivSendMessageBtn == v.getId()) {
            sendTextMessage();
        } else if (R.id.ivAlbum == v.getId()) {
            // Picture picker for chat; its result arrives under PAGE_POST_CHAT_PICTURE.
            SelectLocalPictureOption option = new SelectLocalPictureOption();
            option.mType = SelectLocalPictureOption.PictureSelectType.kDefault;
            SelectLocalPicturesActivity.start(getActivity(), option, PAGE_POST_CHAT_PICTURE);
        } else if (R.id.ivShowMsgList == v.getId()) {
            toggleChatList();
        } else if (R.id.ivGuild == v.getId()) {
            ivWhiteBoardGuide.setVisibility(View.GONE);
            SPUtil.putBoolean("show_call_activity_white_board_prompt", false);
        } else if (R.id.ivShowWhiteBoardView == v.getId()) {
            // Toggles the board: a shown image is cleared through the server; otherwise
            // course-ware returns to its current page, or a single-picture picker with a
            // blank-board option opens.
            if (hasWhiteBoardUrl()) {
                sendWhiteBoardUrl("");
            } else {
                if (stwbcWhiteBoardController.canShowPhotos()) {
                    stwbcWhiteBoardController.gotoPhoto(false,
                            stwbcWhiteBoardController.getCurrentIndex());
                } else {
                    SelectLocalPictureOption option = new SelectLocalPictureOption();
                    option.mSelectCount = 1;
                    option.bNeedBlankWhiteBoard = true;
                    SelectLocalPicturesActivity.start(getActivity(), option, PAGE_WHITEBOARD);
                }
            }
        } else if (R.id.ivStartDialog == v.getId()) {
            UMAnalyticsHelper.onEvent(getActivity(), "Dialogue_Page", "弹窗出现");
            // Hiding the dot and saving the flag keeps it hidden in later calls too.
            ivDotForDialog.setVisibility(View.GONE);
            SPUtil.putBoolean("has_clicked_dialog_promotion_in_call", true);
            StartDialogueDialog.show(getActivity(),
                    (confirm, word) -> onDialogueSelected(confirm, word));
        } else if (R.id.ivClosePanel == v.getId()) {
            // The panel and its grey icon swap visibility, so one of them stays reachable.
            newerTalkPanel.setVisibility(View.GONE);
            newerTalkPanelGreyTipIcon.setVisibility(View.VISIBLE);
        } else if (R.id.newerTalkIcon == v.getId()) {
            newerTalkPanel.setVisibility(View.VISIBLE);
            newerTalkPanelGreyTipIcon.setVisibility(View.GONE);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sends the chosen phrase with the same second argument as typed text; a cancel or empty
     * phrase sends nothing.
     */
    private void onDialogueSelected(boolean confirm, String word) {
        if (confirm && !TextUtils.isEmpty(word)) {
            UMAnalyticsHelper.onEvent(getActivity(), "Dialogue_Page", "发送点击-上课时");
            if (null != chat) {
                chat.sendTextMessage(word, 2);
            }
        }
    }

    /**
     * Confirmation hangs up; a cancel logs the position label passed in.
     */
    private void onHangUpAction(String position, boolean result) {
        if (result) {
            UMAnalyticsHelper.onEvent(
                    getActivity(), "call", "挂断二次确认");
            onConfirmHangUp();
        } else {
            UMAnalyticsHelper.onEvent(
                    getActivity(), "call", position);
        }
    }



    /**
     * Collapsing the list logs the event; expanding it marks the chat read.
     */
    private void toggleChatList() {
        if (listViewMessage.getVisibility() == View.VISIBLE) {
            UMAnalyticsHelper.onEvent(
                    getActivity(), "call",
                    "屏蔽文字按钮点击");
            showUnreadChat();
        } else {
            showChatList();
        }
    }

    /**
     * Opens the input row and keyboard, and always expands the chat list so sent messages are
     * visible.
     */
    private void showKeyboard() {
        vgInput.setVisibility(View.VISIBLE);
        if (null != getActivity()) {
            AndroidPlatformUtil.showSoftInput(editTextMessageInput,
                    getActivity());
            UMAnalyticsHelper.onEvent(
                    getActivity(), "call", "点击键盘");
        }
        showChatList();
    }

    /**
     * The input is cleared only when the chat accepts the message, so failed text stays for
     * another try.
     */
    private void sendTextMessage() {
        if (chat == null) {
            return;
        }

        String content = editTextMessageInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (!chat.sendTextMessage(content, 2)) {
            return;
        }

        editTextMessageInput.setText("");
        UMAnalyticsHelper.onEvent(getActivity(), "call", "发送消息");
    }

    /**
     * With the list visible, counting stops and the chat is marked read, so the badge is hidden.
     */
    private void showChatList() {
        if (null == chat) {
            return;
        }

        chat.setCountUnreadMessages(false);

        ChatManager.getInstance().markChatRead(chat);

        unreadMessageNumberView.setVisibility(View.GONE);
        listViewMessage.setVisibility(View.VISIBLE);
        ivShowMsgList.setImageResource(R.drawable.ic_message_list_shown);
    }

    /**
     * Hides the load header, sets the adapter on the list again and selects the row at the given
     * pixel offset from the top.
     */
    private void scrollMessageList(int itemPositionSelected, int headerHeight) {
        if (loadMoreImageView != null) {
            loadMoreImageView.setVisibility(View.GONE);
        }

        if (listViewMessage != null) {
            listViewMessage.setAdapter(messageAdapter);
            listViewMessage.setSelectionFromTop(itemPositionSelected, headerHeight);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == PAGE_WHITEBOARD && Activity.RESULT_OK == resultCode) {
            Serializable pictures = intent.getSerializableExtra("pics");
            // Only the first entry is used, and only if it is a Picture; a local file is uploaded
            // first, a remote one is sent by its path.
            if (pictures instanceof ArrayList && !((ArrayList) pictures).isEmpty()
                    && ((ArrayList) pictures).get(0) instanceof Picture) {
                Picture picture = (Picture) ((ArrayList) pictures).get(0);
                if (picture.isLocal()) {
                    sendLocalPicture(picture);
                } else {
                    sendWhiteBoardUrl(picture.getPath());
                }
            }
        } else if (requestCode == PAGE_POST_CHAT_PICTURE &&
                Activity.RESULT_OK == resultCode) {
            Serializable pictures = intent.getSerializableExtra("pics");
            // Each returned Picture is sent as a chat picture message; entries of other types are
            // skipped.
            if (pictures instanceof ArrayList) {
                for (Object image : (ArrayList) pictures) {
                    if (null != chat && image instanceof Picture) {
                        chat.sendPictureMessage(((Picture) image).getPath(), 1);
                    }
                }
            }
        } else if (requestCode == PAGE_REMOTE_PHOTO && Activity.RESULT_OK == resultCode) {
            // The picker opened by onPhotoListClick follows the same test, so the extras read here
            // match the page that was opened.
            if (shouldSelectRemotePhoto()) {
                InnerPhoto photo =
                        (InnerPhoto) intent.getSerializableExtra("selected_inner_photo");
                int index = intent.getIntExtra("selected_inner_photo_position", -1);
                // A non-negative index picks an existing page; the default -1 means a blank or
                // local photo was chosen instead.
                if (index >= 0) {
                    stwbcWhiteBoardController.gotoPhoto(true, index);
                } else {
                    UMAnalyticsHelper.onEvent(getActivity(), "call", "空白白板使用");
                    if (photo.isLocal()) {
                        sendLocalPicture(new Picture(photo.getUrl()));
                    } else {
                        sendWhiteBoardUrl(photo.getUrl());
                    }
                }
            } else {
                InnerPhoto photo =
                        (InnerPhoto) intent.getSerializableExtra("selected_course_ware_photo");
                CourseWare courseWare =
                        (CourseWare) intent.getSerializableExtra("selected_course_ware");
                int index = intent.getIntExtra("selected_course_ware_position", -1);
                // A non-negative index shows that page of the returned course-ware; otherwise the
                // returned photo is sent like a new picture.
                if (index >= 0) {
                    stwbcWhiteBoardController.showPhoto(true, index, courseWare);
                } else {
                    if (photo.isLocal()) {
                        sendLocalPicture(new Picture(photo.getUrl()));
                    } else {
                        sendWhiteBoardUrl(photo.getUrl());
                    }
                }
            }
        }
    }

    /**
     * A null picture clears the board. Otherwise the image is compressed into a temp file named by
     * the current time in milliseconds, uploaded with a progress indicator, and the uploaded URL
     * is sent to the board.
     */
    private void sendLocalPicture(final Picture image) {
        if (null == image) {
            sendWhiteBoardUrl("");
        } else {
            long time = System.currentTimeMillis();
            String path = PathManager.getInstance().getTempDir()
                    + time;
            // If compression fails the method returns without upload, indicator or message.
            if (!BitmapUtil.compressImage(new File(image.getPath()),
                    new File(path),
                    BitmapUtil.DEFAULT_COMPRESS_OPTION)) {
                return;
            }

            if (null != getActivity()) {
                XCProgressHUD.show(getActivity());
            }
            PictureMessageTask.upload(new
                            PictureMessageContent(path,
                            path).toJson().toString(),
                    new PictureMessageTask.OnUploadPicture() {
                        @Override
                        public void onUploadFailed(String msg) {
                            if (null != getActivity()) {
                                XCProgressHUD.dismiss(getActivity());
                            }
                            RendavelToastUtils.INSTANCE.showToast(msg);
                        }

                        @Override
                        public void onUploadSuccess(String uri) {
                            if (null != getActivity()) {
                                XCProgressHUD.dismiss(getActivity());
                            }
                            // The upload result is parsed back into picture content to get the URL
                            // sent to the board.
                            PictureMessageContent picture =
                                    new PictureMessageContent().parse(uri);
                            sendWhiteBoardUrl(picture.getUrl());
                        }
                    });
        }
    }

    /**
     * Passes the session's local and remote views and its connected, ringing and board-image
     * states to the video container.
     */
    private void updateVideoInfo() {
        Session session = getSession();
        if (session == null) {
            return;
        }

        vgVideoContainer.setVideoState(session.getLocalView(),
                session.getRemoteView(),
                session.isConnected(), session.isRinging(),
                hasWhiteBoardUrl());
    }

    @Override
    public void onSessionUpdated() {
        if (getSession() == null || SessionStatus.kClosed == getSession().getStatus()) {
            return;
        }
        updateCallStatus();
    }

    /**
     * Resets the status view first, then fills it by session status. Connected expands the chat
     * list after the reset collapsed it; connecting and reconnecting hide the status text in
     * showWaitingView and then show it again below with their own text.
     */
    private void updateCallStatus() {
        resetStatusView();

        updateConnectingContainer();

        Session session = getSession();
        if (session == null) {
            return;
        }

        // Statuses not listed keep the reset state: empty text, no icon, whiteboard hidden.
        switch (session.getStatus()) {
            case kSendingCall:
            case kWaitingCallAnswer:
                tvCallStatusRemindView.setText(getString(R.string.call_waiting_answer));
                break;
            case kReceivedCall:
                if (session.isVideoEnabled()) {
                    tvCallStatusRemindView.setText(getString(R.string.call_incoming_video));
                    tvCallStatusRemindView.setCompoundDrawablesWithIntrinsicBounds(
                            ResourcesUtils.getDrawable(getContext(),
                                    R.drawable.ic_incoming_video_call),
                            null, null,
                            null);
                } else {
                    tvCallStatusRemindView.setText(getString(R.string.call_incoming_audio));
                    tvCallStatusRemindView.setCompoundDrawablesWithIntrinsicBounds(
                            ResourcesUtils.getDrawable(getContext(),
                                    R.drawable.ic_incoming_audio_call),
                            null, null,
                            null);
                }
                break;
            case kConnecting:
            case kReconnecting:
                showWaitingView();
                onSessionReady();
                break;
            case kConnected:
                showChatList();
                showWaitingView();
                onSessionReady();
                break;
            default:
                break;
        }
        if (SessionStatus.kReconnecting == session.getStatus()) {
            tvCallStatusRemindView.setVisibility(View.VISIBLE);
            tvCallStatusRemindView.setText(getString(R.string.call_reconnecting));
        }
        if (SessionStatus.kConnecting == session.getStatus()) {
            tvCallStatusRemindView.setVisibility(View.VISIBLE);
            tvCallStatusRemindView.setText(getString(R.string.call_connecting));
        }
    }

    /**
     * Clears text and icon, collapses the chat list and hides the whiteboard frame; each status
     * branch then shows what it needs.
     */
    private void resetStatusView() {
        tvCallStatusRemindView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                null);
        tvCallStatusRemindView.setText("");
        showUnreadChat();

        vgWhiteBoard.setVisibility(View.GONE);
    }

    /**
     * Hides the status text and shows the whiteboard frame.
     */
    private void showWaitingView() {
        tvCallStatusRemindView.setVisibility(View.GONE);
        vgWhiteBoard.setVisibility(View.VISIBLE);
    }

    /**
     * True when the manager has no current course-ware or holds exactly one course; then the
     * remote photo picker is used instead of the course-ware picker.
     */
    private boolean shouldSelectRemotePhoto() {
        FreeTalkWhiteBoardManager manager = getWhiteBoardManager();
        if (null != manager && getWhiteBoardManager().getCurrentCourseWare() == null) {
            return true;
        }

        return getWhiteBoardManager() != null && getWhiteBoardManager().getCourseCount() == 1;
    }

    /**
     * Hang-up goes to the call manager with the current session; without a session nothing
     * happens.
     */
    private void onConfirmHangUp() {
        if (null != getSession()) {
            CallManagerImpl.getInstance().onUserHangUp(getSession());
        }
    }

    @Override
    public void onSwitchCameraClick() {
        Session session = getSession();
        if (null != session
                && session.isOnline()) {
            session.setMicMuted(!session.isConnected());
        } else {
            String msg = "";
            if (AndroidPlatformUtil.isChineseLanguage()) {
                msg = "对方版本过低，不支持视频哦。";
            } else {
                msg = "His/her version is too old to support video.";
            }
            RendavelToastUtils.INSTANCE.showToast(msg);
        }
    }

    @Override
    public void onPhotoListClick() {
        if (null == getActivity()) {
            return;
        }

        if (stwbcWhiteBoardController.canShowPhotos()) {
            if (shouldSelectRemotePhoto()) {
                SelectRemotePicturesActivity.start(getActivity(),
                        new SelectRemotePictureOption(stwbcWhiteBoardController.getPhotos())
                                .setNeedBlankPhoto(true)
                                .setNeedLocalPhoto(true), null,
                        PAGE_REMOTE_PHOTO);
            } else {
                FreeTalkWhiteBoardManager manager = getWhiteBoardManager();
                if (manager != null) {
                    SelectCourseWareActivity.start(getActivity(),
                            manager.getCourseWareList(),
                            manager.getCurrentCourseWare(),
                            PAGE_REMOTE_PHOTO, true, false);
                }
            }
        } else {
            SelectLocalPictureOption option = new SelectLocalPictureOption();
            option.mSelectCount = 1;
            option.bNeedBlankWhiteBoard = true;
            SelectLocalPicturesActivity.start(getActivity(), option, PAGE_WHITEBOARD);
        }
    }

    @Override
    public void onLocalVideoToggleClick() {
        if (null != getSession()) {
            getSession().connect();
        }
        UMAnalyticsHelper.onEvent(getActivity(), "call", "点击“切换摄像头”");
    }

    @Override
    public void onRemoteVideoClick() {

    }

    @Override
    public void onProfileClick() {
        UMAnalyticsHelper.onEvent(getActivity(), "call", "学生信息按钮点击");
        Session session = getSession();
        if (session != null
                && session.getPurchase() != null
                && session.getPurchase()
                .getCourse() != null
                && !session.getPurchase().getCourse()
                .getLevels().isEmpty()) {
            SelectCourseLevelDialog.show(session.getPeer(),
                    session.getPurchase().getCourse().getLevels(),
                    session.getPurchase().getCourse().getLevel(
                            session.getPurchase().getLevelId()),
                    getActivity(),
                    1003);
        } else if (session != null) {
            ProfileService service = (ProfileService) ARouter.getInstance()
                    .build("/app_common/service/profile")
                    .navigation();
            if (service != null) {
                service.openProfile(getActivity(), session.getPeer());
            }
        }
    }

    /**
     * Request codes for the picker activities; onActivityResult matches them.
     */
    private static final int PAGE_WHITEBOARD = 1001;
    private static final int PAGE_POST_CHAT_PICTURE = 1000;
    private static final int PAGE_REMOTE_PHOTO = 1002;

    /**
     * Before the controller view exists only the index is saved for initFragment. Afterwards the
     * course-ware is rebuilt from the manager's photos, with the record JSON or an empty string
     * when no record exists, and the layout refreshed.
     */
    public void setPhotoIndex(long photoIndex) {
        if (stwbcWhiteBoardController != null) {
            FreeTalkWhiteBoardManager manager = getWhiteBoardManager();
            if (null != manager) {
                CourseWareRecord record = manager.getCourseWareRecord();
                String json = "";
                if (record != null) {
                    json = record.getRecord();
                }
                stwbcWhiteBoardController.initCourseWare(manager.getPhotos(),
                        photoIndex,
                        json);
            }
            refreshWhiteBoardLayout();
        } else {
            pictureIndex = photoIndex;
        }
    }

    /**
     * The text is set even without an activity, but the color, which needs resources, changes only
     * while attached.
     */
    public void setStatusText(String content, boolean fromBell) {
        if (null != tvCallTime) {
            tvCallTime.setText(content);
            if (null == getActivity()) {
                return;
            }

            if (fromBell) {
                tvCallTime.setTextColor(getResources().getColor(R.color.call_time_bell));
            } else {
                tvCallTime.setTextColor(getResources().getColor(R.color.call_time_normal));
            }
        }
    }

    /**
     * The board toggle is shown only in the teacher app.
     */
    private void updateWhiteBoardButton() {
        if (BaseApp.isTeacherApp()) {
            ivShowWhiteBoardView.setVisibility(View.VISIBLE);
        } else {
            ivShowWhiteBoardView.setVisibility(View.GONE);
        }
    }
}
