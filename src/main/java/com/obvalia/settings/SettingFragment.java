/*
 * Drives a settings screen: it shows or hides rows by build flavor (domestic, global, Google Play,
 * overseas), by app instance type and by inter-student status, loads saved switch values and
 * writes them back when tapped, and opens other screens by route. State flows through three
 * fields: initData fetches the account and calls initViewModel, which sets binding and viewModel,
 * and initViews, onResume and every click handler then read those fields, so they rely on initData
 * having run first. The view model sends its state back through three observers that update single
 * rows, and every tap handler ends by reporting the click to the auto-tracker.
 */
package com.obvalia.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.gray.DataReport;
import cn.cydevex.gray.FunctionGray;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.ipalfish.im.chat.ChatManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.arse.InterStudentHelper;
import com.obvalia.baselogic.arse.PackageHelper;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.base.BaseAppHelper;
import com.obvalia.baselogic.base.UIStyleController;
import com.obvalia.baselogic.constants.BaseSPConstants;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg;
import com.obvalia.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.utils.ClipboardUtil;
import com.obvalia.baselogic.utils.FieldUtils;
import com.obvalia.baselogic.utils.PersonalizedRecHelper;
import com.obvalia.baselogic.utils.manage.PadManager;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.Util;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.settings.databinding.FragmentSettingBinding;
import com.obvalia.settings.dialog.ClassRoomResourceTester;
import com.obvalia.settings.inviter.InviterOperation;
import com.obvalia.settings.inviter.SetInviterActivity;
import com.obvalia.talk.baseservice.lanugage.Language;
import com.obvalia.talk.baseservice.query.ServerUrlUtil;
import com.obvalia.talk.baseservice.route.RouteResult;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.util.PhoneNumberUtil;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.dialog.EyeProtectionDlg;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.SPUtil;
import com.obvalia.utils.autosize.RendaVelAdapt;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Registers the fragment with ARouter under this path, so other code can open it by path string
 * instead of by class.
 */
@Route(path = "/rendavel_settings/set/fragment")
public class SettingFragment extends BaseFragment<FragmentSettingBinding> implements View.OnClickListener, RendaVelAdapt {

    /**
     * Fetched once in initData; phone checks call getPhone() on it each time, so a phone number
     * changed elsewhere shows up on the next onResume.
     */
    private Account account;
    /**
     * Null until initViewModel runs; almost every method here dereferences it.
     */
    private FragmentSettingBinding binding;
    private SettingViewModel viewModel;
    /**
     * Counts taps on the nav bar's right text across the fragment's life; onTestButtonClick
     * compares it with a threshold.
     */
    private int testClickCount;

    /**
     * Gets the view model, takes the binding, and subscribes each of three view-model values to
     * one updater, with this fragment passed to observe as the owner.
     */
    public void initViewModel() {
        viewModel = RendaVelViewModel.Companion.getViewModel(getActivity().getApplication(), getActivity(), SettingViewModel.class, getActivity());
        binding = getDataBindingView();
        // Makes this fragment the layout's click listener, so rows wired in the layout reach the
        // id switch in onClick; bindClickListeners wires the other rows directly.
        binding.setClickListener(this);

        viewModel.getLoggedIn().observe(this, value -> updateTeacherTip(value));
        viewModel.getAuditPassed().observe(this, value -> updateClassRoomVideoRow(value));
        viewModel.getUpdateAvailable().observe(this, value -> toggleOptionalRow(value));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.i;
    }

    @Nullable
    @Override
    public View getNavBar() {
        return dataBindingView.b;
    }

    /**
     * Observers are attached before refreshState, so the state it publishes reaches
     * updateTeacherTip, updateClassRoomVideoRow and toggleOptionalRow.
     */
    @Override
    protected boolean initData() {
        account = AccountHelper.instance.getAccount2();

        initViewModel();
        viewModel.refreshState();
        bindClickListeners();
        return true;
    }

