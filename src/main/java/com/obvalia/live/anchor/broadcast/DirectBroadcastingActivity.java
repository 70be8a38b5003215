/*
 * Runs the host side of a live room: it builds a camera surface wrapped in a recorder, starts the
 * preview once the push channel is ready, and starts pushing when the host taps the start button.
 * The start button appears only after the preview is ready and the room has been entered,
 * whichever happens last; previewPlaceholderRemoved and the room's entered flag link the two
 * paths. Recorder status and info callbacks drive a status line, error dialogs and error reports
 * sent through broadcastingManager. Sharing a white board runs from a picture picker or a
 * courseware page, through an optional upload, to a draw-state request on the view model, and only
 * on success to updateWhiteBoard. The static lastDestroyTimeMillis holds each new preview until at
 * least 2000 ms after the previous instance was destroyed.
 */
package com.obvalia.live.anchor.broadcast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.picture.local.SelectLocalPicturesActivity;
import cn.obvalia.picture.model.SelectLocalPictureOption;
import cn.obvalia.picture.model.SelectRemotePictureOption;
import cn.obvalia.picture.remote.SelectRemotePicturesActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.voice.VoiceNotifyViewController;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.InnerPhoto;
import com.obvalia.live.anchor.R;
import com.obvalia.live.anchor.broadcast.model.LiveSurfaceView;
import com.obvalia.live.anchor.broadcast.model.NERecorder;
import com.obvalia.live.common.model.Channel;
import com.obvalia.live.common.model.LivecastEventType;
import com.obvalia.live.common.model.Question;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.live.common.roombase.DirectBroadcastingBaseActivity;
import com.obvalia.live.common.roombase.model.OnUploadLoadPicture;
import com.obvalia.live.common.roombase.viewmodel.DirectBroadcastingViewModel;
import com.obvalia.live.common.roombase.viewmodel.OnSetWhiteBoardPoint;
import com.obvalia.live.common.roombase.widget.LiveCastWhiteBoardControllerView;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.baseui.widgets.RedPointNumberView;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.SPUtil;
import com.obvalia.utils.bitmap.BitmapUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ARouter route lets this screen be opened by its path string; the two recorder listener
 * interfaces receive callbacks once registerListeners has attached this activity to the recorder.
 */
