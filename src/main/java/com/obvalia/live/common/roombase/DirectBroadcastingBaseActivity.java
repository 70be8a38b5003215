/*
 * Abstract base screen for a live broadcast room, combining chat, questions, a white board and a
 * floating video window. initData injects the room info and stops setup when it is missing.
 * onCreate then enters the room through the manager singleton, registers this activity for the
 * room's callbacks, loads the chat and wires the message list and adapter; onDestroy leaves the
 * room and unregisters. Subclasses supply the room type, white board toggling and left-time
 * display, and can intercept clicks through handleClickId. The floating window shares
 * isFullScreen, leftMargin and topMargin between setFullScreen and the drag handler, and enterTime
 * ties picture selection events to this screen.
 */
package com.obvalia.live.common.roombase;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.queryview.QueryListView2;
import cn.ipalfish.im.chat.Chat;
import cn.ipalfish.im.chat.ChatEventType;
import cn.ipalfish.im.chat.ChatMessage;
import cn.ipalfish.im.chat.ChatMessageType;
import cn.ipalfish.im.chat.MemberInfoManager;
import cn.ipalfish.im.picture.PictureMessageContent;
import cn.obvalia.picture.local.SelectLocalPicturesActivity;
import cn.obvalia.picture.model.SelectLocalPictureOption;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.model.RendaVelLink;
import com.obvalia.baselogic.service.ShareService;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.live.common.memberlist.MemberListActivity;
import com.obvalia.live.common.model.Question;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.live.common.roombase.message.DirectBroadcastingChatMessageList;
import com.obvalia.live.common.roombase.message.DirectBroadcastingMessageAdapter;
import com.obvalia.live.common.roombase.message.OnAnchorOrAssistantMessageListener;
import com.obvalia.live.common.roombase.model.DirectBroadcastingManagerNew;
import com.obvalia.live.common.roombase.model.DirectBroadcastingRoom;
import com.obvalia.live.common.roombase.model.OnChannelUpdateListener;
import com.obvalia.live.common.roombase.model.OnLiveCountUpdateListener;
import com.obvalia.live.common.roombase.model.OnRoomInfoUpdateListener;
import com.obvalia.live.common.roombase.model.OnRoomLeftTimeChangeListener;
import com.obvalia.live.common.roombase.model.QuestionList;
import com.obvalia.live.common.roombase.viewmodel.DirectBroadcastingViewModel;
import com.obvalia.live.common.roombase.viewmodel.OnGetPictureUrl;
import com.obvalia.live.common.roombase.widget.DirectBroadcastingQuestionView;
import com.obvalia.live.common.roombase.widget.LiveCastWhiteBoardControllerView;
import com.obvalia.live.common.roombase.widget.SlidingMessageView;
import com.obvalia.live.common.roombase.widget.SlidingView;
import com.obvalia.livebroadcast.R;
import com.obvalia.talk.baseservice.picture.EventTypePicture;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The activity implements the scroll, touch, click, list, room, question and anchor-message
 * callback interfaces itself, so it passes itself as the listener to the room, the chat, the chat
 * message list and the question adapter.
 */