    /**
     * Each handler here reads and writes its own stored setting and then calls trackViewOnClick
     * itself, because these lambdas bypass onClick.
     */
    private void bindClickListeners() {
        binding.r.setOnClickListener(v -> onPhoneNumberClick(v));
        binding.i.setOnClickListener(v -> onPersonalizedRecClick(v));
        binding.k.setOnClickListener(v -> onVibrateClick(v));
        binding.h.setOnClickListener(v -> onParentCheckClick(v));
        binding.j.setOnClickListener(v -> onSocialManageClick(v));
        binding.e.setOnClickListener(v -> onEyeProtectionClick(v));
        binding.f.setOnClickListener(v -> onPadModeClick(v));
        binding.g.setOnClickListener(v -> onFireBaseClick(v));
        binding.d.setOnClickListener(v -> onClassRoomVideoClick(v));
        binding.u.setOnClickListener(v -> onCustomerServiceClick(v));
        binding.A.setOnClickListener(v -> onRefundClick(v));
    }

    /**
     * Same check as the inline isSpecialInstance() calls in initViews, used there for the
     * special-instance row.
     */
    private boolean hasInstanceFeature() {
        return AppInstanceHelper.getInstance().isSpecialInstance();
    }

    /**
     * Shows the version name, then takes one of two flavor branches for row visibility, then sets
     * every switch from its stored value and wires the nav bar.
     */
    @Override
    protected void initViews() {
        binding.Q.setText(com.obvalia.utils.Util.getVersionName(getMActivity()));
        if (BaseApp.isDomesticBuild()) {
            if (Objects.equals(BaseApp.getInstance().getChannel(), "palfih-cn")) {
                binding.B.setVisibility(View.VISIBLE);
            }
            getDataBindingView().getRoot().findViewById(R.id.e1).setVisibility(View.VISIBLE);
            binding.o.setVisibility(View.GONE);
            binding.n.setVisibility(View.VISIBLE);
            binding.U.setVisibility(View.VISIBLE);
            binding.x.setVisibility(View.VISIBLE);
            binding.M.setVisibility(View.VISIBLE);
            // True if either the account is an inter student or the app runs as the inter
            // instance. M and x were just made visible, and these lines settle their final state,
            // so with the flag true they end up GONE.
            boolean interStudentEnable = InterStudentHelper.instance.isInterStudent() || AppInstanceHelper.getInstance().isInterInstance();
            binding.M.setVisibility(interStudentEnable ? View.GONE : View.VISIBLE);
            binding.u.setVisibility(interStudentEnable ? View.GONE : View.VISIBLE);
            binding.t.setVisibility(interStudentEnable ? View.GONE : View.VISIBLE);
            binding.J.setVisibility(interStudentEnable ? View.GONE : View.VISIBLE);
            binding.x.setVisibility(interStudentEnable ? View.GONE : View.VISIBLE);
            binding.A.setVisibility(interStudentEnable ? View.GONE : View.VISIBLE);
            binding.T.setVisibility(interStudentEnable ? View.GONE : View.VISIBLE);
            // Unlike the rows above, r and m depend only on the account's inter-student flag, and
            // D and s only on the special-instance flag, each pair in opposite directions.
            binding.r.setVisibility(InterStudentHelper.instance.isInterStudent() ? View.GONE : View.VISIBLE);
            binding.D.setVisibility(AppInstanceHelper.getInstance().isSpecialInstance() ? View.GONE : View.VISIBLE);
            binding.m.setVisibility(InterStudentHelper.instance.isInterStudent() ? View.VISIBLE : View.GONE);
            binding.s.setVisibility(AppInstanceHelper.getInstance().isSpecialInstance() ? View.VISIBLE : View.GONE);
            // The account name replaces w's text only for inter students with a non-empty name;
            // otherwise w keeps its layout text.
            if (InterStudentHelper.instance.isInterStudent() && !TextUtils.isEmpty(account.getAccountName())) {
                binding.w.setText(account.getAccountName());
            }
            if (PadManager.Companion.getInstance().isPad()) {
                binding.p.setVisibility(View.VISIBLE);
            }
            binding.W.setVisibility(View.GONE);
            binding.specialInstanceRow.setVisibility(hasInstanceFeature() ? View.VISIBLE : View.GONE);
        } else {
            // Outside the domestic build, o stays visible only in the Google Play build and M is
            // always hidden.
            if (!BaseApp.isGooglePlay()) {
                binding.o.setVisibility(View.GONE);
            }
            binding.M.setVisibility(View.GONE);

            if (BaseApp.isGlobalBuild()) {
                binding.B.setVisibility(View.VISIBLE);
                binding.Y.setVisibility(View.VISIBLE);
                binding.N.setText(getString(R.string.g));
                // W is hidden when the server profile's country code is "CN" and shown for any
                // other value, including an empty one.
                binding.W.setVisibility(TextUtils.equals(ServerAccountProfile.getInstance().countryCode(), "CN") ? View.GONE : View.VISIBLE);
            } else {
                binding.Y.setVisibility(View.GONE);
                binding.W.setVisibility(View.GONE);
            }
            binding.h1.setVisibility(View.GONE);
            binding.A.setVisibility(View.GONE);
            binding.f1.setVisibility(View.GONE);
            binding.u.setVisibility(View.GONE);
        }
        // The recommend-switch event is reported only when the row is actually shown, using the
        // same condition as the visibility.
        binding.q.setVisibility(shouldShowRecommendSwitch() ? View.VISIBLE : View.GONE);
        if (shouldShowRecommendSwitch()) {
            DataReport.reportEvent("show_recommend_switch", "\u4e2a\u6027\u5316\u63a8\u8350\u6309\u94ae\u5c55\u793a");
        }
        // SPUtil lookups default to true, so a fresh install shows these four switches on until
        // the user turns them off.
        binding.k.setChecked(SPUtil.getBoolean("vibrate_settings", true));
        binding.i.setChecked(PersonalizedRecHelper.isPersonalizedRec());
        binding.g.setChecked(SPUtil.getBoolean("open_fire_base", true));
        binding.h.setChecked(SPUtil.getBoolean("open_parent_check", true));
        binding.e.setChecked(BaseSPConstants.instance.isEyeProtectionEnabled());
        binding.f.setChecked(PadManager.Companion.getInstance().isPadModeEnabled());
        binding.j.setChecked(SPUtil.getBoolean("social_entrance_manage", true));

        // In the test environment the right text is blank spaces but still takes taps, and there
        // one tap is enough for onTestButtonClick.
        if (ServerUrlUtil.INSTANCE.isTestEnv()){
            getDataBindingView().b.setRightText("      ");
        } else {
            getDataBindingView().b.setRightText("测试按钮");
        }
        getDataBindingView().b.setOnRightTextClick(v -> onTestButtonClick(v));
        getDataBindingView().b.setBackViewClickListener(v -> onBackClick(v));
    }