@Route(
        path = "/livecast/directbroadcasting/anchor",
        group = "anchor",
        name = "直播间：主播"
)
public class DirectBroadcastingActivity extends DirectBroadcastingBaseActivity
        implements DirectBroadcastingRecorder.OnRecorderInfoListener,
        DirectBroadcastingRecorder.OnStatusChangeListener {

    /**
     * Created in initViews as an NERecorder over surfaceView and set to null in onDestroy, so
     * callers that can run outside that span check it for null first.
     */
    private DirectBroadcastingRecorder recorder;
    private LiveSurfaceView surfaceView;
    private RedPointNumberView questionBadge;

    private ImageButton switchCameraButton;
    private ImageButton whiteBoardButton;
    private TextView startBroadcastButton;
    private TextView statusText;

    private ImageView coverImage;
    private ImageView previewPlaceholder;
    private ImageView whiteBoardPromptImage;
    /**
     * Static, so it outlives the instance that set it; onDestroy writes it last and
     * onChannelChanged reads it to work out the preview delay.
     */
    private static long lastDestroyTimeMillis = 0;

    /**
     * Set by onPreviewReady; onRoomEnter reads it so the start button appears whether the preview
     * or the room entry finishes second.
     */
    private boolean previewPlaceholderRemoved = false;
    /**
     * True only while the keyboard is the reason the start button is hidden, so closing the
     * keyboard never shows a button that was hidden for another reason.
     */
    private boolean hiddenByKeyboard;
    /**
     * Limits the "BadNetwork" report to one per activity instance, however many bad-network infos
     * the recorder sends.
     */
    private boolean badNetworkReported = false;

    /**
     * A single shared instance, so showStatusMessage can cancel a pending hide with
     * removeCallbacks before it posts a new one.
     */
    private final Runnable hideStatusRunnable = new Runnable() {
        @Override
        public void run() {
            statusText.setVisibility(View.GONE);
        }
    };

    /**
     * Zero-based index into the courseware photos. The page buttons, the remote picker result and
     * room info updates change it, and showWhiteBoardPage clamps it before use.
     */
    private int whiteBoardPageIndex = 0;

    /**
     * True only when courseware exists and holds at least one photo; an empty photo list counts as
     * no courseware.
     */
    private boolean hasCourseWare(RoomInfo info) {
        return info.getCourseWare() != null && !info.getCourseWare().getPhotos().isEmpty();
    }

    /**
     * The question list is refreshed only while its panel is visible, but the badge always takes
     * the count passed in.
     */
    @Override
    public void onNewQuestion(int questionCount) {
        if (questionPanel.getVisibility() == View.VISIBLE) {
            questionList.refresh();
        }
        questionBadge.setData(questionCount);
    }

    /**
     * Matches the chosen title text against the two titles built in toggleWhiteBoard.
     * canSendMessage is the value captured when the sheet opened, so picking that item flips it,
     * and any other text does nothing.
     */
    private void onActionSheetItemSelected(String canSendMessageTitle, boolean canSendMessage, String shareWhiteBoard, String selected) {
        if (selected.equals(canSendMessageTitle)) {
            setCommentsVisible(!canSendMessage);
        } else if (selected.equals(shareWhiteBoard)) {
            prepareShare();
        }
    }

    /**
     * Stops the broadcast before leaving. It calls the superclass onBackPressed directly, which
     * skips this class's override, so the confirmation dialog does not open again. A "no" answer
     * leaves the screen as it is.
     */
    private void onExitConfirmed(boolean yesPressed) {
        if (yesPressed) {
            broadcastingManager.stopBroadcasting(broadcastingRoom);
            DirectBroadcastingActivity.super.onBackPressed();
        }
    }

    /**
     * Runs 500 ms after startPreview. The start button is shown here only if the room is already
     * entered; otherwise onRoomEnter shows it later. Taking the placeholder image out of its
     * parent uncovers the camera surface.
     */
    private void onPreviewReady() {
        if (broadcastingRoom != null && broadcastingRoom.isEntered()) {
            this.startBroadcastButton.setVisibility(View.VISIBLE);
        }

        ViewGroup parent = (ViewGroup) previewPlaceholder.getParent();
        if (parent != null) {
            parent.removeView(previewPlaceholder);
        }
        previewPlaceholderRemoved = true;
    }

    /**
     * Closes the screen whatever the dialog returns; the error dialog cannot be cancelled, so this
     * is its only way out.
     */
    private void onErrorDialogConfirmed(boolean confirmed) {
        finish();
    }

    /**
     * Runs from a delayed post, so the activity may already be destroyed and recorder null by
     * then; in that case nothing is started or scheduled.
     */
    private void startPreviewDelayed() {
        if (recorder == null) {
            return;
        }

        recorder.startPreview();

        getMRootView().postDelayed(this::onPreviewReady, 500);
    }

    /**
     * Clamps the index to the range 0 to size minus 1 before it is used. For example, 3 photos and
     * index 5 give index 2 and the label "3 / 3" in viewerCountView. With resetWhiteBoard true,
     * the index is saved through the view model and that page's URL is shared; with false, only
     * the label changes.
     */
    private void showWhiteBoardPage(boolean resetWhiteBoard) {
        if (mRoomInfo.getCourseWare() == null || mRoomInfo.getCourseWare().getPhotos().isEmpty()) {
            return;
        }
        ArrayList<InnerPhoto> photos = mRoomInfo.getCourseWare().getPhotos();
        if (whiteBoardPageIndex >= photos.size()) {
            whiteBoardPageIndex = photos.size() - 1;
        } else if (whiteBoardPageIndex < 0) {
            whiteBoardPageIndex = 0;
        }
        viewerCountView.setText((whiteBoardPageIndex + 1) + " / " + photos.size());

        if (resetWhiteBoard) {
            mViewModel.setCoursewareIndex(mRoomInfo.getRoomId(), whiteBoardPageIndex);
            shareWhiteBoardPicture(photos.get(whiteBoardPageIndex).getUrl());
        }
    }

    /**
     * Sends the picture, or null to clear the board, with the next state sequence number from
     * broadcastingRoom. The local board changes only in onSuccess, after the request succeeds, and
     * the HUD is dismissed on both outcomes. The analytics event fires only for a non-empty
     * picture.
     */
    private void shareWhiteBoardPicture(final String picture) {
        XCProgressHUD.show(this);
        DirectBroadcastingViewModel viewModel = (DirectBroadcastingViewModel) mViewModel;
        viewModel.setWhiteboardDrawState(broadcastingRoom.getRoomInfo().getRoomId(), null, null, picture, broadcastingRoom.popWhiteBoardStateSequence(), new OnSetWhiteBoardPoint() {
            @Override
            public void onFailure(String error) {
                XCProgressHUD.dismiss(DirectBroadcastingActivity.this);
                RendavelToastUtils.INSTANCE.showToast(error);
            }

            @Override
            public void onSuccess() {
                XCProgressHUD.dismiss(DirectBroadcastingActivity.this);
                updateWhiteBoard(picture);
                if (!TextUtils.isEmpty(picture)) {
                    UMAnalyticsHelper.reportEvent(DirectBroadcastingActivity.this, "tab_live_cast_anchor", "成功分享图片白板");
                }
            }
        });
    }

    /**
     * Stores the flag in the inherited canSendMessage field before setListVisible applies it;
     * analytics are reported only when comments are hidden.
     */
    private void setCommentsVisible(boolean canSendMessage) {
        this.canSendMessage = canSendMessage;
        if (!canSendMessage) {
            UMAnalyticsHelper.reportEvent(DirectBroadcastingActivity.this, "tab_live_cast_anchor", "点击隐藏评论");
        }
        setListVisible(canSendMessage);
    }

    /**
     * Cancels any pending hide first, so a 3000 ms timer left from an earlier message cannot hide
     * this one early. With autoHide false, the text stays until another call hides it.
     */
    private void showStatusMessage(int id, boolean autoHide) {
        statusText.setText(id);
        statusText.setVisibility(View.VISIBLE);
        statusText.removeCallbacks(hideStatusRunnable);
        if (autoHide) {
            statusText.postDelayed(hideStatusRunnable, 3000);
        }
    }

    /**
     * handleClickId runs first, so the base class and the analytics in handleClickId see the click
     * before the broadcast starts.
     */
    @SensorsDataInstrumented
    private void onStartBroadcastClick(View view) {
        handleClickId(R.id.U);
        startBroadcast();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSwitchCameraClick(View view) {
        handleClickId(R.id.E);
        if (recorder != null) {
            recorder.switchCamera();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * An empty white board URL means nothing is shared yet. Without courseware, the local picker
     * opens for one picture with a blank-board option, and onActivityResult handles request 1000;
     * with courseware, the current page is shared again. A non-empty URL leads to the clear
     * branch.
     */
    @SensorsDataInstrumented
    private void onWhiteBoardClick(View view) {
        if (TextUtils.isEmpty(broadcastingRoom.getWhiteBoardUrl())) {
            UMAnalyticsHelper.reportEvent(this, "tab_live_cast_anchor", "点击分享图片白板");
            if (!hasCourseWare(mRoomInfo)) {
                SelectLocalPictureOption option = new SelectLocalPictureOption();
                option.mSelectCount = 1;
                option.bNeedBlankWhiteBoard = true;
                SelectLocalPicturesActivity.start(this, option, 1000);
            } else {
                showWhiteBoardPage(true);
            }
        } else {
            // an already shared white board is cleared
            shareWhiteBoardPicture(null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Returns after a toast if the push channel is not ready yet, leaving the button visible for
     * another try. On success the manager and the recorder both start, and the button is hidden.
     */
    void startBroadcast() {
        if (!broadcastingRoom.isPushChannelReady()) {
            RendavelToastUtils.INSTANCE.showToast(R.string.v);
            return;
        }
        VoiceNotifyViewController.getInstance().dismiss();

        broadcastingManager.startBroadcasting(broadcastingRoom);
        if (recorder != null) {
            recorder.start();
        }
        this.startBroadcastButton.setVisibility(View.GONE);
    }

    /**
     * Returns "unknown" until initViews has created the surface.
     */
    @Override
    protected String getRoomType() {
        return surfaceView == null ? "unknown" : surfaceView.getSDKVersion();
    }

    /**
     * Builds a two-item action sheet: share white board, plus a comment toggle whose title depends
     * on the current canSendMessage. The sheet is 178 dp wide and sits at the bottom end, 70 dp
     * above the bottom and 10 dp from the right.
     */
    @Override
    public void toggleWhiteBoard() {
        // Captured before the sheet opens so the selection handler acts on the state that the
        // titles describe.
        final boolean canSendMessage = this.canSendMessage;
        final String shareWhiteBoard = getString(R.string.t);
        String canSendMessageTitle;
        if (canSendMessage) {
            canSendMessageTitle = getString(R.string.g);
        } else {
            canSendMessageTitle = getString(R.string.u);
        }
        ArrayList<String> options = new ArrayList<>();
        options.add(shareWhiteBoard);
        options.add(canSendMessageTitle);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AndroidPlatformUtil.dpToPx(178.0f, this),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.bottomMargin = AndroidPlatformUtil.dpToPx(70.0f, this);
        params.rightMargin = AndroidPlatformUtil.dpToPx(10.0f, this);
        final String finalCanSendMessageTitle = canSendMessageTitle;
        XCActionSheet.show(this, options, true, (s) -> {
            onActionSheetItemSelected(finalCanSendMessageTitle, canSendMessage, shareWhiteBoard, s);
        }, params);
    }

    /**
     * Runs after super, so the badge takes the list's count after the base class has handled the
     * question.
     */
    @Override
    public void onQuestionIgnored(Question question) {
        super.onQuestionIgnored(question);
        questionBadge.setData(questionList.getQuestionCount());
    }

    /**
     * Drawings are cleared before the base class shows the new picture, so strokes from the
     * previous picture do not carry over. The prompt appears for each non-empty picture until the
     * host taps it once, which stores false under the same key in onClick.
     */
    @Override
    protected void updateWhiteBoard(String picture) {
        whiteBoardController.clearDrawings();
        super.updateWhiteBoard(picture);
        if (!TextUtils.isEmpty(picture)) {
            if (SPUtil.getBoolean("show_direct_broadcasting_white_board_prompt", true)) {
                whiteBoardPromptImage.setVisibility(View.VISIBLE);
                if (BaseApp.isAlternateFlavor()) {
                    whiteBoardPromptImage.setImageResource(R.drawable.c);
                } else {
                    whiteBoardPromptImage.setImageResource(R.drawable.b);
                }

            }
        }
    }

    /**
     * Only the error status shows a dialog. Other statuses just set the status line: connecting
     * shows a message that stays, recording hides it, and any other status hides it only once the
     * room is entered.
     */
    @Override
    public void onStatusChanged(DirectBroadcastingRecorder recorder, DirectBroadcastingRecorder.Status status) {
        LogEx.log("onStatusChanged:" + status.ordinal());

        if (status == DirectBroadcastingRecorder.Status.error) {
            // Error 3 gets its own message id; every other code shares a second id.
            int errorMessageId = recorder.getError() == 3 ? R.string.p : R.string.f;
            // Codes 1 to 5 map to report names; for example, error 4 gives "ErrorAudio". Any other
            // code gives an empty string, so it shows the dialog but sends no report.
            String errorCode = recorder.getError() == 3 ? "ErrorNetwork" : recorder.getError() == 4 ? "ErrorAudio" : recorder.getError() == 5 ? "ErrorVideo" : recorder.getError() == 1 ? "ErrorStart" : recorder.getError() == 2 ? "ErrorEnd" : "";
            if (errorCode.length() > 0) {
                broadcastingManager.hostReportRoomError(broadcastingRoom, errorCode);
            }

            SDAlertDlg.showDlg(getString(errorMessageId), this, (confirmed -> {
                onErrorDialogConfirmed(confirmed);
            })).setCancelable(false).setCancelOnTouchOutside(false);

            // The broadcast is stopped here even though the dialog is still open, and the status
            // message is left up with no auto-hide.
            broadcastingManager.stopBroadcasting(broadcastingRoom);
            showStatusMessage(errorMessageId, false);
        } else if (status == DirectBroadcastingRecorder.Status.connecting) {
            showStatusMessage(R.string.d, false);
        } else if (status == DirectBroadcastingRecorder.Status.recording) {
            statusText.setVisibility(View.GONE);
        } else {
            if (broadcastingRoom.isEntered()) {
                statusText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only info code 1 is handled. Each one re-shows the message with a 3000 ms auto-hide, but the
     * report is sent only the first time.
     */
    @Override
    public void onRecorderInfo(DirectBroadcastingRecorder recorder, int what) {
        //网络质量不佳
        if (what == 1) {
            showStatusMessage(R.string.a, true);
            if (!badNetworkReported) {
                broadcastingManager.hostReportRoomError(broadcastingRoom, "BadNetwork");
                badNetworkReported = true;
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.a;
    }

    /**
     * super runs first so the base class binds its shared views; the methods below use these
     * fields without null checks.
     */
    @Override
    protected void getViews() {
        super.getViews();

        startBroadcastButton = (TextView) findViewById(R.id.U);
        switchCameraButton = (ImageButton) findViewById(R.id.E);
        whiteBoardButton = (ImageButton) findViewById(R.id.c);
        previewPlaceholder = (ImageView) findViewById(R.id.s);
        coverImage = (ImageView) findViewById(R.id.m);
        whiteBoardPromptImage = (ImageView) findViewById(R.id.t);
        questionBadge = (RedPointNumberView) findViewById(R.id.Y);
        statusText = (TextView) findViewById(R.id.V);
    }

    /**
     * The full-size surface goes into smallWindowLayout and is wrapped in an NERecorder. The start
     * button stays INVISIBLE until onPreviewReady or onRoomEnter shows it. With immersion, one
     * view and the white board controller are pushed down by the status bar height, the controller
     * by an extra dimension as well.
     */
    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.C).getRootView().setBackgroundColor(ResourcesUtils.getColor(this, R.color.a));
        previewPlaceholder.setImageDrawable(BitmapUtil.getDrawable(this, R.mipmap.b));
        coverImage.setImageDrawable(BitmapUtil.getDrawable(this, R.mipmap.a));

        surfaceView = new LiveSurfaceView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(params);
        smallWindowLayout.addView(surfaceView);
        recorder = new NERecorder(surfaceView);

        startBroadcastButton.setVisibility(View.INVISIBLE);

        if (ImmersionUtil.INSTANCE.isSupportImmersion()) {
            int offset = AndroidPlatformUtil.getStatusBarHeight(this);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.e).getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = offset;
            }

            layoutParams = (FrameLayout.LayoutParams) this.whiteBoardController.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = offset + (int) ResourcesUtils.getDimension(this, R.dimen.a);
            }
        }
    }

    /**
     * Request 1000 comes from the local picker and request 1003 from the remote picker; results
     * that are not RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the first picked picture is used. Local pictures are uploaded first and the
        // returned URL is shared; a non-local picture, used for a blank board, is shared by its
        // path.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            Serializable obj = data.getSerializableExtra("pics");
            if (obj instanceof ArrayList) {
                ArrayList<?> objs = (ArrayList<?>) obj;
                if (objs == null || objs.isEmpty()) {
                    return;
                }

                Picture picture = (Picture) objs.get(0);
                UMAnalyticsHelper.reportEvent(this, "tab_live_cast_anchor", "白板功能使用");
                if (picture.isLocal()) {
                    XCProgressHUD.show(this);
                    broadcastingRoom.uploadWhiteBoardPicture((Picture) objs.get(0), new OnUploadLoadPicture() {
                        @Override
                        public void onUploadPictureFailed(String error) {
                            XCProgressHUD.dismiss(DirectBroadcastingActivity.this);
                            RendavelToastUtils.INSTANCE.showToast(error);
                        }

                        @Override
                        public void onUploadPictureSuccess(String picture) {
                            XCProgressHUD.dismiss(DirectBroadcastingActivity.this);
                            shareWhiteBoardPicture(picture);
                        }
                    });
                } else {
                    UMAnalyticsHelper.reportEvent(this, "tab_live_cast_anchor", "空白白板使用");
                    shareWhiteBoardPicture(picture.getPath());
                }
            }
        } else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            InnerPhoto photo = (InnerPhoto) data.getSerializableExtra("selected_inner_photo");
            int position = data.getIntExtra("selected_inner_photo_position", -1);
            if (position >= 0) {
                whiteBoardPageIndex = position;
                showWhiteBoardPage(true);
            } else {
                if (photo.isLocal()) {
                    XCProgressHUD.show(this);
                    broadcastingRoom.uploadWhiteBoardPicture(new Picture(photo.getUrl()), new OnUploadLoadPicture() {
                        @Override
                        public void onUploadPictureFailed(String error) {
                            XCProgressHUD.dismiss(DirectBroadcastingActivity.this);
                            RendavelToastUtils.INSTANCE.showToast(error);
                        }

                        @Override
                        public void onUploadPictureSuccess(String picture) {
                            XCProgressHUD.dismiss(DirectBroadcastingActivity.this);
                            shareWhiteBoardPicture(picture);
                        }
                    });
                } else {
                    shareWhiteBoardPicture(photo.getUrl());
                }
            }
        }
    }

    /**
     * Leaves right away only when the room is not live and the recorder is not recording.
     * Otherwise a dialog asks first, with Chinese or English title and button text chosen by the
     * system language.
     */
    @Override
    public void onBackPressed() {
        if (broadcastingRoom.getRoomInfo().getStatus() != RoomInfo.Status.kLive &&
                (recorder == null || recorder.getStatus() != DirectBroadcastingRecorder.Status.recording)) {
            DirectBroadcastingActivity.super.onBackPressed();
            return;
        }

        String hint;
        if (AndroidPlatformUtil.isChineseLanguage()) {
            hint = "提示";
        } else {
            hint = "Confirm";
        }
        SDAlertDlg.showDlg(hint, getString(R.string.e), this, (yesPressed) -> {
            onExitConfirmed(yesPressed);
        }).setConfirmText(AndroidPlatformUtil.isChineseLanguage() ? "结束直播" : "End");
    }

    /**
     * Reacts only when the channel becomes ready. It sets the push URL, then waits out what is
     * left of 2000 ms since the last destroy. For example, a destroy at 10000 and now at 10500
     * give a delay of 1500; after 2000 ms or more the delay is 0.
     */
    @Override
    public void onChannelChanged(Channel channel, boolean ready) {
        if (ready) {

            recorder.setUrl(broadcastingRoom.getChannel().getPushUrl());
            long now = System.currentTimeMillis();
            long delay = 0;
            if (now - lastDestroyTimeMillis < 2000) {
                delay = 2000 - (now - lastDestroyTimeMillis);
            }
            getMRootView().postDelayed(this::startPreviewDelayed, delay);
        }
    }

    /**
     * A tap on the prompt image hides it and saves false, so updateWhiteBoard does not show it
     * again; other views go to the base class.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (R.id.t == v.getId()) {
            whiteBoardPromptImage.setVisibility(View.GONE);
            SPUtil.putBoolean("show_direct_broadcasting_white_board_prompt", false);
        } else {
            super.onClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMAnalyticsHelper.reportEvent("tab_live_cast_anchor", "页面进入");
    }

    /**
     * The recorder status is read before destroy, so the event tells whether the host left
     * mid-recording. Listeners are cleared before destroy, so teardown callbacks do not reach this
     * activity. The timestamp is written last for the next instance's preview delay.
     */
    @Override
    protected void onDestroy() {
        if (recorder != null) {
            if (recorder.getStatus() == DirectBroadcastingRecorder.Status.recording) {
                EventBus.getDefault().post(new Event(LivecastEventType.kLiveClosing));
            } else {
                EventBus.getDefault().post(new Event(LivecastEventType.kLiveClosed));
            }
            recorder.setOnRecorderInfoListener(null);
            recorder.setOnStatusChangeListener(null);
            recorder.destroy();
            recorder = null;
        }

        super.onDestroy();
        lastDestroyTimeMillis = System.currentTimeMillis();
    }

    /**
     * Hides the start button only if it was visible and brings it back only if the keyboard was
     * what hid it.
     */
    @Override
    public void onKeyboardStateChange(boolean showing) {
        super.onKeyboardStateChange(showing);

        if (showing) {
            if (this.startBroadcastButton.getVisibility() == View.VISIBLE) {
                hiddenByKeyboard = true;
                this.startBroadcastButton.setVisibility(View.GONE);
            }
        } else {
            if (hiddenByKeyboard) {
                hiddenByKeyboard = false;
                this.startBroadcastButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The recorder follows the activity lifecycle, pausing here and resuming in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (recorder != null) {
            recorder.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (recorder != null) {
            recorder.resume();
        }
    }

    /**
     * The second half of the start-button gate: it shows the button only if onPreviewReady has
     * already run.
     */
    @Override
    public void onRoomEnter() {
        super.onRoomEnter();
        if (previewPlaceholderRemoved) {
            this.startBroadcastButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the error text with no auto-hide and hides the start button, so broadcasting cannot be
     * started from this screen.
     */
    @Override
    public void onRoomEnterError(String error) {
        super.onRoomEnterError(error);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(error);
        startBroadcastButton.setVisibility(View.GONE);
    }

    /**
     * When courseware changes, the server's latest index is taken and the page label is updated
     * with reset false, so nothing is sent back.
     */
    @Override
    public void onRoomInfoUpdate(RoomInfo roomInfo, boolean coursewareUpdate) {
        super.onRoomInfoUpdate(roomInfo, coursewareUpdate);
        if (roomInfo.getStatus() == RoomInfo.Status.kLive) {
            this.startBroadcastButton.setText(R.string.r);
        }
        if (coursewareUpdate && hasCourseWare(roomInfo)) {
            whiteBoardPageIndex = roomInfo.getCourseWare().getLastestWhiteBoardIndex();
            showWhiteBoardPage(false);
        }
    }

    @Override
    public void onRoomKickOut() {

    }

    @Override
    public void onRoomStartDirectBroadcasting(Channel channel) {

    }

    @Override
    public void onRoomStartDirectBroadcastingError(String errorMessage) {

    }

    @Override
    public void onRoomStopDirectBroadcasting() {

    }

    /**
     * While the keyboard is showing, a touch only closes it and is consumed; otherwise the touch
     * passes on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (getMIsKeyboardShowing()) {
            AndroidPlatformUtil.hideSoftInput(this);
            return true;
        }
        return false;
    }

    /**
     * leftTime is in seconds and is divided down to whole minutes. For example, 150 s ongoing
     * shows minutes 2; 45 s ongoing gives 0 minutes, so the title hides; 0 or less shows the other
     * string. A room with time left that is not ongoing also hides the title.
     */
    @Override
    protected void refreshLeftTime() {
        long leftTimeInSeconds = broadcastingRoom.leftTime();
        long leftMinutes = leftTimeInSeconds / 60;
        titleView.setVisibility(View.VISIBLE);
        if (broadcastingRoom.isOnGoing() && leftMinutes > 0) {
            titleView.setText(getString(R.string.o, leftMinutes));
        } else if (leftTimeInSeconds <= 0) {
            titleView.setText(R.string.n);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQuestionAnswered(Question question) {
        super.onQuestionAnswered(question);
        questionBadge.setData(questionList.getQuestionCount());
    }

    /**
     * Returns true only when the base class handled the id; the camera switch event is reported
     * only for ids the base did not handle.
     */
    @Override
    protected boolean handleClickId(int id) {
        if (super.handleClickId(id)) {
            return true;
        }
        if (id == R.id.E) {
            UMAnalyticsHelper.reportEvent(DirectBroadcastingActivity.this, "tab_live_cast_anchor", "点击切换摄像头");
        }
        return false;
    }

    /**
     * Needs recorder and views from getViews and initViews, so it must run after them. The page
     * buttons step the index within bounds and show a toast at either end; board switch opens the
     * remote picker over the courseware (blank and local photos allowed, request 1003) or else the
     * local picker (request 1000).
     */
    @Override
    protected void registerListeners() {
        super.registerListeners();
        recorder.setOnStatusChangeListener(this);
        recorder.setOnRecorderInfoListener(this);
        whiteBoardPromptImage.setOnClickListener(this);

        startBroadcastButton.setOnClickListener(this::onStartBroadcastClick);

        switchCameraButton.setOnClickListener(this::onSwitchCameraClick);

        whiteBoardButton.setOnClickListener(this::onWhiteBoardClick);

        whiteBoardController.setChangeWhiteBoardButtonClick(new LiveCastWhiteBoardControllerView.OnChangeWhiteBoardButtonClick() {
            @Override
            public void onPreviousPage() {
                if (whiteBoardPageIndex > 0) {
                    whiteBoardPageIndex--;
                    showWhiteBoardPage(true);
                } else {
                    RendavelToastUtils.INSTANCE.showToast(R.string.Q);
                }
            }

            @Override
            public void onBoardSwitch() {
                UMAnalyticsHelper.reportEvent(DirectBroadcastingActivity.this, "tab_live_cast_anchor", "选图片功能使用");
                if (hasCourseWare(mRoomInfo)) {
                    SelectRemotePicturesActivity.start(DirectBroadcastingActivity.this,
                            new SelectRemotePictureOption(mRoomInfo.getCourseWare().getPhotos()).setNeedBlankPhoto(true).setNeedLocalPhoto(true),
                            getString(R.string.q), 1003);
                } else {
                    SelectLocalPictureOption option = new SelectLocalPictureOption();
                    option.mSelectCount = 1;
                    option.bNeedBlankWhiteBoard = true;

                    SelectLocalPicturesActivity.start(DirectBroadcastingActivity.this, option, 1000);
                }
            }

            @Override
            public void onNextPage() {
                if (whiteBoardPageIndex < mRoomInfo.getCourseWare().getPhotos().size() - 1) {
                    whiteBoardPageIndex++;
                    showWhiteBoardPage(true);
                } else {
                    RendavelToastUtils.INSTANCE.showToast(R.string.R);
                }
            }
        });
    }
}