public abstract class DirectBroadcastingBaseActivity extends BaseBindingActivity<
    DirectBroadcastingViewModel, ViewDataBinding> implements View.OnClickListener,
    View.OnTouchListener, AbsListView.OnScrollListener, BaseList.OnListUpdateListener,
    DirectBroadcastingRoom.RoomControlListener, OnRoomInfoUpdateListener, OnLiveCountUpdateListener,
    OnChannelUpdateListener, OnRoomLeftTimeChangeListener, OnAnchorOrAssistantMessageListener,
    DirectBroadcastingQuestionAdapter.OnQuestionHandleListener {

  /**
   * Filled by the generated injector from the "RoomInfo" intent extra; when it is null, initData
   * returns false.
   */
  @Autowired(name = "RoomInfo")
  public RoomInfo mRoomInfo;

  /**
   * Assigned from the manager singleton in onCreate and cleared in onDestroy together with
   * broadcastingRoom.
   */
  protected DirectBroadcastingManagerNew broadcastingManager;
  protected DirectBroadcastingRoom broadcastingRoom;
  /**
   * Wraps the room chat together with the owner id and assistants; it reports anchor or assistant
   * messages back to this activity and gets updated assistant ids in onRoomInfoUpdate.
   */
  private DirectBroadcastingChatMessageList chatMessageList;
  protected Chat chat;
  protected QuestionList questionList;
  private ImageView boardButton;
  private TextView questionCountView;

  protected FrameLayout smallWindowLayout;
  protected DirectBroadcastingQuestionView questionView;
  protected TextView titleView;
  protected ImageView questionButton;
  protected LiveCastWhiteBoardControllerView whiteBoardController;
  private FrameLayout whiteBoardContainer;
  private ImageView placeholderImage;
  protected TextView viewerCountView;
  protected View questionPanel;

  private View whiteBoardPlaceholder;

  private QueryListView2 questionListView;
  private ImageView backButton;
  private ImageView inputButton;
  private NavigationBar navigationBar;
  private TextView liveCountView;
  private ListView messageListView;
  private SlidingView slidingView;
  private DirectBroadcastingMessageAdapter messageAdapter;

  private View toolbarView;
  private View inputPanel;
  private EditText inputEditText;
  private Button sendButton;

  private PictureMessageContent shareImageContent;

  private ImageView pictureButton;

  private TextView emptyQuestionView;
  /**
   * When false, sendTextMessage shows a toast instead of sending. initData resets it to true, and
   * it is protected so subclasses can change it.
   */
  protected boolean canSendMessage = true;
  // Also used as a tag to match picture selection events to this activity
  private long enterTime;

  /**
   * A single params object mutated by setFullScreen for both full and floating modes and
   * reassigned to smallWindowLayout each time.
   */
  protected FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
  /**
   * Starts true; the drag handler ignores touches while it is true.
   */
  private boolean isFullScreen = true;
  /**
   * Left and top offsets of the floating window. setFullScreen(true) resets them to 20dp and
   * statusBarHeight, and dragging adds to them.
   */
  private int leftMargin = 0;
  private int topMargin = 0;
  /**
   * Set in initData to the dimen a height, plus the system status bar height only when immersion
   * is supported; used as the default top margin.
   */
  private int statusBarHeight;

  @Nullable
  private RendaVelShareContent createShareContent() {
    // Returns null when the room, its info or its link is missing; otherwise wraps the link's
    // share JSON as a broadcast share message.
    if (broadcastingRoom != null && broadcastingRoom.getRoomInfo() != null) {
      RendaVelLink shareLink = broadcastingRoom.getRoomInfo().getRendaVelLink();
      if (shareLink != null) {
        return new RendaVelShareContent(ChatMessageType.kDirectBroadcastingShare,
            shareLink.toJsonShare().toString());
      }
    }
    return null;
  }

  private void showMemberList() {
    // Assumes broadcastingRoom is non-null; the online count is formatted into the member list
    // title.
    RoomInfo roomInfo = broadcastingRoom.getRoomInfo();
    int memberCount = roomInfo.getOnlineCount();
    MemberListActivity.start(this, "/ugc/livecast/get/livers",
        getString(R.string.G, memberCount), roomInfo,
        roomInfo.getAssistants());
  }

  public abstract void toggleWhiteBoard();

  /**
   * The question panel takes half the screen height, and the question view sits at the bottom just
   * above it. For example, on a 1920px-tall screen at density 3, the panel is 960px and the view's
   * bottom margin is 960 + 45 = 1005px.
   */
  private void layoutQuestionViews() {
    FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) questionPanel.getLayoutParams();
    if (listParams == null) {
      listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
          AndroidPlatformUtil.getScreenHeight(this) / 2);
    } else {
      listParams.height = AndroidPlatformUtil.getScreenHeight(this) / 2;
    }
    questionPanel.setLayoutParams(listParams);

    FrameLayout.LayoutParams questionParams = (FrameLayout.LayoutParams) questionView.getLayoutParams();
    if (questionParams == null) {
      questionParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.WRAP_CONTENT);
    }
    questionParams.gravity = Gravity.BOTTOM;
    questionParams.leftMargin = AndroidPlatformUtil.dpToPx(15, this);
    questionParams.rightMargin = AndroidPlatformUtil.dpToPx(15, this);
    questionParams.bottomMargin =
        AndroidPlatformUtil.getScreenHeight(this) / 2 + AndroidPlatformUtil.dpToPx(15, this);
    questionView.setLayoutParams(questionParams);
  }

  /**
   * The URL is stored on the room first. An empty or null URL hides the board and returns the
   * video to full screen; any other URL shows the board and shrinks the video into the floating
   * window.
   */
  protected void updateWhiteBoard(String url) {
    broadcastingRoom.setWhiteBoardUrl(url);
    if (TextUtils.isEmpty(url)) {
      whiteBoardContainer.setVisibility(View.GONE);
      whiteBoardController.clearDrawings();
      setFullScreen(true);
      whiteBoardPlaceholder.setVisibility(View.VISIBLE);
    } else {
      whiteBoardContainer.setVisibility(View.VISIBLE);
      whiteBoardController.setWhiteBoardImageUrl(url);
      setFullScreen(false);
      whiteBoardPlaceholder.setVisibility(View.GONE);
    }
  }

  protected abstract String getRoomType();

  /**
   * Hook that subclasses can override. The click handlers in this class ignore its result and
   * always go on to their default action.
   */
  protected boolean handleClickId(int id) {
    return false;
  }

  private boolean isOwner() {
    // Compares the room owner id with the logged-in account id, and is false when mRoomInfo is
    // null.
    return mRoomInfo != null && mRoomInfo.getOwnerId() == AccountImpl.instance().getUserId();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    Rect rect = new Rect();
    messageListView.getHitRect(rect);
    if (rect.contains((int) ev.getX(), (int) ev.getY())) {
      if (getMIsKeyboardShowing()) {
        AndroidPlatformUtil.hideSoftInput(this);
      }
    }

    return super.dispatchTouchEvent(ev);
  }

  @Override
  public void onListedUserMessage(MemberInfo memberInfo, ChatMessage message) {
    SlidingMessageView slidingMessageView = new SlidingMessageView(this);
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    slidingMessageView.setLayoutParams(layoutParams);
    slidingMessageView.showMessage(memberInfo, message.getContent(), true);
    slidingView.addItem(slidingMessageView, slidingMessageView.getViewWidth());
  }

  @Override
  protected void getViews() {
    navigationBar = findViewById(R.id.Z);
    questionListView = findViewById(R.id.X);
    slidingView = findViewById(R.id.k0);
    messageListView = findViewById(R.id.W);
    titleView = findViewById(R.id.W0);
    questionCountView = findViewById(R.id.N0);
    emptyQuestionView = findViewById(R.id.O0);
    liveCountView = findViewById(R.id.D0);
    backButton = findViewById(R.id.t);
    questionButton = findViewById(R.id.o);
    boardButton = findViewById(R.id.B);
    smallWindowLayout = findViewById(R.id.C1);
    inputButton = findViewById(R.id.z);
    whiteBoardPlaceholder = findViewById(R.id.l1);
    questionPanel = findViewById(R.id.s1);
    inputPanel = findViewById(R.id.j1);
    inputEditText = findViewById(R.id.h);
    sendButton = findViewById(R.id.a);
    toolbarView = findViewById(R.id.e1);
    pictureButton = findViewById(R.id.P);
    whiteBoardContainer = findViewById(R.id.A1);
    placeholderImage = findViewById(R.id.q);
    whiteBoardController = findViewById(R.id.U);
    questionView = findViewById(R.id.h0);
  }

  @Override
  public void onAnchorMessage(MemberInfo memberInfo, ChatMessage chatMessage) {
    SlidingMessageView slidingMessageView = new SlidingMessageView(this);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    slidingMessageView.setLayoutParams(layoutParams);
    slidingMessageView.showMessage(memberInfo, chatMessage.getContent(), false);
    slidingView.addItem(slidingMessageView, slidingMessageView.getViewWidth());
  }

  @Override
  protected boolean initData() {
    ARouter.getInstance().inject(this);
    if (mRoomInfo == null) {
      return false;
    }
    canSendMessage = true;

    enterTime = System.currentTimeMillis();
    RendaVelBaseActivity.Companion.setActiveTimestamp(enterTime);
    leftMargin = AndroidPlatformUtil.dpToPx(20, this);
    if (ImmersionUtil.INSTANCE.isSupportImmersion()) {
      statusBarHeight =
          (int) ResourcesUtils.getDimension(this, R.dimen.a)
              + AndroidPlatformUtil.getStatusBarHeight(this);
    } else {
      statusBarHeight =
          (int) ResourcesUtils.getDimension(this, R.dimen.a);
    }
    topMargin = statusBarHeight;
    questionList = new QuestionList("/ugc/livecast/question/list/unanswer",
        mRoomInfo.getRoomId(), false);
    return true;
  }

  @Override
  protected void initViews() {
    viewerCountView = whiteBoardController.getTvCount();
    questionPanel.setVisibility(View.GONE);

    whiteBoardContainer.setBackgroundResource(R.color.a);
    placeholderImage.setImageDrawable(BitmapUtil.getColorDrawable(this, R.color.c));

    messageListView.setVisibility(View.VISIBLE);
    sendButton.setVisibility(View.VISIBLE);
    findViewById(R.id.R).setVisibility(View.GONE);
    pictureButton.setImageResource(R.mipmap.b);

    if (isOwner()) {
      navigationBar.setLeftText(getString(R.string.o));
    } else {
      navigationBar.setLeftText(getString(R.string.p));
    }
    DirectBroadcastingQuestionAdapter questionAdapter =
        new DirectBroadcastingQuestionAdapter(this, questionList, isOwner(), this);
    questionAdapter.setViewModel(mViewModel);
    questionListView.setLoaderAdapter(questionList, questionAdapter);

    layoutQuestionViews();
  }

  @Override
  protected boolean needMonitorKeyboard() {
    return true;
  }

  @Override
  public void onAnswer(MemberInfo memberInfo, Question question) {

  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (R.id.o == id) {
      if (questionPanel.getVisibility() == View.VISIBLE) {
        questionPanel.setVisibility(View.GONE);
      } else {
        questionPanel.setVisibility(View.VISIBLE);
        questionList.refresh();
        if (isOwner()) {
          UMAnalyticsHelper.onEvent(this, "tab_live_cast_anchor", "\u95ee\u9898\u5217\u8868\u5f39\u51fa");
        } else {
          UMAnalyticsHelper.onEvent(this, "tab_live_cast_player", "\u95ee\u9898\u5217\u8868\u5f39\u51fa");
        }
      }
    }
  }

  @Override
  public void onCloseQuestion() {
    questionView.setVisibility(View.GONE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    broadcastingManager = DirectBroadcastingManagerNew.getInstance();
    broadcastingRoom = broadcastingManager.enter(mRoomInfo, getRoomType());
    broadcastingRoom.setRoomInfoUpdateListener(this);
    broadcastingRoom.setChannelUpdateListener(this);
    broadcastingRoom.setOnLiveCountUpdateListener(this);
    broadcastingRoom.setOnLeftTimeChangeListener(this);
    broadcastingRoom.setRoomControlListener(this);

    whiteBoardController.bindRoom(broadcastingRoom, mViewModel);

    chat = broadcastingRoom.getChat();
    // Messages are loaded before this activity registers for list updates, and the chat message
    // list and adapter are built from the same chat and assistant ids.
    chat.loadMessages();
    chat.registerOnListUpdateListener(this);

    chatMessageList = new DirectBroadcastingChatMessageList(chat, mRoomInfo.getOwnerId(), mRoomInfo.getAssistants());
    chatMessageList.setListener(this);
    messageAdapter = new DirectBroadcastingMessageAdapter(this, chatMessageList, mRoomInfo.getOwnerId(),
        mRoomInfo.getAssistants());
    messageListView.setAdapter(messageAdapter);
    // Shows the remaining time once at start; later changes arrive through onRoomLeftTimeChanged.
    refreshLeftTime();
  }

  @Override
  protected void onDestroy() {
    // The room is left before the references are cleared; the null checks allow this to run even
    // if setup did not finish.
    if (broadcastingRoom != null) {
      broadcastingManager.leaveRoom(broadcastingRoom);
      broadcastingRoom = null;
      broadcastingManager = null;
    }

    if (chat != null) {
      chat.unregisterOnListUpdateListener(this);
      chat = null;
    }
    super.onDestroy();
  }

  @Override
  public void onEventMainThread(@NotNull Event event) {
    super.onEventMainThread(event);
    if (EventTypePicture.kMessageImageSelected == event.getType()
        && enterTime == RendaVelBaseActivity.Companion.getActiveTimestamp()) {
      ArrayList<String> paths = ((ArrayList<String>) event.getData());
      if (paths != null) {
        if (paths.size() > 0) {
          for (String path : paths) {
            chat.sendPictureMessage(path, 1);
          }
        }
      }
    } else if (ChatEventType.kMessageStatusUpdate == event.getType()) {
      messageAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (questionPanel.getVisibility() == View.VISIBLE) {
        questionPanel.setVisibility(View.GONE);
      } else {
        onBackPressed();
      }
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onKeyboardStateChange(boolean isShowing) {
    super.onKeyboardStateChange(isShowing);
    int margin;

    if (isShowing) {
      margin =
          getResources().getDimensionPixelSize(R.dimen.c);
      toolbarView.setVisibility(View.GONE);
    } else {
      margin =
          getResources().getDimensionPixelSize(R.dimen.b);
      toolbarView.setVisibility(View.VISIBLE);
      inputPanel.setVisibility(View.GONE);
    }
    FrameLayout.LayoutParams params =
        (FrameLayout.LayoutParams) messageListView.getLayoutParams();
    params.setMargins(0, 0, 0, margin);
    messageListView.setLayoutParams(params);
    // With an empty adapter this scrolls to position -1.
    scrollToPosition(messageAdapter.getCount() - 1, 0);
  }

  @Override
  public void onListUpdate() {
    scrollToPosition(messageAdapter.getCount() - 1, 0);
  }

  @Override
  public void onLiveCountUpdate(int count) {
    liveCountView.setText(Integer.toString(count));
  }

  @Override
  public void onNewQuestion(int count) {

  }

  @Override
  protected void onPause() {
    super.onPause();
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  protected void onResume() {
    super.onResume();
    RendaVelBaseActivity.Companion.setActiveTimestamp(enterTime);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  public void onRoomEnter() {

  }

  @Override
  public void onRoomEnterError(String error) {

  }

  @Override
  public void onRoomInfoUpdate(RoomInfo roomInfo, boolean fromServer) {
    liveCountView.setText("" + roomInfo.getOnlineCount());
    LogEx.log("onRoomInfoUpdate");
    if (messageAdapter != null) {
      messageAdapter.setUserIds(roomInfo.getAssistants());
      chatMessageList.setUserIds(roomInfo.getAssistants());
    }
  }

  @Override
  public void onRoomLeftTimeChanged(boolean isEnd, long leftSecond) {
    refreshLeftTime();
  }

  protected abstract void refreshLeftTime();

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                       int totalItemCount) {
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (getMIsKeyboardShowing()) {
      AndroidPlatformUtil.hideSoftInput(this);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void onWhiteBoardChanged(String imageUrl) {
    whiteBoardController.clearDrawings();
    updateWhiteBoard(imageUrl);
  }

  @Override
  public void onWhiteBoardDrawPoints(DrawInfo drawInfo) {
    whiteBoardController.addDrawInfo(drawInfo);
  }

  @Override
  public void onWhiteBoardZoom(DrawPositionControlInfo controlInfo) {
    whiteBoardController.setDrawPositionControlInfo(controlInfo);
  }

  @Override
  public void onQuestionAnswered(Question question) {
    questionList.remove(question);
    questionCountView.setText(getString(R.string.K, questionList.getQuestionCount()));
    questionView.setQuestionId(question.getQuestionId());
    questionView.showQuestion(
        MemberInfoManager.instance().getMemberInfo(question.getUserID()),
        question.getContent(), true);
  }

  @Override
  public void onQuestionIgnored(Question question) {
    questionList.remove(question);
    questionCountView.setText(getString(R.string.K, questionList.getQuestionCount()));
  }

  private void hideQuestionPanel(View v) {
    questionPanel.setVisibility(View.GONE);
  }

  /**
   * 注册 UI 事件响应
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  protected void registerListeners() {
    // The navigation bar's back view only hides the question panel; it does not leave the screen.
    navigationBar.getBackView().setOnClickListener(DirectBroadcastingBaseActivity.this::hideQuestionPanel);

    backButton.setOnClickListener(DirectBroadcastingBaseActivity.this::onBackClick);

    boardButton.setOnClickListener(DirectBroadcastingBaseActivity.this::onBoardClick);

    inputButton.setOnClickListener(DirectBroadcastingBaseActivity.this::onInputClick);

    liveCountView.setOnClickListener(DirectBroadcastingBaseActivity.this::onMemberListClick);

    sendButton.setOnClickListener(DirectBroadcastingBaseActivity.this::onSendClick);

    questionButton.setOnClickListener(this);
    messageListView.setOnScrollListener(this);
    messageListView.setOnTouchListener(this);
    whiteBoardPlaceholder.setOnTouchListener(this);
    questionView.setOnCloseListener(DirectBroadcastingBaseActivity.this::closeQuestion);

    pictureButton.setOnClickListener(DirectBroadcastingBaseActivity.this::onPictureClick);

    // Lets the small window be dragged around when it is not full screen
    smallWindowLayout.setOnTouchListener(new View.OnTouchListener() {
      // Raw coordinates of the last applied position. They are reset after each applied move, so
      // offsets are incremental.
      float downX = 0, downY = 0;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (isFullScreen) {
          return false;
        }
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN: {
            downX = event.getRawX();
            downY = event.getRawY();
          }
          break;
          case MotionEvent.ACTION_MOVE: {
            float offsetX = event.getRawX() - downX;
            float offsetY = event.getRawY() - downY;
            // Moves of 10px or less on both axes are ignored. For example, a move of 25px right
            // and 4px down passes, so leftMargin grows by 25 and topMargin by 4, with the float
            // truncated by the compound assignment.
            if (Math.abs(offsetX) > 10 || Math.abs(offsetY) > 10) {
              topMargin += offsetY;
              leftMargin += offsetX;
              // Reapplies the floating layout so the new margins take effect.
              setFullScreen(false);
              downX = event.getRawX();
              downY = event.getRawY();
            }
          }
          break;
        }
        // Returning true keeps the move events coming after the down event.
        return true;
      }
    });

    questionList.registerOnQueryFinishListener(DirectBroadcastingBaseActivity.this::onQueryFinished);
  }

  private void onMemberListClick(View v){
    // Each click handler calls the subclass hook with its view id, then runs its default action
    // regardless of the result.
    handleClickId(R.id.D0);
    showMemberList();
  }

  private void onBackClick(View v){
    handleClickId(R.id.t);
    onBackPressed();
  }

  private void onBoardClick(View v){
    handleClickId(R.id.B);
    toggleWhiteBoard();
  }

  private void onSendClick(View v){
    handleClickId(R.id.a);
    sendTextMessage();
  }

  private void onInputClick(View v){
    handleClickId(R.id.z);
    inputPanel.setVisibility(View.VISIBLE);
    AndroidPlatformUtil.showSoftInput(inputEditText, DirectBroadcastingBaseActivity.this);
  }

  private void closeQuestion(long questionId) {
    // The empty callback means nothing here reacts when closing finishes.
    mViewModel.closeQuestion(mRoomInfo.getRoomId(), questionId, () -> {

    });
  }

  private void onPictureClick(View v){
    // The chosen paths come back as a kMessageImageSelected event, which onEventMainThread matches
    // through enterTime.
    handleClickId(R.id.P);
    SelectLocalPictureOption option =
        new SelectLocalPictureOption();
    option.mType = SelectLocalPictureOption.PictureSelectType.kChatImage;
    SelectLocalPicturesActivity.start(
        DirectBroadcastingBaseActivity.this, option, 1001);
  }

  private void onQueryFinished(boolean result, boolean isDefaultData,
                               String object) {
    if (result && isDefaultData) {
      if (questionList.itemCount() == 0 && !isOwner()) {
        emptyQuestionView.setVisibility(View.VISIBLE);
      } else {
        emptyQuestionView.setVisibility(View.GONE);
      }
      questionCountView.setText(
          getString(R.string.K, questionList.getQuestionCount()));
    }
  }


  private void scrollToPosition(int position, int top) {
    // The adapter is set again before selecting, so the list rebinds and then jumps to the
    // position with the given top offset.
    messageListView.setAdapter(messageAdapter);
    messageListView.setSelectionFromTop(position, top);
  }

  private void sendTextMessage() {
    // Empty input is ignored silently, and the field is cleared only after a message is sent.
    if (!TextUtils.isEmpty(inputEditText.getText())) {
      if (!canSendMessage) {
        RendavelToastUtils.INSTANCE.showToast(getString(R.string.m));
        return;
      }

      chat.sendTextMessage(inputEditText.getText().toString(),
          1);
      inputEditText.setText("");
    }
  }

  protected void setListVisible(boolean visible) {
    messageListView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void setFullScreen(boolean fullScreen) {
    // Full screen resets the floating offsets, so a later floating window starts at the default
    // corner and loses any dragged position.
    if (fullScreen) {
      isFullScreen = true;
      leftMargin = AndroidPlatformUtil.dpToPx(20, this);
      topMargin = statusBarHeight;
      fullLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
      fullLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
      fullLayoutParams.setMargins(0, 0, 0, 0);
      smallWindowLayout.setPadding(0, 0, 0, 0);
      smallWindowLayout.setLayoutParams(fullLayoutParams);
    } else {
      isFullScreen = false;
      int padding = AndroidPlatformUtil.dpToPx(1, this);
      // The floating window is 94 by 131dp with 1dp padding, placed at leftMargin and topMargin.
      fullLayoutParams.height = AndroidPlatformUtil.dpToPx(131, this);
      fullLayoutParams.width = AndroidPlatformUtil.dpToPx(94, this);
      fullLayoutParams.setMargins(leftMargin, topMargin, 0, 0);
      smallWindowLayout.setPadding(padding, padding, padding, padding);
      smallWindowLayout.setLayoutParams(fullLayoutParams);
    }
  }

  private void shareDirectBroadcasting() {
    // Needs shareImageContent and the owner set; the share URL is built from the room id and the
    // current user id.
    String title =
        getString(R.string.Q, mRoomInfo.getTitle(), mRoomInfo.getOwner().getNickname());
    String message =
        getString(R.string.P, mRoomInfo.getOwner().getNickname());
    ShareService service =
        (ShareService) ARouter.getInstance().build("/app_common/service/share").navigation();

    String url = String.format(RendaVelShareUrlSuffix.kShareDirectBroadcasting.value(), mRoomInfo.getRoomId() + "",
                AccountImpl.instance().getUserId() + "");

    service.share(this,
        ViewModuleShare.WXMediaType.kImage,
        getString(R.string.i0),
        title, message,
        shareImageContent.getUrl(), url,
        createShareContent(), null, null, null, true);
  }

  protected void prepareShare() {
    // The picture content is fetched once, with a progress HUD, and then reused. A successful
    // fetch that returns null content shares nothing.
    if (shareImageContent == null) {
      XCProgressHUD.show(this);
      mViewModel.fetchPictureUrl(mRoomInfo.getRoomId(), new OnGetPictureUrl() {
        @Override
        public void onFailed(String message) {
          XCProgressHUD.dismiss(DirectBroadcastingBaseActivity.this);
          RendavelToastUtils.INSTANCE.showToast(message);
        }

        @Override
        public void onSuccess(PictureMessageContent content, String localPath, String filename) {
          XCProgressHUD.dismiss(DirectBroadcastingBaseActivity.this);
          shareImageContent = content;
          if (shareImageContent != null) {
            shareDirectBroadcasting();
          }
        }
      });
    } else {
      shareDirectBroadcasting();
    }
  }
}
