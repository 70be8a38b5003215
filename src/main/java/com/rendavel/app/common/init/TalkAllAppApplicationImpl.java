/*
 * Runs app-wide startup and teardown for this routed provider. startService branches on
 * getMethod(): "init" runs initApp, "destroy" stops the coupon message service, and both return a
 * successful RouteResult with an empty JSON object, while any other method returns a failed one.
 * initApp sets up the chat manager on the calling thread and hands the other steps to the shared
 * thread pool, so those steps can run in any order and may finish after startService returns. In
 * the main process it also registers an account listener that refreshes profile, chat, notices and
 * device info whenever the account changes to a non-guest.
 */
package com.rendavel.app.common.init;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import androidx.annotation.Nullable;

import cn.cydevex.gray.GrayManager;
import cn.cydevex.ui.UiUtil;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.SDInputAlertDlg;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.XCTipsDlg;
import cn.cydevex.util.AppUtil;
import cn.ipalfish.im.chat.ChatManager;
import cn.ipalfish.im.chat.ChatMessage;
import cn.ipalfish.im.chat.ChatMessageType;
import cn.ipalfish.im.comment.Comment;
import cn.ipalfish.im.comment.NoticeMessageManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.app.common.R;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.base.BaseAppHelper;
import com.obvalia.baselogic.constants.DialogBackPressedHandler;
import com.obvalia.baselogic.device.UpLoadDeviceInfoManager;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.utils.FunctionNotify;
import com.obvalia.baselogic.utils.thirdpartysitechecker.ThirdPartySiteChecker;
import com.obvalia.log.Param;
import com.obvalia.network.ThreadPool;
import com.obvalia.network.hostswitcher.HostSwitcher;
import com.obvalia.talk.baseservice.route.RouteResult;
import com.obvalia.talk.baseservice.service.CouponMessageService;
import com.obvalia.talk.baseservice.service.RendaVelProvider;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.autosize.RendavelAdaptStrategy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.AutoSizeLog;
import me.jessyan.autosize.utils.ScreenUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

@Route(path = "/app_common/application/init")
public class TalkAllAppApplicationImpl extends RendaVelProvider {

    /**
     * Left empty because this provider takes its behaviour only from getMethod(), not from routed
     * parameters.
     */
    @Override
    public void parseData(@NotNull Param parser) {
    }

    @NotNull
    @Override
    public RouteResult startService(@Nullable Activity context) {

        if ("init".equals(getMethod())) {
            initApp(BaseApp.getApplication());
            JSONObject data = new JSONObject();
            return new RouteResult(true, data);
        }

        if ("destroy".equals(getMethod())) {
            releaseCouponService();
            JSONObject data = new JSONObject();
            return new RouteResult(true, data);
        }

        // An unknown method name gives a failure result rather than an exception.
        JSONObject data = new JSONObject();
        return new RouteResult(false, data);
    }

