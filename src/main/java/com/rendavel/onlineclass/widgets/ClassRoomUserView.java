/*
 * Shows one classroom participant's tile and keeps its overlays in step with status pushed from
 * outside. createUserView wires each instance to a CornerFrameLayout holding an ImageView and to a
 * ClassRoomDragView, and these two helpers follow the tile's geometry and corner radius.
 * updateStatus reads a JSON status object, switches overlays such as the tip cover, video, mute
 * and paintbrush icons, stars, messages and the level badge, and glides the drag view to a
 * fractional point inside a room rectangle. setLocationInfo saves the geometry that restoreLayout
 * later puts back. While attached, the view listens on EventBus, and a first-frame event stops the
 * loading spinner that updateStatus starts.
 */
package com.rendavel.onlineclass.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import cn.cydevex.ui.ViewUtil;
import cn.cydevex.ui.widget.CornerFrameLayout;
import cn.obvalia.talk.module.classroom.classroom.R;
import cn.obvalia.talk.module.classroom.classroom.databinding.OnlineClassRoomUserViewBinding;

import com.rendavel.classroom.base.model.DragAreaInfo;
import com.rendavel.classroom.base.model.UserViewStyle;
import com.rendavel.classroom.base.utils.AnimationUtil;
import com.rendavel.classroom.base.widgets.ClassRoomCommonView;
import com.rendavel.onlineclass.classroom.listener.IUserInfoView;
import com.rendavel.onlineclass.classroom.listener.TouchEventInterceptor;
import com.rendavel.onlineclass.classroom.listener.VideoViewManager;
import com.rendavel.onlineclass.classroom.model.LessonInfo;
import com.rendavel.onlineclass.classroom.model.NetWorkStatus;
import com.rendavel.onlineclass.helper.VideoLogHelper;
import com.rendavel.rtc.rtc.utils.ClassRoomEvent;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Event;
import com.obvalia.utils.bitmap.BitmapUtil;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class ClassRoomUserView extends ClassRoomCommonView implements View.OnClickListener,
    VideoViewManager, IUserInfoView {
  /**
   * Last video visibility logged by reportVideoViewState. It starts false, so a first report of
   * "hidden" for the own tile is not logged.
   */
  private boolean lastVideoVisible;

  /**
   * Set when updateStatus starts the loading spinner and never cleared here, so updateStatus
   * starts the spinner at most once per instance.
   */
  private boolean autoOpenPlayed;

  /**
   * Set by the first-frame event and never cleared here. Once set, updateStatus no longer starts
   * the spinner.
   */
  private boolean firstFrameReceived;

  /** 设置 infoView 可见性 */
  @Override
  public void setShowInfoView(boolean visible) {
    if (visible) {
      ViewUtil.setVisible(true, binding.infoView);
    } else {
      ViewUtil.setVisible(false, binding.infoView);
    }
  }

  /**
   * Result of the last updateStatus (video status 1 and online) or setShowVideo. getShowVideo
   * returns it.
   */
  private boolean showVideo;

  /** 用户是否在线 */
  private boolean online = false;

  /**
   * Built in initView from every constructor, so it is non-null for all later calls.
   */
  private OnlineClassRoomUserViewBinding binding;
  /**
   * dragView and cornerLayout are assigned only by createUserView. A tile built through a
   * constructor has neither, which is why every use checks for null.
   */
  private ClassRoomDragView dragView;
  private CornerFrameLayout cornerLayout;

  /**
   * False by default. While false, updateStatus never shows the loading spinner.
   */
  private boolean autoPlayEnabled;

  public ClassRoomUserView(Context context) {
    this(context, null);
  }

  public ClassRoomUserView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ClassRoomUserView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initView(context, attrs);
  }

  // 保存子视图宽高
  private int savedWidth;
  private int savedHeight;
  private int savedLeft;
  private int savedTop;

  /**
   * Passing true attaches the inflated layout to this view at once, so the binding's views are
   * children before the constructor returns.
   */
  private void initView(Context context, AttributeSet attrs) {
    binding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.online_class_room_user_view, this, true);
  }

  /**
   * Runs from onFinishInflate, which happens only when this view is itself inflated from XML. In
   * that case it fills the inherited containerView.
   */
  private void bindViews() {
    containerView = binding.container;
  }

  /**
   * Shows the rotate button, which the layout may lack, and attaches the listener. Nothing here
   * hides the button again.
   */
  public void setRotateCameraView(@NotNull final View.OnClickListener onClickListener) {
    if (binding.imgRotateCamera == null) {
      return;
    }
    binding.imgRotateCamera.setVisibility(VISIBLE);
    binding.imgRotateCamera.setOnClickListener(onClickListener);
  }

  /**
   * A null callback still makes the button visible, but clicking it does nothing.
   */
  public void setActionButton(boolean visible, final Function0 callback) {
    binding.btnAction.setVisibility(visible ? VISIBLE : GONE);
    binding.btnAction.setOnClickListener(
        view -> {
          if (callback != null) {
            callback.invoke();
          }
        });
  }

  /**
   * Centre of the star icon in window coordinates: the icon's top-left corner plus half its size.
   * For example, an icon at (100, 40) that is 24x24 gives (112, 52). Before layout the size is 0,
   * so the corner is returned.
   */
  public Point getStarPoint() {
    Point point = new Point();
    int[] position = new int[2];
    binding.imgStar.getLocationInWindow(position);
    point.x = position[0] + (binding.imgStar.getWidth() >> 1);
    point.y = position[1] + (binding.imgStar.getHeight() >> 1);
    return point;
  }

  /**
   * True only when user info is set and either this is the teacher app and the id equals the
   * account's id, or the user has role 2 in any app.
   */
  public boolean isSelfUser() {
    return null != getUserInfo()
        && (((AppInstanceHelper.isTeacherApp()
                && (getUserInfo().getId() == AccountImpl.instance().getUserId()))
            || getUserInfo().hasRole(2)));
  }

  /**
   * Reads getUserInfo without a null check, so user info must be set first. Returns true for an
   * offline user when that user is the signed-in account.
   */
  public boolean isOnlineOrSelf() {
    return online || getUserInfo().getId() == AccountHelper.instance.getAccount2().getUserId();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registration here pairs with the unregister in onDetachedFromWindow. Only an attached tile
    // receives events in onEventMainThread.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    bindViews();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Drops the animator's listeners, so a margin animation still running no longer calls
    // setLayoutParams on the drag view after detach.
    clearAnimationListeners();
    EventBus.getDefault().unregister(this);
  }

  public void setEventInterceptor(TouchEventInterceptor eventInterceptor) {
    this.eventInterceptor = eventInterceptor;
  }

  private TouchEventInterceptor eventInterceptor;

  /**
   * When the interceptor claims an event, the event is consumed here and children never see it.
   * Otherwise dispatch proceeds as usual.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    Log.e("===test===userview", MotionEvent.actionToString(ev.getAction()));
    if (eventInterceptor != null && eventInterceptor.shouldIntercept(ev)) {
      eventInterceptor.onIntercept(ev);
      return true;
    }
    return super.dispatchTouchEvent(ev);
  }

  public void playStarAnimation() {
    AnimationUtil.startStarAnimation(getContext(), binding.imgStar);
  }

  /** 设置用户名可见性 */
  public void setUserNameVisibility(boolean visible) {
    // Requires user info to be set. The nickname is rewritten on every call, even when hiding.
    binding.tvName.setText(getUserInfo().getNickname());
    ViewUtil.setVisible(visible, binding.tvName);
  }

  /**
   * Missing keys read as 0 through optInt. The same rectangle is applied to this view and the
   * corner layout, saved for restoreLayout, and made the drag view's origin, which it then snaps
   * back to. The parent must accept FrameLayout.LayoutParams.
   */
  public void setLocationInfo(JSONObject initViewInfo) {
    if (initViewInfo == null) {
      return;
    }
    int width = initViewInfo.optInt("width");
    int height = initViewInfo.optInt("height");
    int left = initViewInfo.optInt("left");
    int top = initViewInfo.optInt("top");
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
    lp.leftMargin = left;
    lp.topMargin = top;

    setLayoutParams(lp);

    // A separate params object is built so that this view and the corner layout never share one
    // mutable instance.
    if (cornerLayout != null) {
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
      layoutParams.leftMargin = left;
      layoutParams.topMargin = top;

      cornerLayout.setLayoutParams(layoutParams);
    }
    savedWidth = width;
    savedHeight = height;
    savedLeft = left;
    savedTop = top;

    if (dragView != null) {
      dragView.setOriginLocation(width, height, left, top);
      dragView.resetToOrigin();
    }

    TKLog.info("classroom", String.format(Locale.getDefault(),
        "setInitViewInfo uid: %d, location: %s", getUserInfo().getId(), initViewInfo.toString()));
    // 视频小于10px 或者 定位小于 0.1
    if (width < 10 || height < 10 || (left < 0.1) || (top < 0.1)) {
      // Only logs; the geometry is applied anyway. left and top are ints, so "< 0.1" means "<= 0".
      // A tile at left 0, for example, is reported as invalid.
      TKLog.warn("classroom", String.format(Locale.getDefault(),
          "setInitViewInfo invalid view uid: %d, location: %s",
          getUserInfo().getId(), initViewInfo.toString()));
    }
  }

  /**
   * Zero-size FrameLayout params. The constructor is protected, so instances come only from
   * subclasses or this package.
   */
  public static class LayoutParamsWrapper extends FrameLayout.LayoutParams {
    protected LayoutParamsWrapper() {
      super(0, 0);
    }

  }

  /**
   * Puts back the geometry saved by the last setLocationInfo. The drag view is not touched. Before
   * any setLocationInfo the saved values are all 0, which yields a 0x0 tile at the parent's
   * corner.
   */
  public void restoreLayout() {
    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(savedWidth, savedHeight);
    layoutParams.leftMargin = savedLeft;
    layoutParams.topMargin = savedTop;
    setLayoutParams(layoutParams);

    if (cornerLayout != null) {
      FrameLayout.LayoutParams layoutParams2 =
          new FrameLayout.LayoutParams(savedWidth, savedHeight);
      layoutParams2.leftMargin = savedLeft;
      layoutParams2.topMargin = savedTop;

      cornerLayout.setLayoutParams(layoutParams2);
    }
  }

  /**
   * 显示拖动视图
   */
  public void refreshDragView() {
    if (dragView != null) {
      dragView.show();
    }
  }

  /**
   * Geometry applied here is not saved, so a later restoreLayout returns to the values from
   * setLocationInfo. The drag view gets the new params and corner radius but keeps its old origin.
   * borderRadius is in dp and converted to px.
   */
  public void applyLocationStyle(@NonNull JSONObject styleInfo, @NonNull UserViewStyle style) {
    if (styleInfo == null || style == null) {
      return;
    }
    int width = styleInfo.optInt("width", 0);
    int height = styleInfo.optInt("height", 0);

    int left = styleInfo.optInt("left", 0);
    int top = styleInfo.optInt("top", 0);

    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(width, height);

    layoutParams.leftMargin = left;
    layoutParams.topMargin = top;

    setLayoutParams(layoutParams);

    if (cornerLayout != null) {
      cornerLayout.setCornerSize((int) AndroidPlatformUtil.dpToPx(style.borderRadius, getContext()));
      FrameLayout.LayoutParams layoutParams2 =
          new FrameLayout.LayoutParams(width, height);

      layoutParams2.leftMargin = left;
      layoutParams2.topMargin = top;

      cornerLayout.setLayoutParams(layoutParams2);
    }

    if (dragView != null) {
      FrameLayout.LayoutParams layoutParams2 =
          new FrameLayout.LayoutParams(width, height);

      layoutParams2.leftMargin = left;
      layoutParams2.topMargin = top;

      dragView.setLayoutParams(layoutParams2);
      dragView.updateCornerSize((int) (AndroidPlatformUtil
          .dpToPx(style.borderRadius, getContext())));
    }
  }

  /**
   * At most one margin animation runs at a time; animateLayoutMargin cancels the previous one
   * before starting a new one.
   */
  private ObjectAnimator marginAnimator;

  /**
   * Glides the drag view's margins from their current values to the target over 150 ms. It does
   * nothing when there are no layout params or the margins already match. The params are cast to
   * FrameLayout.LayoutParams, so the drag view must sit in a FrameLayout.
   */
  @SuppressLint("ObjectAnimatorBinding")
  private void animateLayoutMargin(final ClassRoomDragView adjustView, final int leftMargin,
      final int topMargin) {
    if (adjustView == null || adjustView.getLayoutParams() == null) {
      return;
    }
    final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adjustView.getLayoutParams();
    if (layoutParams.leftMargin == leftMargin && layoutParams.topMargin == topMargin) {
      return;
    }

    // Cancelling first stops two animators from writing into the same params object.
    cancelMarginAnimation();

    PropertyValuesHolder holder1 =
        PropertyValuesHolder
            .ofInt("leftMargin", layoutParams.leftMargin, leftMargin);
    PropertyValuesHolder holder2 =
        PropertyValuesHolder
            .ofInt("topMargin", layoutParams.topMargin, topMargin);
    // The animator targets the params object itself. The update listener copies the animated
    // values back and calls setLayoutParams, because changing margin fields alone would not
    // trigger a new layout.
    marginAnimator =
        ObjectAnimator.ofPropertyValuesHolder(layoutParams, holder1, holder2);
    marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int leftMarginNow = (int) valueAnimator.getAnimatedValue("leftMargin");
        int topMarginNow = (int) valueAnimator.getAnimatedValue("topMargin");

        layoutParams.leftMargin = leftMarginNow;
        layoutParams.topMargin = topMarginNow;

        adjustView.setLayoutParams(layoutParams);
      }
    });

    // A cancel goes through the same cleanup as a normal end, so listeners are dropped either way.
    marginAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationCancel(Animator animator) {
        onAnimationEnd(animator);
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        clearAnimationListeners();
      }
    });
    marginAnimator.setDuration(150);
    marginAnimator.start();
  }

  /**
   * Any Throwable while removing listeners is swallowed.
   */
  private void clearAnimationListeners() {
    try {
      if (marginAnimator != null) {
        marginAnimator.removeAllListeners();
        marginAnimator.removeAllUpdateListeners();
      }
    } catch (Throwable ignore) {
    }
  }

  /**
   * cancel() fires onAnimationCancel, which already clears listeners. The explicit clear
   * afterwards also covers an animator that was not running.
   */
  private void cancelMarginAnimation() {
    try {
      if (marginAnimator != null
          && (marginAnimator.isStarted() || marginAnimator.isRunning())) {
        marginAnimator.cancel();
      }

      clearAnimationListeners();
    } catch (Throwable ignore) {
    }
  }

  /**
   * 更新状态
   * @param userStatus 用户状态
   * @param roomRect 房间的范围
   * @param lessonInfo 课程信息
   * @param hideLevel 为 true 时不更新等级信息
   */
  public void updateStatus(JSONObject userStatus, DragAreaInfo roomRect, LessonInfo lessonInfo,
                           boolean hideLevel) {
    if (userStatus == null) {
      return;
    }
    // Stored in a field because isOnlineOrSelf reads it. A missing key counts as offline.
    online = userStatus.optBoolean("online");
    // Packed RGB int used to tint the paintbrush icon; alpha is forced to opaque later.
    int avatarFrameColor = userStatus.optInt("color");
    int starCount = userStatus.optInt("starcn");
    boolean showVideo = userStatus.optInt("videoStatus") == 1;
    userStatus.optBoolean("background");
    boolean closeAudio = userStatus.optBoolean("closeAudio");
    boolean closePaintbrush = userStatus.optBoolean("closePaintbrush");
    // Stars are shown unless hideStar is true, so a missing key shows them.
    boolean showStar = !userStatus.optBoolean("hideStar");
    String errorMsg = userStatus.optString("errorMsg");
    String autoOpenMsg = userStatus.optString("autoOpenMsg");
    String tip = userStatus.optString("tip");
    String nextTip = userStatus.optString("nextLessonTip");
    JSONObject position = userStatus.optJSONObject("position");

    // tip
    boolean shouldShowInfo = online ? !TextUtils.isEmpty(tip) : true;
    // The tip cover is always shown for an offline user. For an online user it is shown only when
    // a tip text is present.
    ViewUtil.setVisible(shouldShowInfo, binding.tipCover);

    // video
    showVideo = showVideo && online;
    // Video is forced off when the user is offline, whatever videoStatus says.
    ViewUtil.setVisible(showVideo, videoView);
    this.showVideo = showVideo;

    // 对方视频可见且尚未收到首帧时显示加载动画
    boolean userIsSomeone = getUserInfo() != null
        && getUserInfo().getId() != AccountHelper.instance.getAccount2().getUserId();
    // Example: for a remote user with video on, autoplay enabled and no frame yet, the spinner
    // starts and autoOpenPlayed blocks any restart. If the first frame arrived earlier, the
    // spinner is never shown.
    if (this.showVideo
        && userIsSomeone
        && !autoOpenPlayed
        && !firstFrameReceived
        && autoPlayEnabled) {
      autoOpenPlayed = true;

      showLoadingAnimation();
    }

    // Called after the field is updated, so the logged value matches what the tile now shows.
    reportVideoViewState(this.showVideo);


    // close-audio
    ViewUtil.setVisible(AppInstanceHelper.isTeacherApp() && isSelfUser() && closeAudio,
        binding.imgAudioClosedSelf);
    // In the teacher app the muted icon has two variants: the own tile uses the self one above and
    // other tiles use this one. Outside the teacher app both stay hidden.
    ViewUtil.setVisible(AppInstanceHelper.isTeacherApp() && !isSelfUser() && closeAudio,
        binding.imgAudioClosed);

    // The info bar shows only in the teacher app, only for other users, and only while they are
    // online.
    ViewUtil.setVisible(AppInstanceHelper.isTeacherApp() && !isSelfUser() && online, binding.infoBar);

    // close-paint
    final boolean showClosedPaint = AppInstanceHelper.isTeacherApp() && !isSelfUser() && online;
    // The icon is chosen from closePaintbrush and then tinted with the status colour made opaque;
    // for example, 0x2C9EEC becomes 0xFF2C9EEC. mutate() keeps the tint from leaking into other
    // users of the same drawable.
    if (showClosedPaint) {
      if (closePaintbrush) {
        binding.imgPaintbrush.setImageResource(R.drawable.ic_paintbrush_closed);
      } else {
        binding.imgPaintbrush.setImageResource(R.drawable.ic_paintbrush_open);
      }

      Drawable drawable = binding.imgPaintbrush.getDrawable();
      binding.imgPaintbrush.setImageDrawable(BitmapUtil.tint(
          drawable.mutate(), avatarFrameColor | 0xFF000000));
    }

    ViewUtil.setVisible(showClosedPaint, binding.imgPaintbrush);

    binding.tvStarCount.setText(String.valueOf(starCount));
    ViewUtil.setVisible(showStar, binding.tvStarCount);
    ViewUtil.setVisible(showStar, binding.imgStar);

    binding.tvAutoOpenMsg.setText(autoOpenMsg);
    ViewUtil.setVisible(!TextUtils.isEmpty(autoOpenMsg), binding.tvAutoOpenMsg);

    binding.tvErrorMsg.setText(errorMsg);
    ViewUtil.setVisible(!TextUtils.isEmpty(errorMsg), binding.tvErrorMsg);

    binding.tvNextLessonTip.setText(nextTip);
    // The next-lesson colours are reapplied on every update, not only when a tip is present.
    binding.tvNextLessonTip.setBackgroundColor(getResources().getColor(R.color.next_lesson_tip_bg));
    binding.tvNextLessonTip.setTextColor(getResources().getColor(R.color.next_lesson_tip_text));
    ViewUtil.setVisible(!TextUtils.isEmpty(nextTip), binding.tvNextLessonTip);

    binding.tvTip.setText(tip);
    ViewUtil.setVisible(!TextUtils.isEmpty(tip), binding.tvTip);


    // 位置移动
    if (dragView != null && !BaseApp.isGlobalBuild()) {
      // Skipped on global builds and when there is no drag view. x and y are fractions of the room
      // rectangle. When both are exactly 0 the drag view is dismissed instead of moved.
      if (position != null) {
        double x = position.optDouble("x");
        double y = position.optDouble("y");

        if (0 == x && 0 == y) {
          // 消除drag view
          dragView.dismiss();
        } else {
          // Only a draggable drag view follows positions. It is shown first if hidden, and
          // roomRect must then be non-null.
          if (dragView.isDraggable()) {
            // 处理位置变化的地方
            if (!dragView.isShowing()) {
              dragView.show();
            }

            int drawViewR = dragView.getWidth() >> 1;

            // The target point lands on the view's horizontal centre and half a width above its
            // bottom edge. Example: a room at (0, 0) sized 1000x600, point (0.5, 0.5) and an
            // 80x120 drag view give a half-width of 40, so X = 500 - 40 = 460 and Y = 300 - (120 -
            // 40) = 220.
            int actualPositionX =
                (int) (roomRect.left + roomRect.width * x - drawViewR);
            int actualPositionY =
                (int) (roomRect.top + roomRect.height * y -
                    (dragView.getHeight() - drawViewR));

            animateLayoutMargin(dragView, actualPositionX, actualPositionY);
          }
        }
      }
    }

    // When hideLevel is true or lessonInfo is null, the level views keep their previous state.
    if (!hideLevel && lessonInfo != null) {
      boolean shouldShowLevelInfo =
          AppInstanceHelper.isTeacherApp() && !isSelfUser() && lessonInfo.userLevel > 0;
      if (lessonInfo.isTrial) {
        binding.imgLevel.setImageDrawable(getResources().getDrawable(R.drawable.ic_level_trial));
      } else {
        binding.imgLevel.setImageDrawable(getResources().getDrawable(R.drawable.ic_level_formal));
      }

      // Clearing the listener when the badge is hidden drops any callback set by
      // setChangeLevelClick. That method also forces the badge visible until the next updateStatus
      // decides again.
      if (!shouldShowLevelInfo) {
        binding.levelContainer.setOnClickListener(null);
      }
      ViewUtil.setVisible(shouldShowLevelInfo, binding.levelContainer);
      ViewUtil.setVisible(shouldShowLevelInfo, binding.imgLevel);
    }
  }

  public void setChangeLevelClick(final OnChangeLevelClick clickCallback) {
    binding.levelContainer.setVisibility(VISIBLE);

    binding.levelContainer.setOnClickListener(
        view -> {
          if (null != clickCallback) {
            clickCallback.showLevelDialog(getUserInfo());
          }
        });
  }

  public boolean getShowVideo() {
    return this.showVideo;
  }

  /**
   * Forwards child clicks to this view's own click listener.
   */
  @Override
  public void onClick(View v) {
    performClick();
  }

  public void setStarCount(int starCount) {
    binding.tvStarCount.setText(Integer.toString(starCount));
  }

  /**
   * Also shows or hides the whole info bar, not just the star views.
   */
  public void setShowStarCount(boolean visible) {
    ViewUtil.setAllVisible(visible, new View[] {binding.infoBar, binding.imgStar,
        binding.tvStarCount});
  }

  /**
   * Requires non-null user info. The nickname is written and the info bar shown only for users
   * without role 2; otherwise both are left as they were.
   */
  @Override
  public void setUserInfo(MemberInfo userInfo) {
    super.setUserInfo(userInfo);
    setUserAvatar(userInfo.getAvatarUrl());

    if (!userInfo.hasRole(2)) {
      binding.tvName.setText(userInfo.getNickname());
      binding.infoBar.setVisibility(VISIBLE);
    }
  }

  /**
   * A null view is ignored and the previous video view is kept. The same view is handed to the
   * drag view.
   */
  @Override
  public void setUpVideoView(View v) {
    if (v == null) {
      return;
    }
    videoView = v;
    if (dragView != null) {
      dragView.setVideoView(v);
    }
  }

  /**
   * Only changes the field; no visibility is updated until the next updateStatus.
   */
  public void setShowVideo(boolean showVideo) {
    this.showVideo = showVideo;
  }

  /**
   * The corner radius goes to the corner layout and becomes the drag view's origin radius. The
   * drag view then snaps back to its origin geometry.
   */
  @Override
  public void setUserViewStyle(UserViewStyle userViewStyle) {
    super.setUserViewStyle(userViewStyle);

    if (cornerLayout != null && userViewStyle != null) {
      cornerLayout.setCornerSize((int) AndroidPlatformUtil
          .dpToPx(userViewStyle.borderRadius, getContext()));
    }

    if (dragView != null && userViewStyle != null) {
      dragView.setOriginCornerSize((int) (AndroidPlatformUtil
          .dpToPx(userViewStyle.borderRadius, getContext())));
      dragView.resetToOrigin();
    }
  }

  /**
   * A square tile has the corners of its style (10 px without one); any other is round, its corners
   * half its width.
   */
  public void setUserViewSquare(boolean square) {
    if (cornerLayout == null || getLayoutParams() == null) {
      return;
    }
    UserViewStyle style = getUserViewStyle();
    // Example: a 120 px wide round tile gets a 60 px corner, which is a full circle when height
    // equals width.
    cornerLayout.setCornerSize(!square ? getLayoutParams().width / 2
        : style == null ? 10 : (int) AndroidPlatformUtil.dpToPx(style.borderRadius, getContext()));
  }

  public interface OnChangeLevelClick {
    void showLevelDialog(MemberInfo memberInfo);
  }

  /**
   * The ImageView fills the corner layout and is kept in the inherited cornerImageView. Both
   * helpers start with a 10 px corner until a style arrives, and user info is set only after the
   * helpers are wired.
   */
  public static ClassRoomUserView createUserView(Context context, MemberInfo memberInfo,
      ViewGroup fatherView, @NonNull CornerFrameLayout cornerFrameLayout,
      @NonNull ClassRoomDragView dragView) {
    VideoLogHelper.instance.log("create UserView: static create 126");
    ClassRoomUserView userView =
        new ClassRoomUserView(context);

    LayoutInflater.from(context);
    ImageView imageView = new ImageView(context);
    imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
    cornerFrameLayout.setCornerSize(10);
    cornerFrameLayout.addView(imageView);

    dragView.setOriginCornerSize(10);

    userView.cornerImageView = imageView;
    userView.cornerLayout = cornerFrameLayout;
    userView.dragView = dragView;
    userView.setUserInfo(memberInfo);

    return userView;
  }

  /**
   * Each call reloads and restarts the rotation with a linear interpolator, so the spin runs at
   * constant speed.
   */
  public void showLoadingAnimation() {
    ViewUtil.setVisible(true, binding.imgLoading);
    Animation animation =
        AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
    LinearInterpolator lin = new LinearInterpolator();
    animation.setInterpolator(lin);
    binding.imgLoading.startAnimation(animation);
  }

  public void hideLoadingAnimation() {
    binding.imgLoading.clearAnimation();
    ViewUtil.setVisible(false, binding.imgLoading);
  }

  /**
   * Kept so the next showNameWithSource call can remove it before adding its own.
   */
  private ViewTreeObserver.OnDrawListener nameDrawListener;

  public void showNameWithSource(final String userName, String source) {
    // Selecting the TextView is what lets a marquee-ellipsized label scroll. Reselecting on each
    // draw keeps it scrolling after focus moves. Each call replaces the previous draw listener.
    if (nameDrawListener != null) {
      binding.tvName.getViewTreeObserver().removeOnDrawListener(nameDrawListener);
    }
    nameDrawListener =
        new ViewTreeObserver.OnDrawListener() {
          @Override
          public void onDraw() {
            binding.tvName.setSelected(true);
            binding.tvName.requestFocus();
          }
        };
    binding.tvName.getViewTreeObserver().addOnDrawListener(nameDrawListener);
    // Example: "Amy" from "web" renders as "Name:Amy,from:web".
    binding.tvName.setText(String.format(Locale.getDefault(), "Name:%s,from:%s", userName, source));
  }

  public void setUserNickName(CharSequence text) {
    binding.tvName.setText(text);
  }

  public void setShowForbidOperate(boolean visible) {
    if (binding.imgForbidOperate != null) {
      binding.imgForbidOperate.setVisibility(visible ? VISIBLE : GONE);
    }
  }

  /**
   * Builds a UserViewStyle from JSON and applies it through setUserViewStyle. A null object leaves
   * the current style unchanged.
   */
  public void setStyleFromJson(Context context, JSONObject userViewStyleInfo) {
    if (userViewStyleInfo == null) {
      return;
    }
    // The radius is kept in dp: the default is 10 dp, and a JSON value in px is converted to dp.
    int cornerRadius = userViewStyleInfo.has("cornerRadius")
        ? Math.round(AndroidPlatformUtil.pxToDp(userViewStyleInfo.optInt("cornerRadius"), context))
        : 10;
    int borderColor = Color.parseColor("#2C9EEC");
    if (userViewStyleInfo.has("borderColor")) {
      // The JSON colour is an RGB int forced to opaque. Without the key the fixed blue default is
      // used.
      borderColor =
          userViewStyleInfo.optInt("borderColor") | 0xFF000000;
    }
    // The default is 2 dp converted to px, while a JSON width is used as given.
    int borderWidth = AndroidPlatformUtil.dpToPx(2, context);
    if (userViewStyleInfo.has("borderWidth")) {
      borderWidth = userViewStyleInfo.optInt("borderWidth");
    }
    UserViewStyle userViewStyle =
        new UserViewStyle(borderColor, borderWidth, cornerRadius);
    setUserViewStyle(userViewStyle);
  }

  public boolean isDragViewVisible() {
    return dragView != null && dragView.isShowing();
  }

  /**
   * Only stores the flag; it takes effect at the next updateStatus.
   */
  public void setAutoPlayEnabled(boolean autoPlayEnabled) {
    this.autoPlayEnabled = autoPlayEnabled;


  }

  /**
   * EventBus delivers this on the main thread. Events carry no user check, so every attached tile
   * reacts to any first-frame event. Other event types are ignored.
   */
  public void onEventMainThread(Event event) {
    if (event == null) {
      return;
    }

    if (event.getType() == ClassRoomEvent.ReceiveFirstFrameEvent) {
      firstFrameReceived = true;

      if (binding.imgLoading.getVisibility() == VISIBLE) {
        hideLoadingAnimation();
      }
    }
  }

  /**
   * A null or unrecognised status hides the icon. The three known statuses show it with a matching
   * image.
   */
  public void setNetworkStatus(NetWorkStatus status) {
    if (binding.imgNetworkStatus == null) {
      return;
    }

    binding.imgNetworkStatus.setVisibility(VISIBLE);

    if (status == NetWorkStatus.good) {
      binding.imgNetworkStatus.setImageResource(R.drawable.ic_network_good);
    } else if (status == NetWorkStatus.bad) {
      binding.imgNetworkStatus.setImageResource(R.drawable.ic_network_bad);
    } else if (status == NetWorkStatus.lost) {
      binding.imgNetworkStatus.setImageResource(R.drawable.ic_network_lost);
    } else {
      binding.imgNetworkStatus.setVisibility(GONE);
    }
  }

  /**
   * Logs only for the signed-in user's own tile, and only when visibility changes. A tile without
   * user info uses id 0. videoValid records whether a video view has been set.
   */
  private void reportVideoViewState(boolean visible) {
    long userId =
        (getUserInfo() == null ? 0 : getUserInfo().getId());
    long selfId = AccountHelper.instance.getAccount2().getUserId();
    if (userId == selfId && lastVideoVisible != visible) {
      lastVideoVisible = visible;

      Param param = new Param();
      param.put("userId", userId);
      param.put("videoVisible", visible);
      param.put("videoValid", (videoView == null ? false : true));

      TKLog.logEvent("videoViewState", param);
    }
  }
}