    @Override
    protected void loadData() {
        // The inviter arrives in a callback. Null means no inviter: the global build then offers
        // adding one, while other builds show a fixed text and remove both the click action and
        // the row's drawables. Otherwise the name is shown and a tap opens that member's profile.
        InviterOperation.loadInviter(this, new InviterOperation.OnGetInviterListener() {
            @Override
            public void onResult(MemberInfo inviterInfo) {
                if (inviterInfo == null) {
                    if (BaseApp.isGlobalBuild()) {
                        binding.K.setText(getString(R.string.x));
                        binding.K.setOnClickListener(v -> onAddInviterClick(v));
                    } else {
                        binding.K.setText(getString(R.string.w));
                        binding.K.setOnClickListener(null);
                        binding.K.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    }
                } else {
                    binding.K.setText(inviterInfo.getDisplayName());
                    // Inside the anonymous listener this call resolves to the listener's own
                    // private onInviterInfoClick, not the fragment's method of the same name.
                    binding.K.setOnClickListener(v -> onInviterInfoClick(inviterInfo, v));
                }
            }

            // An error leaves row K as the layout drew it.
            @Override
            public void onError(String error) {

            }

            @SensorsDataInstrumented
            private void onAddInviterClick(View v){
                // Request code 1000 is the one onActivityResult checks for before it reads the
                // chosen inviter.
                SetInviterActivity.startSetInviter(getActivity(), 1000);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @SensorsDataInstrumented
            private void onInviterInfoClick(MemberInfo inviter, View v){
                ((ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation()).openProfile(getActivity(), inviter);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Only a RESULT_OK reply to request 1000 is handled, and a missing "member_info" extra is
     * ignored. The row is then updated exactly as in loadData's non-null path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && 1000 == requestCode) {
            MemberInfo inviterInfo = (MemberInfo) data.getSerializableExtra("member_info");
            if (null != inviterInfo) {
                binding.K.setText(inviterInfo.getDisplayName());
                binding.K.setOnClickListener(v -> onInviterInfoClick(inviterInfo, v));
            }
        }
    }

    /**
     * Dispatches on the tapped view's id. Most branches use the fragment transactor when one
     * exists; some fall back to ARouter and the rest do nothing without it. Tracking runs for
     * every id, matched or not.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.a1 == id) {
            if (null != getMFragmentTransactor()) {
                getMFragmentTransactor().transactActivity("/rendavel_settings/change_language", new Param());
            } else {
                ARouter.getInstance().build("/rendavel_settings/change_language").navigation();
            }
        } else if (id == R.id.f1) {
            // Opens this route through RouterConstants whether or not a fragment transactor is
            // attached.
            RouterConstants.instance.openRoute(getActivity(), RendaVelAppUrlSuffix.kServiceCertificate.value(), new Param());
        } else if (id == R.id.M0) {
            UMAnalyticsHelper.onEvent("Open_Market", "\u513f\u7ae5\u8bbe\u7f6e\u6253\u5f00\u5e02\u573a\u53bb\u8bc4\u8bba");
            AndroidPlatformUtil.openAppMarket(getActivity());

        } else if (id == R.id.i1) {
            viewModel.onUpdateClicked(getActivity());

        } else if (id == R.id.a) {
            showLogoutConfirm();
        } else if (R.id.b1 == id) {
            viewModel.openFreeTalkVideoSettings(getActivity());

        } else if (id == R.id.g1) {
            if (null != getMFragmentTransactor()) {
                getMFragmentTransactor().transactActivity("/rendavel_settings/trans/language", new Param());
            } else {
                ARouter.getInstance().build("/rendavel_settings/trans/language").navigation();
            }
        } else if (id == R.id.X) {
            if (null != getMFragmentTransactor()) {
                getMFragmentTransactor().transactActivity(RendaVelAppUrlSuffix.kBusinessCooperation.value(), new Param());
            }
        } else if (id == R.id.E0) {
            if (null != getMFragmentTransactor()) {
                getMFragmentTransactor().transactActivity(RendaVelAppUrlSuffix.kUserAgreement.value(), new Param());
            }
        } else if (id == R.id.h0) {
            // Chat history is cleared only after the user confirms, in onResetChatConfirm.
            new SimpleAlert.Builder(getActivity())
                    .setMessage(getString(R.string.r))
                    .setListener(status -> onResetChatConfirm(status)).show();

        } else if (id == R.id.z0) {
            if (null != getMFragmentTransactor()) {
                getMFragmentTransactor().transactActivity(RendaVelAppUrlSuffix.kBusinessLicense.value(), new Param());
            }

        } else if (id == R.id.B0) {
            // The global build always opens the teacher privacy list. Other builds open the single
            // privacy page while privacy consent is pending and the privacy list after it; every
            // path needs a transactor.
            if (BaseApp.isGlobalBuild()) {
                if (null != getMFragmentTransactor()) {
                    getMFragmentTransactor().transactActivity(RendaVelAppUrlSuffix.kUserTeacherPrivacyList.value(), new Param());
                }
            } else if (null != getMFragmentTransactor()) {
                if (!PersonalizedRecHelper.isPrivacyPending()) {
                    getMFragmentTransactor().transactActivity(RendaVelAppUrlSuffix.kUserPrivacyList.value(), new Param());
                } else {
                    getMFragmentTransactor().transactActivity(RendaVelAppUrlSuffix.kUserPrivacy.value(), new Param());
                }
            }
        } else if (id == R.id.F0) {
            if (null != getMFragmentTransactor()) {
                getMFragmentTransactor().transactActivity("/rendavel_settings/cancelaccount", new Param());
            }
        } else if (id == R.id.h1) {
            ARouter.getInstance().build("/rendavel_settings/universal").navigation();
        } else if (id == R.id.Q0) {
            UMAnalyticsHelper.reportEvent(getMActivity(), false, 2, Util.buildParams("refer_url", "unknown"), "1.2_A608522_page.2_Default_area.2_A608525_ele");
            if (null != getMFragmentTransactor()) {
                getMFragmentTransactor().transactActivity(RendaVelAppUrlSuffix.kNotificationSwith.value(), new Param());
            }
        } else if (id == R.id.d1) {
            if (null != getMFragmentTransactor()) {
                getMFragmentTransactor().transactActivity("/rendavel_settings/activity/media/player/select", new Param());
            }
        } else if (id == R.id.D0) {
            // Without an activity nothing happens; otherwise a progress HUD is shown before the
            // ping route opens.
            if (null != getActivity()) {
                XCProgressHUD.show(getActivity());
                RouterConstants.instance.openRoute(getActivity(), "/rendavel_settings/service/ping", new Param());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Checks run in order: pending privacy consent always hides the switch; otherwise style two
     * outside Google Play shows it; otherwise the remote gray flag decides, treated as off if
     * unset.
     */
    private boolean shouldShowRecommendSwitch() {
        if (PersonalizedRecHelper.isPrivacyPending()) {
            return false;
        }
        if (UIStyleController.INSTANCE.isStyleTwo() && !BaseApp.isGooglePlay()) {
            return true;
        }
        return FunctionGray.isEnabled("show_recommend_switch", false);
    }

    /**
     * Runs each time the screen returns, so a language or phone change made on another screen
     * shows here. It also starts an update check, which feeds the update row through the
     * view-model observer.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Without a current language the row is blanked instead of keeping old text.
        if (Language.getCurrent() != null) {
            binding.P.setText(Language.getCurrent().getDisplayName());
        } else {
            binding.P.setText("");
        }
        viewModel.checkForUpdate();
        ClassRoomResourceTester.refresh(getActivity());
        refreshPhoneNumberText();
    }

    /**
     * An empty phone shows prompt string f in color a. Otherwise the number goes through
     * formatPhone and is shown in color b.
     */
    private void refreshPhoneNumberText() {
        if (TextUtils.isEmpty(account.getPhone())) {
            dataBindingView.y.setText(getString(R.string.f));
            dataBindingView.y.setTextColor(getResources().getColor(R.color.a));
        } else {
            dataBindingView.y.setText(PhoneNumberUtil.INSTANCE.formatPhone(account.getPhone()));
            dataBindingView.y.setTextColor(getResources().getColor(R.color.b));
        }
    }

    private void showLogoutConfirm() {
        SDAlertDlg.showDlg("", getString(R.string.d), getActivity(), confirm -> onLogoutConfirmed(confirm));
    }

    /**
     * Logs the logout before calling the view model, and does nothing if the user cancels.
     */
    private void onLogoutConfirmed(boolean confirm) {
        if (confirm) {
            TKLog.log("logout", new Param());
            viewModel.logout();
        }
    }

    /**
     * Acts only in the global build and only on a non-null value. A null value leaves S and H as
     * they were, and this method never hides S.
     */
    private void updateTeacherTip(Boolean loggedIn) {
        if (BaseApp.isGlobalBuild() && loggedIn != null) {
            binding.S.setVisibility(View.VISIBLE);
            if (loggedIn) {
                binding.H.setText(getString(R.string.A));
            } else {
                binding.H.setText(getString(R.string.B));
            }
        }
    }

    /**
     * Null counts as not passed and hides l. When passed, d is set from the stored default, which
     * is true if the key is missing.
     */
    private void updateClassRoomVideoRow(Boolean auditPassed) {
        if (auditPassed == null || !auditPassed) {
            binding.l.setVisibility(View.GONE);
        } else {
            binding.l.setVisibility(View.VISIBLE);
            binding.d.setChecked(SPUtil.getBoolean("class_room_video_default_open", true));
        }
    }

    /**
     * Null is treated like false, so c stays hidden until the view model reports true.
     */
    private void toggleOptionalRow(Boolean visible) {
        if (visible != null && visible) {
            binding.c.setVisibility(View.VISIBLE);
        } else {
            binding.c.setVisibility(View.GONE);
        }
    }

    // Shows debug info once the right nav text has been tapped often enough
    @SensorsDataInstrumented
    private void onTestButtonClick(View v) {
        // The count goes up before the check, so outside the test environment the fifteenth tap is
        // the first to reach the panel code.
        testClickCount++;
        int targetCount = 15;
        if (ServerUrlUtil.INSTANCE.isTestEnv()) {
            targetCount = 1;
        }

        // In the test env the target is 1, so the first tap already shows the panel. Outside the
        // test env it takes 15 taps. The counter is never reset, so every later tap rebuilds the
        // panel.
        if (testClickCount >= targetCount) {
            TKLog.log("TestResourceOccurred", null);
            new ClassRoomResourceTester().show(getActivity());
            // Reads the router singleton's declared field "mPattens" by reflection to count
            // registered routes. If reading it throws, routes stays null and the panel shows size
            // 0.
            Class clazz = com.obvalia.router.Route.instance().getClass();
            Field field = FieldUtils.instance.findDeclaredField(clazz, "mPattens", true);
            List routes = null;
            try {
                routes = (List) FieldUtils.instance.getFieldValue(field, com.obvalia.router.Route.instance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            int routerSize = 0;
            if (routes != null) {
                routerSize = routes.size();
            }
            binding.G.setVisibility(View.VISIBLE);
            // Each value goes on its own line; the commit, build time and branch come from string
            // resources c, a and b.
            binding.G.setText("UserId:" + AccountImpl.instance().getUserId()
                    + System.lineSeparator() + "DeviceId:" + AndroidPlatformUtil.getDeviceId(getActivity())
                    + System.lineSeparator() + "Channel:" + PackageHelper.INSTANCE.get().getChannel()
                    + System.lineSeparator() + "GitSHA:" + getResources().getString(R.string.c)
                    + System.lineSeparator() + "buildTime:" + getResources().getString(R.string.a)
                    + System.lineSeparator() + "gitBranch:" + getResources().getString(R.string.b)
                    + System.lineSeparator() + "autoRegisteRouteSize:" + routerSize
                    + System.lineSeparator()
            );

            // A long press copies the panel text. Returning false leaves the long click
            // unconsumed.
            binding.G.setOnLongClickListener(v1 -> onDebugInfoLongClick(v1));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private boolean onDebugInfoLongClick(View v){
        ClipboardUtil.copy(getActivity(), binding.G.getText());
        return false;
    }

    /**
     * With a transactor the screen closes with RESULT_OK and no data; otherwise the activity's
     * back handling runs. With neither, only the tap is tracked.
     */
    @SensorsDataInstrumented
    private void onBackClick(View v){
        if (null != getMFragmentTransactor()) {
            getMFragmentTransactor().transactBack(Activity.RESULT_OK, null);
        } else if (null != getMActivity()) {
            getMActivity().onBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onInviterInfoClick(MemberInfo inviter, View v){
        ((ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation()).openProfile(getActivity(), inviter);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Any status other than kConfirm leaves chat history and toasts unchanged.
     */
    private static void onResetChatConfirm(SimpleAlert.SimpleAlertStatus status) {
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            ChatManager.getInstance().clearMessages(60);
            RendavelToastUtils.instance.showToast(R.string.q);
        }
    }

    /**
     * The dialog result goes to refreshParentCheckSwitch, which alone decides whether the stored
     * value flips.
     */
    @SensorsDataInstrumented
    private void onParentCheckClick(View v){
        new ParentCheckDlg().show(getActivity(), false, SettingFragment.this::refreshParentCheckSwitch);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The new state comes from the helper's current value, not from the switch, so switch and
     * helper cannot drift apart; each direction reports its own event.
     */
    @SensorsDataInstrumented
    private void onPersonalizedRecClick(View v){
        if (PersonalizedRecHelper.isPersonalizedRec()) {
            DataReport.reportEvent("show_recommend_switch", "\u5173\u95ed\u4e2a\u6027\u5316\u63a8\u8350");
            PersonalizedRecHelper.setEnabled(false);
            binding.i.setChecked(false);
        } else {
            PersonalizedRecHelper.setEnabled(true);
            DataReport.reportEvent("show_recommend_switch", "\u6253\u5f00\u4e2a\u6027\u5316\u63a8\u8350");
            binding.i.setChecked(true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reads the stored value, not the switch, and writes its inverse, then sets the switch to
     * match. Example: stored true (or missing) → writes false and unchecks k.
     */
    @SensorsDataInstrumented
    private void onVibrateClick(View v){
        if (SPUtil.getBoolean("vibrate_settings", true)) {
            SPUtil.putBoolean("vibrate_settings", false);
            binding.k.setChecked(false);
        } else {
            SPUtil.putBoolean("vibrate_settings", true);
            binding.k.setChecked(true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Result 0 flips the stored value: for example, stored true becomes false and h is unchecked.
     * Any other result writes nothing and resets h from storage, undoing the visual toggle from
     * the tap.
     */
    private void refreshParentCheckSwitch(int result) {
        if (result == 0) {
            if (SPUtil.getBoolean("open_parent_check", true)) {
                SPUtil.putBoolean("open_parent_check", false);
                binding.h.setChecked(false);
            } else {
                SPUtil.putBoolean("open_parent_check", true);
                binding.h.setChecked(true);
            }
        } else {
            binding.h.setChecked(SPUtil.getBoolean("open_parent_check", true));
        }
    }

    /**
     * Sends "close" when the stored value is true (the default) and "open" otherwise. The switch
     * is re-read from storage only through the callback, which is attached only when the route
     * reports it handled the request.
     */
    @SensorsDataInstrumented
    private void onSocialManageClick(View v){
        String method = "open";
        if (SPUtil.getBoolean("social_entrance_manage", true)) {
            method = "close";
        }
        Param param = new Param();
        param.put("method", method);
        RouteResult result = RouterConstants.instance.openRoute(getActivity(), "/app/social/manage", param);
        if (result.isHandled()) {
            result.setCallback((rst, json) -> refreshSocialEntranceSwitch(rst, json));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Re-reads the stored value instead of trusting rst, so the switch reflects whatever the
     * social screen saved.
     */
    private Unit refreshSocialEntranceSwitch(Boolean rst, JSONObject json) {
        binding.j.setChecked(SPUtil.getBoolean("social_entrance_manage", true));
        return null;
    }

    /**
     * Turning off saves the setting and removes the overlay before unchecking. Turning on saves
     * the setting and checks the switch before showing the overlay.
     */
    @SensorsDataInstrumented
    private void onEyeProtectionClick(View v){
        if (BaseSPConstants.instance.isEyeProtectionEnabled()) {
            BaseSPConstants.instance.setEyeProtection(false);
            EyeProtectionDlg.INSTANCE.dismiss(getActivity());
            binding.e.setChecked(false);
        } else {
            BaseSPConstants.instance.setEyeProtection(true);
            binding.e.setChecked(true);
            EyeProtectionDlg.INSTANCE.show(getActivity());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Pad mode changes only after confirmation in this dialog; onPadModeResult handles both
     * answers.
     */
    @SensorsDataInstrumented
    private void onPadModeClick(View v){
        new SimpleAlert.Builder(getActivity())
                .setMessage(getString(R.string.C))
                .setCancelText(getString(SettingFragment.this.getContext(), R.string.h))
                .setConfirmText(getString(SettingFragment.this.getContext(), R.string.t))
                .setListener(SettingFragment.this::onPadModeResult).show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * On confirm the pad mode flips and the switch follows. After 1000 ms the splash class named
     * by getSplashRoute is launched, and startActivityDelayed adds 500 ms more, so about 1.5 s in
     * all. If the class lookup throws, the mode still changed but nothing relaunches. Any other
     * answer resets the switch from the real mode.
     */
    private void onPadModeResult(SimpleAlert.SimpleAlertStatus status) {
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            if (PadManager.Companion.getInstance().isPadModeEnabled()) {
                binding.f.setChecked(false);
                PadManager.Companion.getInstance().disablePadMode();
            } else {
                binding.f.setChecked(true);
                PadManager.Companion.getInstance().enablePadMode();
            }
            try {
                Class startActivityClass = Class.forName(BaseAppHelper.instance.getSplashRoute());
                new Handler().postDelayed(() -> launchActivityDelayed(startActivityClass), 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            binding.f.setChecked(PadManager.Companion.getInstance().isPadModeEnabled());
        }
    }

    private void launchActivityDelayed(Class cls) {
        AndroidPlatformUtil.startActivityDelayed(getActivity(), cls, 500L);
    }

    /**
     * Same stored-value toggle as vibration, using key open_fire_base with default true.
     */
    @SensorsDataInstrumented
    private void onFireBaseClick(View v){
        if (SPUtil.getBoolean("open_fire_base", true)) {
            SPUtil.putBoolean("open_fire_base", false);
            binding.g.setChecked(false);
        } else {
            SPUtil.putBoolean("open_fire_base", true);
            binding.g.setChecked(true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Same toggle on class_room_video_default_open, the key updateClassRoomVideoRow reads when it
     * shows row l.
     */
    @SensorsDataInstrumented
    private void onClassRoomVideoClick(View v){
        if (SPUtil.getBoolean("class_room_video_default_open", true)) {
            SPUtil.putBoolean("class_room_video_default_open", false);
            binding.d.setChecked(false);
        } else {
            SPUtil.putBoolean("class_room_video_default_open", true);
            binding.d.setChecked(true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reports the element event, then opens the dial route with a fixed phone and name passed as
     * route parameters.
     */
    @SensorsDataInstrumented
    private void onCustomerServiceClick(View v){
        UMAnalyticsHelper.reportEvent(getMActivity(), false, 2, Util.buildParams("refer_url", "unknown"), "1.2_A608522_page.2_Default_area.2_A608526_ele");
        Param param = new Param();
        param.put("phone", "4000000000");
        param.put("name", "客服");
        RouterConstants.instance.openRoute(getMActivity(), "/media/dial/phone", param);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the refund page through the transactor when one exists, otherwise as a web URL through
     * RouterConstants.
     */
    @SensorsDataInstrumented
    private void onRefundClick(View v){
        UMAnalyticsHelper.reportEvent(getMActivity(), false, 2, Util.buildParams("refer_url", "unknown"), "1.2_A608522_page.2_Default_area.2_A608523_ele");
        //退费
        if (null != getMFragmentTransactor()) {
            getMFragmentTransactor().transactActivity(RendaVelAppUrlSuffix.kRefundCharge.value(), new Param());
        } else {
            RouterConstants.instance.openWebUrl(getMActivity(), RendaVelAppUrlSuffix.kRefundCharge.value(), new Param());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * With no phone on the account, the binding screen opens; with one, the verification-code
     * screen opens. Builds that are neither global nor overseas use the junior_setting routes, and
     * the binding route there is told not to go to main on success.
     */
    @SensorsDataInstrumented
    private void onPhoneNumberClick(View v){
        if (TextUtils.isEmpty(account.getPhone())) {
            if (!BaseApp.isGlobalBuild() && !BaseApp.isOverseasBuild()) {
                ARouter.getInstance().build("/junior_setting/phonenumber").withBoolean("success_to_main", false).navigation();
            } else {
                ARouter.getInstance().build("/teacher_setting/setting/phonenumber").navigation();
            }
        } else {
            if (!BaseApp.isGlobalBuild() && !BaseApp.isOverseasBuild()) {
                ARouter.getInstance().build("/junior_setting/phonenumber/vcode").navigation();
            } else {
                ARouter.getInstance().build("/teacher_setting/phonenumber/vcode").navigation();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