    /**
     * 通过反射关闭 hidden api 警告
     */
    private void hideHiddenApiWarning() {
        // Gets the current ActivityThread through the static currentActivityThread method and sets
        // its mHiddenApiWarningShown flag to true, so the platform treats the hidden API warning
        // as already shown. Any failure, such as the class, method or field not existing on a
        // given Android version or access being refused, is caught and printed, and startup goes
        // on.
        try {
            Class aClass = Class.forName("android.app.ActivityThread");
            Method declaredMethod = aClass.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化 AutoSize
     */
    private void initAutoSize(Application application) {
        // The multi-process variant is used so AutoSize also works in processes other than the
        // main one.
        AutoSize.initCompatMultiProcess(application);
        AutoSizeConfig.getInstance().setOnAdaptListener(new onAdaptListener() {
            @Override
            public void onAdaptBefore(Object target, Activity activity) {

                // Raw size includes system decorations, while screen size is the usable area. The
                // two are compared below.
                int[] rawSize = ScreenUtils.getRawScreenSize(activity);
                int[] screenSize = ScreenUtils.getScreenSize(activity);

                // Only models whose Build.MODEL appears in the online config value
                // "android_autosize_instead_screen" get the mixed size. The check is a substring
                // match against the whole config string.
                if (OnlineConfig.getInstance().getString("android_autosize_instead_screen").contains(Build.MODEL)) {
                    int w1 = rawSize[0];
                    int h1 = rawSize[1];
                    int w2 = screenSize[0];
                    int h2 = screenSize[1];

                    // When a screen dimension equals a raw dimension, the other raw dimension
                    // takes the screen's place. Example: raw 1080x2400 and screen 1080x2200 give
                    // w=w2=1080 because neither w1==h2 nor h2==h1 holds, and h=h1=2400 because
                    // w2==w1, so the result is 1080x2400. Raw 1080x2400 and screen 2400x1080 give
                    // 2400x1080, which is the screen size unchanged.
                    int w = w1 == h2 ? h1 : (h2 == h1 ? w1 : w2);
                    int h = w2 == w1 ? h1 : (w2 == h1 ? w1 : h2);

                    AutoSizeConfig.getInstance().setScreenWidth(w);
                    AutoSizeConfig.getInstance().setScreenHeight(h);
                } else {
                    // All other devices adapt to the usable screen size.
                    AutoSizeConfig.getInstance().setScreenWidth(screenSize[0]);
                    AutoSizeConfig.getInstance().setScreenHeight(screenSize[1]);
                }

                AutoSizeLog.d(String.format(Locale.ENGLISH, "%s onAdaptBefore!", target.getClass().getName()));
            }

            @Override
            public void onAdaptAfter(Object target, Activity activity) {
                AutoSizeLog.d(String.format(Locale.ENGLISH, "%s onAdaptAfter!", target.getClass().getName()));
            }
        }).setLog(false) // 是否打印 AndroidAutoSize 的内部日志
                .setAutoAdaptStrategy(new RendavelAdaptStrategy())
                .setExcludeFontScale(true) // 是否全局屏蔽字体缩放
                .setUseDeviceSize(true); // 是否使用设备的实际尺寸做适配
    }

    /**
     * Resolves the same ARouter path whose service initChatManager starts. navigation can return
     * null when nothing is registered there, and then release is skipped.
     */
    private void releaseCouponService() {
        CouponMessageService couponMessageService = (CouponMessageService) ARouter.getInstance()
                .build("/pay/service/coupon/message").navigation();
        if (couponMessageService != null) {
            couponMessageService.release();
        }
    }

    /**
     * Every task goes to the shared executor, so there is no ordering between tasks queued here.
     */
    private void runInThreadPool(Runnable runnable) {
        ThreadPool.getExecutor().execute(runnable);
    }

    /**
     * 根据指定的Application初始化相关组件
     *
     * @param application 指定的Application
     */
    private void initApp(final Application application) {
        // The account listener and the host and gray setup are limited to the main process. The
        // chat manager, AppUtil, AutoSize and the back-pressed handler are set up in every process
        // that routes "init".
        boolean isMainProcess = AndroidPlatformUtil.isMainProcess(application);
        if (isMainProcess) {
            registerAccountListener();
        }

        // Runs on the caller's thread before any pooled task is queued, so chat setup is done when
        // startService returns.
        initChatManager();

        runInThreadPool(this::hideHiddenApiWarning);

        runInThreadPool(() -> registerBackPressedHandler());

        // The captured isMainProcess is checked again inside initHostAndGray, so this task does
        // nothing outside the main process.
        runInThreadPool(() -> initHostAndGray(isMainProcess, application));

        runInThreadPool(() -> initAppUtil(application));

        runInThreadPool(() -> initAutoSizeAdapt(application));

    }

    private void initChatManager() {
        ChatManager chatManager = ChatManager.getInstance();
        chatManager.setDebugMode(false);

        // Account IDs handed to the chat manager through setEnableAccounts.
        List<Long> enableAccount = new ArrayList<>();
        enableAccount.add(1L);
        enableAccount.add(2L);
        enableAccount.add(3L);
        enableAccount.add(4L);
        enableAccount.add(3059704775L);
        chatManager.setEnableAccounts(enableAccount);

        // Message types accepted by the filter's matchType. kGeneralComment is in the list, but
        // match decides general comments by their comment type instead.
        final List<ChatMessageType> types = new ArrayList<>();
        types.add(ChatMessageType.kPodcastCommentMessage);
        types.add(ChatMessageType.kNoteCommentMessage);
        types.add(ChatMessageType.kProgramComment);
        types.add(ChatMessageType.kDirectBroadcastingComment);
        types.add(ChatMessageType.kCourseComment);
        types.add(ChatMessageType.kFollowMessage);
        types.add(ChatMessageType.kLikeMessage);
        types.add(ChatMessageType.kGeneralComment);


        // The notification uses the app name as its title and BaseApp's resource ID as its icon.
        // Its target activity is loaded by class name from the settings route. If that name does
        // not resolve, the exception is printed and setTargetActivity is skipped.
        ChatManager.NotifyOption notifyOption = new ChatManager.NotifyOption();
        notifyOption.setTitle(BaseApp.getApplication().getString(R.string.app_name));
        notifyOption.setIcon(BaseApp.getInstance().getResourceIdC());
        try {
            notifyOption.setTargetActivity((Class<? extends Activity>) Class.forName(BaseAppHelper.instance.getSettingsRoute()));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        //配置是否需要通知的规则
        NoticeMessageManager.NoticeMessageFilter noticeMessageFilter = new NoticeMessageManager.NoticeMessageFilter() {
            @Override
            public boolean match(ChatMessage chatMessage, JSONObject jsonObject) {
                // A general comment notifies only when the payload's "commenttype" equals the
                // mini-course or topic value. optInt yields 0 when the key is missing.
                if (chatMessage.getType() == ChatMessageType.kGeneralComment) {
                    int commentType = jsonObject.optInt("commenttype");

                    if (commentType == Comment.CommentType.kMiniCourse.getValue()
                            || commentType == Comment.CommentType.kTopic.getValue()) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return matchType(chatMessage.getType());
                }
            }

            @Override
            public boolean matchType(ChatMessageType type) {
                return types.contains(type);
            }
        };

        // Initialises with the account AccountHelper holds at startup. Later account changes reach
        // the chat manager through reloadAfterLogin's reload.
        chatManager.init(BaseApp.getApplication(), AccountHelper.instance.getAccount2(), notifyOption, noticeMessageFilter);

        // The coupon message service starts only after the chat manager is initialised. The
        // "destroy" route releases it again.
        CouponMessageService couponMessageService = (CouponMessageService) ARouter.getInstance()
                .build("/pay/service/coupon/message").navigation();
        if (couponMessageService != null) {
            couponMessageService.start();
        }
    }

    private void registerBackPressedHandler() {

        // The back-press handler asks isDialogShowing about the activity it is given.
        DialogBackPressedHandler.instance.setDialogChecker(TalkAllAppApplicationImpl::isDialogShowing);
    }

    private static void initHostAndGray(boolean isMainProcess, Application app) {
        if (isMainProcess) {
            HostSwitcher.getInstance().init(app);
            ThirdPartySiteChecker.check("app init");
            GrayManager.getInstance().init(app);
        }
    }

    private static void initAppUtil(Application app) {
        AppUtil.init(app);
    }

    private void initAutoSizeAdapt(Application app) {
        initAutoSize(app);
    }

    /**
     * Returns false for a null activity. Otherwise it resolves the activity through
     * UiUtil.getRealActivity and returns true as soon as any of the six dialog kinds reports it is
     * showing there.
     */
    private static Boolean isDialogShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        activity = UiUtil.getRealActivity(activity);

        if (SDAlertDlg.isShowing(activity)) {
            return true;
        }
        if (XCProgressHUD.isShowing(activity)) {
            return true;
        }
        if (XCActionSheet.isShowing(activity)) {
            return true;
        }
        if (XCEditSheet.isShowing(activity)) {
            return true;
        }
        if (SDInputAlertDlg.isShowing(activity)) {
            return true;
        }
        if (XCTipsDlg.isShowing(activity)) {
            return true;
        }
        return false;
    }

    private static void reloadAfterLogin() {
        // Guest accounts skip every refresh. Non-guest accounts refresh the profile (when that
        // service is registered), reload chat, refresh function notices and upload device info.
        if (!AccountHelper.instance.getAccount2().isGuest()) {
            ProfileService profileService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
            if (profileService != null) {
                profileService.refreshProfile();
            }

            ChatManager.getInstance().reload();
            FunctionNotify.getInstance().refresh();
            UpLoadDeviceInfoManager.getInstance(BaseApp.getApplication()).upload();
        }
    }

    /**
     * 注册账户变更回调，相关更新任务
     */
    private void registerAccountListener() {
        // Each account change runs reloadAfterLogin. initApp calls this only in the main process,
        // so other processes do not reload on login.
        AccountHelper.instance.getAccount2().addOnAccountChangedListener(TalkAllAppApplicationImpl::reloadAfterLogin);
    }
}
