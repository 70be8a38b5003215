/*
 * Runs the call screen for a voice or video session held by the call manager singleton, from the
 * pre-call permission prompts through ringing, connection and the in-call timer. The static launch
 * methods build an Intent, may ask the server for free-talk minutes, show a one-time authority
 * dialog and request microphone and camera permission before starting the activity. Once started,
 * initData reuses the current session or starts one from the Intent extras, and session listener
 * callbacks drive the ringtone, the fragment swap between the start-call and in-call fragments,
 * and a one-second timer loop. Course details are fetched over HTTP and copied into the shared
 * purchase object and the session's whiteboard manager, which together decide the nav bar title
 * and right-hand icon.
 */
package com.rendavel.freetalk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentTransaction;

import cn.cydevex.ui.widget.SDAlertDlg;
import cn.ipalfish.im.chat.ChatMessage;
import cn.ipalfish.im.chat.ChatMessageType;
import cn.ipalfish.im.chat.DependablePushMessageHandler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.freetalk.dialog.SelectCourseLevelDialog;
import com.rendavel.freetalk.interfaces.Session;
import com.rendavel.freetalk.model.FreeTalkWhiteBoardManager;
import com.rendavel.freetalk.model.NetworkQuality;
import com.rendavel.freetalk.model.SessionStatus;
import com.rendavel.freetalk.operation.CallOperation;
import com.rendavel.freetalk.session.CallManagerImpl;
import com.rendavel.freetalk.utils.LogUtil;
import com.rendavel.freetalk.utils.RingUtils;
import com.rendavel.freetalk.widgets.OnRemoteVideoStateChanged;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.course.base.Level;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.course.courseware.ShowCoursePictureActivity;
import com.obvalia.course.model.CourseWareRecord;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.UmengTransmit;
import com.obvalia.image.MemberInfo;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.SPUtil;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class CallNewActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding>
        implements Session.SessionListener, View.OnTouchListener, OnRemoteVideoStateChanged, DependablePushMessageHandler.MessageHandler {

    /**
     * Built when the activity is constructed, so it posts to the main thread; it runs the flushLog
     * post and the repeating callTimerTask, whose pending posts onDestroy removes.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Set in onPause and cleared in onResume; updateCallUi reads it so it never commits the
     * in-call fragment transaction while the activity is paused.
     */
    private boolean isPaused = false;
    private ServicerProfile servicerProfile;
    private MemberInfo memberInfo;

    /**
     * Created lazily the first time the session reports kConnected and then reused, so later
     * status changes re-attach the same instance.
     */
    private InCallFragment inCallFragment;

    private long topicId;
    private String topicTitleCn;
    private String topicTitleEn;

    /**
     * Reset in initData and set once the denied-permission dialog is shown, so at most one such
     * dialog appears per activity instance.
     */
    private boolean audioPermissionDialogShown;
    /**
     * True only after the remote video is shown in the teacher app; it switches the nav bar right
     * button from whiteboard or wallet actions to the student level or profile actions.
     */
    private boolean isTeacherView;

    /**
     * Result of the runtime permission request: on grant, stops any voice playback, starts the
     * ringtone and then launches the call screen; on refusal, only logs an analytics event.
     */
    private static void onAudioPermissionResult(Context context, Intent intent, Boolean it) {
        if (it) {
            VoicePlayer.getInstance().stop();
            RingUtils.instance.startRing(context);
            context.startActivity(intent);
        } else {
            UmengTransmit.onEvent("call", "拒绝呼叫权限获取");
        }
    }

    private static Unit onAudioPermissionDenied() {
        UmengTransmit.onEvent("call", "呼叫权限获取失败");
        return null;
    }

    /**
     * For an Activity context, asks for both record-audio and camera permission and defers the
     * launch to the result callback. Any other context cannot host a permission request, so the
     * voice stop, ring start and launch happen at once without asking.
     */
    private static void requestPermissionAndStart(Context context, Intent intent) {
        if (context instanceof Activity) {
            PermissionUtil.instance.requestPermissions((Activity) context, new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"}, it -> { onAudioPermissionResult(context, intent, it);return null; }, CallNewActivity::onAudioPermissionDenied);
        } else {
            VoicePlayer.getInstance().stop();
            RingUtils.instance.startRing(context);
            context.startActivity(intent);
        }
    }

    /**
     * Callback of the leave-call confirmation dialog; only a confirmed answer falls through to the
     * default back handling.
     */
    private void onBackConfirmed(boolean confirmed) {
        if (confirmed) {
            super.onBackPressed();
        }
    }

    /**
     * Runs after the server call made from onActivityResult; on success it stores the chosen level
     * on the local purchase and reloads the course with drawings cleared, so the count text and
     * whiteboard reflect the new level.
     */
    private void onCourseLevelUpdated(Level selectedLevel, HttpTask task) {
        if (task.result.success) {
            coursePurchase.setLevelId(selectedLevel.getId());
            loadCourseInfo(true);
        }
    }

    /**
     * Parses the course-detail response: "ent" holds the course "info" and "buyinfo", while "ext"
     * holds the "users" array (the first entry becomes the course owner), the courseware
     * "recordinfo" and "coursewareinfos". Nothing happens when the request did not succeed.
     */
    private void onCourseInfoLoaded(boolean clearDrawings, HttpTask task) {
        if (task.result.success) {
            JSONObject result = task.result.data.optJSONObject("ent");
            JSONObject extObj = task.result.data.optJSONObject("ext");
            Course course = new Course().parse(result.optJSONObject("info"));
            LogEx.d("array = " + result.optJSONObject("info").optJSONArray("pictures"));

            MemberInfo teacher = new MemberInfo().parse(extObj.optJSONArray("users").optJSONObject(0));
            course.setOwner(teacher);
            CoursePurchase purchase = new CoursePurchase().parse(result.optJSONObject("buyinfo"));
            course.setPurchase(purchase);
            // The freshly parsed course replaces the course on the shared purchase object, so
            // every later read through coursePurchase sees this response.
            coursePurchase.setCourse(course);
            // Whiteboard data is filled only when both a session and its whiteboard manager exist;
            // the nav bar and count text are still updated otherwise.
            Session session = getSession();
            if (session != null) {
                FreeTalkWhiteBoardManager wb = session.getWhiteBoardManager();
                if (wb != null) {
                    CourseWareRecord record = new CourseWareRecord().parse(extObj.optJSONObject("recordinfo"));
                    wb.setCourseWareRecord(record);
                    ArrayList<CourseWare> courseWareList = parseCourseWares(extObj.optJSONArray("coursewareinfos"));
                    wb.setCourseWareList(courseWareList);
                    if (coursePurchase.getCourse() != null) {
                        wb.setPhotos(coursePurchase.getCourse().getPhotos());
                    }
                }
            }

            if (coursePurchase.getCourse() != null && getMNavBar() != null) {
                getMNavBar().setLeftText(coursePurchase.getCourse().getTitle());
            }
            // Called after the photos are set, because the right icon depends on whether the
            // whiteboard now has photos.
            updateRightNavIcon();
            if (inCallFragment != null) {
                inCallFragment.setPhotoIndex(coursePurchase.getCourseId());
                // A level change (from onCourseLevelUpdated or a push message) passes true; the
                // first load from initViews passes false and keeps existing drawings.
                if (clearDrawings) {
                    inCallFragment.clearDrawings();
                }
            }

            updateCourseCountText(course);
        }
    }

    private void trackShareBoardClick() {
        UMAnalyticsHelper.onEvent(CallNewActivity.this, "call", "点击分享图片白板");
    }

    /**
     * Every session lookup goes through the call manager singleton, so the result can change
     * between calls and is re-read rather than cached.
     */
    private Session getSession() {
        return CallManagerImpl.getInstance().getSession();
    }

    /**
     * Chooses the right nav icon: with no servicer profile, or with one and ring duration 3, the
     * icon appears only when the whiteboard has photos; any other case clears it by passing
     * resource 0.
     */
    private void updateRightNavIcon() {
        Session session = getSession();
        if (session == null) {
            return;
        }
        FreeTalkWhiteBoardManager wbManager = session.getWhiteBoardManager();
        if (servicerProfile == null) {
            if (wbManager != null && !wbManager.getPhotos().isEmpty()) {
                if (getMNavBar() != null) {
                    getMNavBar().setRightImageResource(R.drawable.d);
                }
            } else {
                if (getMNavBar() != null) {
                    getMNavBar().setRightImageResource(0);
                }
            }
        } else if (session.getRingDuration() == 3) {
            if (wbManager != null && !wbManager.getPhotos().isEmpty()) {
                if (getMNavBar() != null) {
                    getMNavBar().setRightImageResource(R.drawable.d);
                }
            } else {
                if (getMNavBar() != null) {
                    getMNavBar().setRightImageResource(0);
                }
            }
        } else {
            if (getMNavBar() != null) {
                getMNavBar().setRightImageResource(0);
            }
        }
    }

    /**
     * Starts the screen with no servicer or course; the call type is taken from the current
     * session's ring duration, or 1 when no session exists.
     */
    public static void startCall(Context context) {
        Session session = CallManagerImpl.getInstance().getSession();
        int callType = session == null ? 1 : session.getRingDuration();
        launchCall(context, null, callType, null);
    }

    /**
     * Puts the optional servicer and course into the Intent; the course id doubles as the topic id
     * sent to the free-talk check, and 0 is used when no course is given.
     */
    public static void launchCall(final Context context, final ServicerProfile servicerProfile, final int callType, CoursePurchase coursePurchase) {
        Intent intent = new Intent(context, CallNewActivity.class);
        if (servicerProfile != null) {
            intent.putExtra("Servicer", servicerProfile);
        }
        if (coursePurchase != null) {
            intent.putExtra("Course", coursePurchase);
        }
        long topicId = coursePurchase != null ? coursePurchase.getCourseId() : 0;
        showCallConfirmAndStart(context, intent, servicerProfile, callType, topicId);
    }

    /**
     * Topic calls always use call type 6; titles are added only when non-null so initData leaves
     * its fields unset for missing ones, while topicId is always written.
     */
    public static void launchTopicCall(final Context context, final ServicerProfile servicerProfile, final String topicTitleCn, final String topicTitleEn, final long topicId) {
        Intent intent = new Intent(context, CallNewActivity.class);
        if (servicerProfile != null) {
            intent.putExtra("Servicer", servicerProfile);
        }
        if (topicTitleCn != null) {
            intent.putExtra("topicTitleCn", topicTitleCn);
        }
        if (topicTitleEn != null) {
            intent.putExtra("topicTitleEn", topicTitleEn);
        }

        intent.putExtra("topicId", topicId);
        showCallConfirmAndStart(context, intent, servicerProfile, 6, topicId);
    }

    @Nullable
    private ArrayList<CourseWare> parseCourseWares(JSONArray coursewareinfos) {
        if (coursewareinfos == null || coursewareinfos.length() == 0) {
            return null;
        }
        ArrayList<CourseWare> ret = new ArrayList<>();
        for (int i = 0; i < coursewareinfos.length(); i++) {
            ret.add(new CourseWare().parse(coursewareinfos.optJSONObject(i)));
        }
        return ret;
    }

    private TextView networkStatusText;
    private View walletPanel;
    private TextView balanceText;
    private TextView courseCountText;
    private TextView remainingMinutesText;
    private ImageView backgroundImageView;
    private boolean freeTalkPromptShown;
    private CoursePurchase coursePurchase;

    @Override
    protected int getLayoutResId() {
        return R.layout.a;
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }

    @Override
    protected void getViews() {
        networkStatusText = findViewById(R.id.U);
        walletPanel = findViewById(R.id.f0);
        balanceText = findViewById(R.id.M);
        courseCountText = findViewById(R.id.T);
        remainingMinutesText = findViewById(R.id.L);
        backgroundImageView = findViewById(R.id.E);
    }

    /**
     * Returns false, ending setup, when no session exists and the Intent has no ServicerProfile,
     * when starting a call still leaves no session, or when the session has no peer.
     */
    @Override
    protected boolean initData() {
        audioPermissionDialogShown = false;

        if (getIntent().hasExtra("Course")) {
            coursePurchase = (CoursePurchase) getIntent().getSerializableExtra("Course");
        } else {
            coursePurchase = null;
        }

        // Each extra is read only if present, so fields keep their defaults (0 or null) when the
        // launcher omitted them.
        if (getIntent().hasExtra("topicId")) {
            topicId = getIntent().getLongExtra("topicId", 0);
        }

        if (getIntent().hasExtra("topicTitleCn")) {
            topicTitleCn = getIntent().getStringExtra("topicTitleCn");
        }

        if (getIntent().hasExtra("topicTitleEn")) {
            topicTitleEn = getIntent().getStringExtra("topicTitleEn");
        }

        // Without an existing session, a new call is started here with the call type and prepaid
        // minutes that showCallConfirmAndStart stored in the Intent, defaulting to 1 and 0.
        if (getSession() == null) {
            Serializable serializable = getIntent().getSerializableExtra("Servicer");
            if (serializable instanceof ServicerProfile) {
                servicerProfile = (ServicerProfile) serializable;
            } else {
                return false;
            }

            int callType = getIntent().getIntExtra("call_type", 1);
            CallManagerImpl.getInstance().startCall(this, servicerProfile, coursePurchase, topicTitleCn, topicTitleEn, topicId, callType, false, getIntent().getIntExtra("minutes", 0));
            if (getSession() == null) {
                return false;
            }
        }
        // After this point a session is known to exist, and its servicer profile replaces whatever
        // came from the Intent.
        servicerProfile = getSession().getServicerProfile();
        memberInfo = getSession().getPeer();
        // An Intent course takes priority; the session's purchase is only a fallback, so it may
        // still be null afterwards.
        if (coursePurchase == null) {
            coursePurchase = getSession().getPurchase();
        }

        // When no topic id was supplied, the three topic fields are reused to hold the session's
        // call id, session id and session token.
        if (topicId == 0) {
            topicId = getSession().getCallId();
            topicTitleEn = getSession().getSessionId();
            topicTitleCn = getSession().getSessionToken();
        }

        if (memberInfo == null) {
            return false;
        }
        UMAnalyticsHelper.onEvent(this, "call", "页面进入");
        // Flushes the log on the next main-loop pass instead of during setup.
        uiHandler.post(LogUtil.instance::flushLog);

        return true;
    }

    @Override
    protected void initViews() {
        Session session = getSession();

        backgroundImageView.setImageDrawable(BitmapUtil.getDrawable(this, R.drawable.g));

        walletPanel.setVisibility(View.GONE);
        updateRightNavIcon();
        updateRingtone();

        if (getMNavBar() != null) {
            getMNavBar().setLeftTextColor(getResources().getColor(R.color.h));
        }

        // Ring duration 3 with a course loads course info and keeps the back button; ring duration
        // 6 with any topic title shows that title; everything else shows the peer's nickname.
        if (session != null && session.getRingDuration() == 3 && coursePurchase != null) {
            loadCourseInfo(false);
            if (getMNavBar() != null) {
                getMNavBar().setBackViewVisible(true);
            }
        } else if (session != null && session.getRingDuration() == 6 && (!TextUtils.isEmpty(topicTitleCn) || !TextUtils.isEmpty(topicTitleEn))) {
            if (getMNavBar() != null) {
                getMNavBar().setLeftText(getTopicTitle());
            }
        } else {
            if (getMNavBar() != null) {
                getMNavBar().setLeftText(memberInfo.getNickname());
            }
        }
    }

    /**
     * Picks the Chinese title only when the device language is Chinese and that title is
     * non-empty; otherwise the English title, which may itself be null. Example: Chinese locale,
     * empty Chinese title, English title set gives the English title.
     */
    private String getTopicTitle() {
        return AndroidPlatformUtil.isChineseLanguage() && !TextUtils.isEmpty(topicTitleCn) ? topicTitleCn : topicTitleEn;
    }

    /**
     * Whole minutes the balance can buy, truncated toward zero; a zero or negative price returns 0
     * instead of dividing. Example: balance 10.0 at 3.0 per minute gives 10 / 3 = 3.33, cast to 3.
     */
    private int getAvailableMinutes() {
        if (servicerProfile.getPricePerMinute() > 0.0) {
            return (int) (getAvailableBalance() / servicerProfile.getPricePerMinute());
        }
        return 0;
    }

    /**
     * With no session the raw account balance is returned; during a session the cost so far is
     * subtracted and the result is clamped at zero.
     */
    private double getAvailableBalance() {
        Session session = getSession();
        ProfileService profileService;
        profileService = ((ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation());

        if (session == null) {
            return profileService.getUserAccount().getBalance();
        }

        // The cost is session.getCallType() multiplied by the per-minute price over 60. Example:
        // balance 10.0, getCallType() 120, price 3.0 gives 10 - 120 * 3 / 60 = 4.0; a larger cost
        // yields 0.0, never a negative number.
        return Math.max(profileService.getUserAccount().getBalance() - session.getCallType() * servicerProfile.getPricePerMinute() / 60.0, 0.0);
    }

    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The in-call fragment receives every result first, whatever the request code or result.
        if (inCallFragment != null) {
            inCallFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (Activity.RESULT_OK == resultCode) {
            Session session = getSession();
            if (session == null) {
                return;
            }
            // 1003 is the request code passed to SelectCourseLevelDialog in
            // onNavBarRightViewClick; the returned level is sent to the server with the session
            // purchase's owner, course, buy type and course type plus both user ids.
            if (1003 == requestCode && data != null) {
                CoursePurchase coursePurchase = session.getPurchase();
                Level selectedLevel = (Level) data.getSerializableExtra("selected_level");
                CallOperation.INSTANCE.updateCurriculumBuy(
                        this,
                        coursePurchase.getOwnerId(),
                        coursePurchase.getCourseId(),
                        coursePurchase.getBuyType(),
                        coursePurchase.getCourse().getType(),
                        selectedLevel, AccountImpl.instance().getUserId(),
                        session.getPeer().getId(),
                        it -> onCourseLevelUpdated(selectedLevel, it)
                );
            }
        }
    }

    /**
     * The stored flag is set whichever button was chosen, so the authority dialog shows only once;
     * the permission request and launch happen only on a positive answer.
     */
    private static void onAudioAuthorityConfirmed(Context context, Intent intent, boolean isRight) {
        SPUtil.putBoolean("audio_authority_dialog", true);
        if (isRight) {
            requestPermissionAndStart(context, intent);
        }
    }

    /**
     * Back does nothing when no session exists or a call is being received; in every other state a
     * confirmation dialog decides, and only a confirmed answer leaves the screen.
     */
    @Override
    public void onBackPressed() {
        Session session = getSession();
        if (session != null && SessionStatus.kReceivedCall != session.getStatus()) {
            SDAlertDlg.showDlg(getString(R.string.g), getString(R.string.f), CallNewActivity.this, (b) -> onBackConfirmed(b));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in registerListeners so push messages stop reaching this
        // destroyed activity.
        DependablePushMessageHandler.getInstance().unregister(ChatMessageType.kOfficialCourseLevelUpdate, this);
        Session session = getSession();
        if (session != null) {
            session.removeSessionListener(this);
            session.startRing();
            session.stopRing();
        }
        // Stops the shared ringtone even when no session exists, and removing callTimerTask ends
        // the one-second refresh loop.
        RingUtils.instance.stopRing();
        uiHandler.removeCallbacks(callTimerTask);
    }

    @Override
    public void onEventMainThread(@NotNull Event event) {
        super.onEventMainThread(event);
        Session session = getSession();
        // Reacts only to the record-permission-denied event and only once per instance; sessions
        // with getCallType() of 60 or more are skipped without setting the flag.
        if (event.getType() == Session.EventType.kAudioRecordPermissionDenied && !audioPermissionDialogShown) {
            if (session == null || session.getCallType() >= 60) {
                return;
            }
            audioPermissionDialogShown = true;
            SDAlertDlg dlg = SDAlertDlg.showDlg(getString(R.string.t),
                    getString(R.string.s),
                    this,
                    continued -> onAudioPermissionAlertResult(continued)
            );
            // The dialog cannot be dismissed by back or an outside tap, so the user must press the
            // button.
            if (dlg != null) {
                dlg.setCancelable(false).setCancelOnTouchOutside(false)
                        .setConfirmText(getString(R.string.E))
                        .setConfirmColor(R.color.b);
            }
        }
    }

    private static void onAudioPermissionAlertResult(boolean continued) {
    }

    /**
     * Official courses show the level name when a level id is set, then a fixed string for buy
     * type 1 or else the remaining count (total minus used). Other courses show remaining over
     * total, e.g. total 10 and used 3 formats the strings for 7 and 10 with a slash between.
     */
    private void updateCourseCountText(Course course) {
        if (course.getType() == CourseType.kOfficial) {
            String countStr = "";
            if (course.getType() == CourseType.kOfficial && coursePurchase.getLevelId() != 0) {
                countStr += course.getLevel(coursePurchase.getLevelId()).getName() + " ";
            }
            if (course.getType() == CourseType.kOfficial && coursePurchase.getBuyType() == 1) {
                countStr += getString(R.string.L);
            } else {
                countStr += getString(R.string.c, coursePurchase.getTotalCount() - coursePurchase.getUsedCount());
            }
            courseCountText.setText(countStr);
        } else {
            //课次
            String msg = String.format(Locale.getDefault(), "%s/%s",
                    getString(R.string.c, coursePurchase.getTotalCount() - coursePurchase.getUsedCount()),
                    getString(R.string.d,
                            coursePurchase.getTotalCount())
            );
            courseCountText.setText(msg);
        }
    }

    /**
     * While the keyboard is visible the in-call fragment's video goes full screen, and it leaves
     * full screen when the keyboard hides.
     */
    @Override
    public void onKeyboardStateChange(boolean keyboardVisible) {
        super.onKeyboardStateChange(keyboardVisible);
        if (inCallFragment != null) {
            inCallFragment.setVideoFullScreen(keyboardVisible);
        }
    }

    private void hideBackButton() {
        if (getMNavBar() != null) {
            getMNavBar().setBackViewVisible(false);
        }
    }

    /**
     * Builds the dialog text as two lines, each recolored, with the second also resized to 14sp;
     * the call type and task flags go on the Intent before any branch, since every path may start
     * it.
     */
    private static void showCallConfirmAndStart(Context context, Intent intent, ServicerProfile servicerProfile, int callType, final long topicId) {
        String title = context.getResources().getString(R.string.z);
        String btnName = context.getResources().getString(R.string.w);
        String txt1 = context.getResources().getString(R.string.x);
        String txt2 = context.getString(R.string.y);
        String content = txt1 + "\n" + txt2;
        SpannableString contentSpan = SpanUtils.getColoredText(content.indexOf(txt1), txt1.length(), content, context.getResources().getColor(R.color.d));


        CharSequence content2Span = SpanUtils.getColoredSizedText(contentSpan.toString().indexOf(txt2),
                txt2.length(), contentSpan, context.getResources().getColor(R.color.e),
                AndroidPlatformUtil.spToPx(14, context));

        intent.putExtra("call_type", callType);
        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TOP reuses an existing
        // instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // a new free talk or topic call with a servicer checks the balance first
        if (callType != 6 && callType != 1 || CallManagerImpl.getInstance().getSession() != null || servicerProfile == null) {
            ProfileService profileService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
            // The one-time dialog is shown only outside the teacher app, when its flag is unset,
            // from an Activity, and when the account has under 3600 call seconds; otherwise the
            // permission step follows directly.
            if (!BaseApp.isTeacherApp() && !SPUtil.getBoolean("audio_authority_dialog", false) && context instanceof Activity && profileService.getUserAccount().getCallSeconds() < 3600) {
                SDAlertDlg dlg = SDAlertDlg.showDlg(title, content2Span, (Activity) context, isRight -> onAudioAuthorityConfirmed(context, intent, isRight));
                if (dlg != null) {
                    dlg.setCancelable(false).setCancelOnTouchOutside(false)
                            .setConfirmText(btnName)
                            .setMessageGravity(1)
                            .setTitleGravity(1)
                            .setConfirmColor(R.color.b);
                }
            } else {
                requestPermissionAndStart(context, intent);
            }
        } else {
            // The server check replies on one of three callbacks; only onChecked continues toward
            // the call, carrying the minutes it returns.
            CallOperation.INSTANCE.checkFreeTalk(servicerProfile.getId(), callType, topicId, new CallOperation.OnFreeTalkCheck() {

                @Override
                public void onChecked(int availableMinutes) {
                    ProfileService profileService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
                    // Unlike the branch above, this check does not look at BaseApp.isTeacherApp()
                    // and uses <= 3600.
                    if (!SPUtil.getBoolean("audio_authority_dialog", false) && context instanceof Activity && profileService.getUserAccount().getCallSeconds() <= 3600) {
                        SDAlertDlg dlg = SDAlertDlg.showDlg(title, content2Span, (Activity) context, isRight -> startWithMinutes(intent, availableMinutes, context, isRight));
                        if (dlg != null) {
                            dlg.setCancelable(false).setCancelOnTouchOutside(false)
                                    .setConfirmText(btnName)
                                    .setMessageGravity(1)
                                    .setTitleGravity(1)
                                    .setConfirmColor(R.color.b);
                        }
                    } else {
                        // The minutes reach initData through the "minutes" extra and are passed to
                        // startCall.
                        intent.putExtra("minutes", availableMinutes);
                        requestPermissionAndStart(context, intent);
                    }
                }

                @Override
                public void onBalanceInsufficient() {
                    UmengTransmit.onEvent("call", "FreeTalk呼叫费用不足");
                    // The insufficient-balance dialog is opened with argument 3 here, while the
                    // in-call timer uses 2.
                    CallOperation.INSTANCE.showInsufficientBalanceDialog(context, 3);
                }

                @Override
                public void onCheckError(@NonNull String errorMsg) {
                    UmengTransmit.onEvent("call", "获取费用和剩余时长失败");
                    RendavelToastUtils.INSTANCE.showToast(errorMsg);
                }

                // Same flag-then-proceed rule as onAudioAuthorityConfirmed, but it first stores
                // the minutes from the check.
                private void startWithMinutes(Intent intent, int availableMinutes, Context context, boolean isRight) {
                    intent.putExtra("minutes", availableMinutes);
                    SPUtil.putBoolean("audio_authority_dialog", true);
                    if (isRight) {
                        requestPermissionAndStart(context, intent);
                    }
                }
            });
        }
    }

    /**
     * Runs once a second because refreshCallTimer reposts it; ring duration 3 sessions are
     * skipped, and the balance dialog is shown once when the session's duration seconds drop to 2
     * or below with a servicer present.
     */
    private final Runnable callTimerTask = new Runnable() {
        @Override
        public void run() {
            refreshCallTimer();
            Session session = getSession();
            if (session == null) {
                return;
            }
            if (session.getRingDuration() != 3 && servicerProfile != null) {
                boolean lackOfBalance;

                int callTime = session.getDurationSeconds();
                lackOfBalance = callTime <= 2;

                if (!freeTalkPromptShown && lackOfBalance) {
                    freeTalkPromptShown = true;
                    CallOperation.INSTANCE.showInsufficientBalanceDialog(CallNewActivity.this, 2);
                }
            }
        }
    };

    /**
     * Normally shows getCallType() formatted as elapsed time. With ring duration 3 and a course,
     * once the lesson has 120 seconds or fewer left the text switches to time left and is flagged
     * as timing out. Example: 1800 lesson seconds at 1700 gives 100, which is 120 or less.
     */
    private void refreshCallTimer() {
        Session session = getSession();
        String timeStr = session == null ? "" : FormatUtils.formatDuration(session.getCallType());

        boolean isTimeOut = false;
        if (session != null && session.getRingDuration() == 3 && coursePurchase != null) {
            boolean lackOfBalance = coursePurchase.getLessonSeconds() - session.getCallType() <= 2 * 60;
            if (lackOfBalance) {
                // In countdown mode the shown text is the lesson time left, formatted as a
                // duration.
                timeStr = FormatUtils.formatDuration(coursePurchase.getLessonSeconds() - session.getCallType());
                isTimeOut = true;
            }
        }
        if (inCallFragment != null) {
            inCallFragment.setStatusText(timeStr, isTimeOut);
        }
        // Removing before posting keeps a single pending timer even when updateCallUi and the
        // timer both trigger a refresh.
        uiHandler.removeCallbacks(callTimerTask);
        uiHandler.postDelayed(callTimerTask, 1000);
    }

    /**
     * The session listener is added only if a session exists now; onDestroy removes it again.
     */
    @Override
    protected void registerListeners() {
        DependablePushMessageHandler.getInstance().register(ChatMessageType.kOfficialCourseLevelUpdate,
                this);
        walletPanel.setOnTouchListener(this);
        if (getSession() != null) {
            getSession().addSessionListener(this);
        }
    }

    /**
     * Fetches the detail for the current purchase's course and owner; coursePurchase must be
     * non-null here, which each caller checks or gets from an earlier load.
     */
    private void loadCourseInfo(boolean clearDrawings) {
        CourseOperation.getCourseDetail(
                this, coursePurchase.getCourseId(), Channel.kAppLogic, coursePurchase.getOwnerId(),
                (it) -> onCourseInfoLoaded(clearDrawings, it)
        );
    }

    /**
     * The ringtone plays only while waiting for an answer or receiving a call, and every other
     * state or a missing session stops it.
     */
    private void updateRingtone() {
        Session session = getSession();
        if (session != null
                && (SessionStatus.kWaitingCallAnswer == session.getStatus() || SessionStatus.kReceivedCall == session.getStatus())) {
            RingUtils.instance.startRing(this);
        } else {
            RingUtils.instance.stopRing();
        }
    }

    /**
     * Called from onResume and onSessionUpdated; the back button is hidden first and shown again
     * only for kConnected.
     */
    private void updateCallUi() {
        Session session = getSession();

        hideBackButton();
        if (session == null) {
            return;
        }

        switch (session.getStatus()) {
            case kWaitingCallAnswer:
            case kSendingCall:
                if (getMNavBar() != null) {
                    getMNavBar().setBackViewVisible(false);
                }
                showStartCallFragment();
                break;
            case kReconnecting:
            case kConnecting:
            case kReceivedCall:
                if (getMNavBar() != null) {
                    getMNavBar().setBackViewVisible(false);
                }
                showStartCallFragment();
                break;
            case kConnected:
                if (getMNavBar() != null) {
                    getMNavBar().setBackViewVisible(true);
                }
                if (inCallFragment == null) {
                    inCallFragment = InCallFragment.newInstance(memberInfo, servicerProfile);
                    inCallFragment.setRemoteVideoStateListener(this);
                }
                // Swaps in the in-call fragment only if it is not already shown and the activity
                // is not paused, since a plain commit after state is saved throws.
                if (!(getSupportFragmentManager().findFragmentById(R.id.f) instanceof InCallFragment) && !isPaused) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    inCallFragment.setPhotoIndex(coursePurchase != null ? coursePurchase.getCourseId() : 0);
                    transaction.replace(R.id.f, inCallFragment);
                    transaction.commit();
                }
                break;
        }

        if (SessionStatus.kConnected == session.getStatus()) {
            // Starting the timer here, and only once connected, begins the one-second refresh
            // loop.
            refreshCallTimer();
        }
    }

    /**
     * Replaces the container only when a start-call fragment is not already there, and commits
     * allowing state loss so it also works while paused.
     */
    private void showStartCallFragment() {
        if (!(getSupportFragmentManager().findFragmentById(R.id.f) instanceof StartCallFragment)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.f, StartCallFragment.newInstance(memberInfo));
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onSessionReady() {

    }

    /**
     * A closed session finishes the activity; every other status change refreshes the ringtone and
     * the fragment and nav bar state.
     */
    @Override
    public void onSessionUpdated() {
        Session session = getSession();
        if (session != null && SessionStatus.kClosed == session.getStatus()) {
            finish();
        } else {
            updateRingtone();
            updateCallUi();
        }
    }

    @Override
    public void onNetworkQualityChanged(NetworkQuality quality) {
        // The four weakest quality levels show a warning in the device language, and all others
        // clear it.
        switch (quality) {
            case kQualityPoor:
            case kQualityBad:
            case kQualityVeryBad:
            case kQualityDown:
                networkStatusText.setText(AndroidPlatformUtil.isChineseLanguage() ? "您的网络不太稳定，可能会影响通话" : "Your network is unstable");
                break;
            default:
                networkStatusText.setText("");
                break;
        }
    }

    @Override
    public void onError(int errCode, String errMsg, int errCate) {
        LogEx.d("errCode: " + errCode + ", errMsg: " + errMsg + ", errCate: " + errCate);
        RendavelToastUtils.INSTANCE.showToast(errMsg);
    }

    /**
     * The keep-screen-on flag is held only while the activity is in the foreground, and onResume
     * adds it back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (walletPanel.getVisibility() == View.VISIBLE) {
            walletPanel.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        updateCallUi();
    }

    /**
     * Shows the balance with two decimals and the minutes it buys, both from the same
     * cost-adjusted balance.
     */
    private void showWalletPanel() {
        walletPanel.setVisibility(View.VISIBLE);
        balanceText.setText(String.format(Locale.getDefault(), "\uffe5%.2f", getAvailableBalance()));
        remainingMinutesText.setText(getString(R.string.e, getAvailableMinutes()));
    }

    /**
     * In teacher view, opens the level picker when the purchased course has levels, else the
     * peer's profile. Otherwise, with ring duration 3 and a whiteboard, it opens the course
     * pictures; the wallet panel opens only when a servicer profile exists and that case does not
     * apply.
     */
    @Override
    protected void onNavBarRightViewClick() {
        Session session = getSession();
        if (isTeacherView) {
            UMAnalyticsHelper.onEvent(this, "call", "学生信息按钮点击");
            if (session != null && session.getPurchase() != null && session.getPurchase().getCourse() != null && !session.getPurchase().getCourse().getLevels().isEmpty()) {
                SelectCourseLevelDialog.show(session.getPeer(),
                        session.getPurchase().getCourse().getLevels(),
                        session.getPurchase().getCourse().getLevel(session.getPurchase().getLevelId()),
                        this,
                        1003);
            } else if (session != null) {
                ProfileService profileService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
                if (profileService != null) {
                    profileService.openProfile(this, session.getPeer());
                }
            }
        } else {
            if (session != null) {
                FreeTalkWhiteBoardManager wbManager = session.getWhiteBoardManager();
                if (servicerProfile == null) {
                    if (session.getRingDuration() == 3 && wbManager != null) {
                        trackShareBoardClick();
                        ShowCoursePictureActivity.start(this, wbManager.getPhotos(), wbManager.getCourseWareRecord());
                    }
                } else {
                    if (session.getRingDuration() == 3 && wbManager != null) {
                        trackShareBoardClick();
                        ShowCoursePictureActivity.start(this, wbManager.getPhotos(), wbManager.getCourseWareRecord());
                    } else {
                        showWalletPanel();
                        UMAnalyticsHelper.onEvent(this, "call", "点击钱包");
                    }
                }
            }
        }
    }

    /**
     * Only the teacher app enters teacher view, which changes what the right button does.
     */
    @Override
    public void onRemoteVideoShown() {
        if (BaseApp.isTeacherApp()) {
            isTeacherView = true;
            if (getMNavBar() != null) {
                getMNavBar().setRightImageResource(R.drawable.e);
            }
        }
    }

    /**
     * Teacher view is left only when the whiteboard has photos, restoring the photo icon; without
     * photos just the icon is cleared and isTeacherView keeps its value.
     */
    @Override
    public void onRemoteVideoHidden() {
        if (BaseApp.isTeacherApp()) {
            Session session = getSession();
            if (session == null) {
                return;
            }
            FreeTalkWhiteBoardManager wbManager = session.getWhiteBoardManager();

            if (wbManager != null && !wbManager.getPhotos().isEmpty()) {
                isTeacherView = false;
                if (getMNavBar() != null) {
                    getMNavBar().setRightImageResource(R.drawable.d);
                }
            } else {
                if (getMNavBar() != null) {
                    getMNavBar().setRightImageResource(0);
                }
            }
        }
    }

    /**
     * Only level-update pushes are handled; they reload the course and clear drawings, like a
     * local level change.
     */
    @Override
    public void handleMessage(final int source, final ChatMessage message) {
        if (source == ChatMessageType.kOfficialCourseLevelUpdate.getValue()) {
            loadCourseInfo(true);
        }
    }
}
