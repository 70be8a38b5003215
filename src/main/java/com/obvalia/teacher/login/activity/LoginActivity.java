/*
 * Runs the teacher login screen, with phone and password sign-in plus QQ and WeChat sign-in
 * through SocialLoginManager. Saved accounts from AccountSavingUtil pre-fill the fields and appear
 * in a dropdown. The rememberPassword flag records whether the password field still holds the
 * stored value, and it decides what is sent to the account task and what is saved after a
 * successful login. Each login path is blocked until the agreement radio is checked. Every
 * successful path, including registration and password reset, ends in navigateToHome.
 */
package com.obvalia.teacher.login.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.arse.PackageHelper;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.base.BaseAppHelper;
import com.obvalia.baselogic.constants.BaseEventType;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.device.NotificationPermissionUtil;
import com.obvalia.baselogic.social.SocialLoginManager;
import com.obvalia.baselogic.social.TencentHelper;
import com.obvalia.baselogic.utils.AccountSavingUtil;
import com.obvalia.baselogic.utils.DebugHelper;
import com.obvalia.data.SocialConfig;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.teacher.login.R;
import com.obvalia.teacher.login.dialog.LoginAccountListDlg;
import com.obvalia.teacher.login.helper.UMAnalyticsHelper;
import com.obvalia.teacher.login.view.InputPasswordView;
import com.obvalia.teacher.login.view.InputPhoneNumberView;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Route path used by ARouter to open this screen; the registration and password-reset screens are
 * opened from here for a result.
 */
@Route(path = "/teacher_login/login/login", name = "用户登录页面")
public class LoginActivity extends RendaVelBaseActivity implements View.OnClickListener,
        AccountTaskCallbackExpanded, SocialLoginManager.LoginStartListener {

    private InputPhoneNumberView phoneNumberView;
    private InputPasswordView passwordView;
    private RadioButton agreementRadio;
    private TextView agreementText;
    private Button loginButton;

    /**
     * True only while the password field shows a saved value; it is set by fillSavedAccount and
     * cleared on edit, on login failure or when the saved password is empty.
     */
    private boolean rememberPassword = false;
    /**
     * Login type read from the stored account; it only picks which hint view becomes visible.
     */
    private int loginType;
    /**
     * Set by the two link handlers inside the agreement text so that the click reaching the radio
     * afterwards does not toggle the check state.
     */
    private boolean agreementLinkClicked = false;

    private LoginAccountListDlg accountListDlg;
    private DebugHelper debugHelper;
    private AccountSavingUtil accountSavingUtil;

    /**
     * The check state the agreement radio should show; it is kept apart because the radio's own
     * click handling would otherwise change it.
     */
    private boolean agreementChecked;

    /**
     * Overseas builds inflate a separate layout; every view id used below must exist in both
     * layouts.
     */
    @Override
    protected int getLayoutResId() {
        if (BaseApp.isOverseasBuild()) {
            return R.layout.activity_login_overseas;
        }
        return R.layout.activity_login;
    }

    @Override
    protected void getViews() {
        phoneNumberView = (InputPhoneNumberView) findViewById(R.id.input_phone_number);
        passwordView = (InputPasswordView) findViewById(R.id.input_password);
        agreementRadio = (RadioButton) findViewById(R.id.rb_agreement);
        agreementText = findViewById(R.id.tv_agreement);
        loginButton = (Button) findViewById(R.id.bn_login);
    }

    @Override
    protected boolean initData() {
        debugHelper = new DebugHelper(this);
        accountSavingUtil = AccountSavingUtil.getInstance();
        return true;
    }

    /**
     * The screen must open without a session, so the base class does not redirect to login.
     */
    @Override
    protected boolean needLogin() {
        return false;
    }

    /**
     * Social login is hidden for global builds, Google Play builds and the "tt" channel; the
     * buttons keep their listeners but cannot be reached.
     */
    @Override
    protected void initViews() {
        initNavBar();

        if (BaseApp.isGlobalBuild()
                || BaseApp.isGooglePlay()
                || PackageHelper.INSTANCE.get().getChannel().equals("tt")) {
            findViewById(R.id.ll_social_login).setVisibility(View.GONE);
        }

        setupLoginButton();
        updateLoginTypeViews();

    }

    /**
     * In debug environments a non-empty environment label is shown on the left of the nav bar; the
     * back arrow is hidden because this is an entry screen.
     */
    private void initNavBar() {
        getMNavBar().setBackViewVisible(false);
        String text = new DebugHelper(this).getEnvironmentLabel();
        if (!TextUtils.isEmpty(text) && getMNavBar() != null) {
            getMNavBar().setLeftText(text);
        }
        debugHelper.bindDebugEntry(findViewById(R.id.debug_trigger));
    }

    /**
     * Global builds skip this step, so no login-type hint is shown. Only the values 1, 2 and 3
     * show a hint; any other value shows none.
     */
    private void updateLoginTypeViews() {
        if (BaseApp.isGlobalBuild()) {
            return;
        }
        loginType = AccountHelper.instance.getAccount2().getLoginType();
        if (loginType == 1) {
            findViewById(R.id.login_type_1_tip).setVisibility(View.VISIBLE);
        } else if (loginType == 3) {
            findViewById(R.id.login_type_3_tip).setVisibility(View.VISIBLE);
        } else if (loginType == 2) {
            findViewById(R.id.login_type_2_tip).setVisibility(View.VISIBLE);
        }
    }

    private void setupLoginButton() {
        String buttonText = getString(R.string.login);
        loginButton.setText(buttonText);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        setupAgreementText();
    }

    /**
     * Builds one text from a format holding both link labels and makes each label clickable. The
     * second span is added on top of the first spannable, so both links stay active. indexOf finds
     * the first match, so a label text that also appears earlier in the format would place the
     * span at the wrong spot. The text goes on the radio itself, and the separate agreement
     * TextView is made invisible but still takes up space.
     */
    private void setupAgreementText() {
        String privacy = getString(R.string.privacy_policy);
        String agreement = getString(R.string.user_agreement);
        String privacyText = getString(R.string.login_agreement_format, privacy, agreement);

        SpannableString privacyTextSS = SpanUtils.setClickSpan(privacyText.indexOf(privacy), privacy.length(), privacyText,
                ResourcesUtils.getColor(this, R.color.link_color), false,
                view -> onPrivacyClick(view));
        // LinkMovementMethod is needed for the click spans on the radio's text to receive touches.
        agreementRadio.setMovementMethod(LinkMovementMethod.getInstance());
        agreementRadio.setText(SpanUtils.setClickSpan(privacyText.indexOf(agreement), agreement.length(), privacyTextSS,
                ResourcesUtils.getColor(this, R.color.link_color), false,
                view -> onAgreementClick(view)));

        agreementText.setVisibility(View.INVISIBLE);
    }

    /**
     * The radio gets its own lambda listener instead of the shared onClick, so it can tell link
     * taps apart from check taps.
     */
    @Override
    protected void registerListeners() {
        loginButton.setOnClickListener(this);

        findViewById(R.id.tv_forget_password).setOnClickListener(this);
        findViewById(R.id.img_wechat_login).setOnClickListener(this);
        findViewById(R.id.img_qq_login).setOnClickListener(this);

        // Password edits can drop the remembered state, and an editable phone change clears the
        // password.
        passwordView.setOnTextChangedListener(s -> onPasswordTextChanged(s));
        phoneNumberView.setPhoneChangeListener(edit -> onPhoneChanged(edit));

        TextView signUpText = findViewById(R.id.tv_register);
        signUpText.setOnClickListener(this);
        signUpText.setVisibility(View.VISIBLE);

        agreementRadio.setOnClickListener(view -> onAgreementCheckClick(view));
    }

    /**
     * Opens the teacher privacy page through the router and marks the tap as a link tap for
     * onAgreementCheckClick.
     */
    @SensorsDataInstrumented
    private void onPrivacyClick(View view) {
        agreementLinkClicked = true;
        RouterConstants.INSTANCE.openRoute(LoginActivity.this,
                RendaVelAppUrlSuffix.kUserTeacherPrivacy.value(), new Param());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onAgreementClick(View view) {
        agreementLinkClicked = true;
        RouterConstants.INSTANCE.openRoute(LoginActivity.this,
                RendaVelAppUrlSuffix.kUserAgreement.value(), new Param());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Compares against the password stored for the phone number currently entered;
     * fillSavedAccount sets the phone first, so this lookup uses the new account.
     */
    private void onPasswordTextChanged(String s) {
        // Only a text other than the stored one (typed, or cleared) is no longer the remembered
        // password; restoring the saved text after a re-creation keeps it.
        if (rememberPassword && !TextUtils.equals(s, accountSavingUtil.getPassword(phoneNumberView.getPhoneNumber()))) {
            rememberPassword = false;
        }
    }

    /**
     * When the phone view reports an editable change, the old password no longer matches and is
     * cleared.
     */
    private void onPhoneChanged(boolean editable) {
        if (editable) {
            passwordView.setPassword("");
        }
    }

    /**
     * Keeps agreementChecked as the single source of truth. A link tap restores it and resets the
     * flag. A normal tap flips it: for example, false becomes true, the radio is set checked and
     * the field reads true back. Without the explicit set, the radio could not be unchecked again.
     */
    @SensorsDataInstrumented
    private void onAgreementCheckClick(View view) {
        // A click on a link inside the text must not toggle the check state
        if (agreementLinkClicked) {
            agreementLinkClicked = false;
            agreementRadio.setChecked(agreementChecked);
        } else {
            agreementRadio.setChecked(!agreementChecked);
            agreementChecked = agreementRadio.isChecked();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Results without RESULT_OK are ignored, including a cancelled country picker, which leaves
     * the country code unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 102 is the request code passed to the register route and 104 the one passed to
            // FindPasswordActivity; a successful result from either counts as logged in.
            case 102:
            case 104:
                navigateToHome();
                break;
            case 1000:
                // Country picker result; data is read without a null check, so that screen must
                // return an Intent with the "CountryCode" extra.
                String countryCode = data.getStringExtra("CountryCode");
                phoneNumberView.setCountryCode(countryCode);
                break;
            default:
                // This request code is forwarded to TencentHelper so the QQ login flow can finish
                // its callback.
                if (requestCode == 11101) {
                    TencentHelper.getInstance()
                            .onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * All views with this listener share it. Each early return for an unchecked agreement calls
     * trackViewOnClick itself, because the return skips the call at the end.
     */
    @SuppressLint("NewApi")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.tv_register) {
            gotoRegister();
        } else if (vId == R.id.bn_login) {
            // Without agreement the keyboard is hidden so the shaking radio and the toast are
            // visible, and no login is started.
            if (!agreementRadio.isChecked()) {
                AndroidPlatformUtil.hideSoftInput(this);
                shakeView(findViewById(R.id.rb_agreement));
                RendavelToastUtils.INSTANCE.showToast(R.string.login_agree_terms_tip);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            UMAnalyticsHelper.Companion.getInstance()
                    .reportEvent(this, "Login_Page", "登录按钮点击");
            attemptLogin();
        } else if (vId == R.id.tv_forget_password) {
            UMAnalyticsHelper.Companion.getInstance()
                    .reportEvent(this, "Login_Page", "点击忘记密码");

            // Passes the current country code and phone so the reset screen starts pre-filled;
            // request code 104 brings a successful reset back to navigateToHome.
            FindPasswordActivity.start(this,
                    phoneNumberView.getCountryCode(),
                    phoneNumberView.getPhoneNumber(),
                    104);
        } else if (R.id.img_qq_login == vId) {
            if (!agreementRadio.isChecked()) {
                AndroidPlatformUtil.hideSoftInput(this);
                shakeView(findViewById(R.id.rb_agreement));
                RendavelToastUtils.INSTANCE.showToast(R.string.login_agree_terms_tip);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            UMAnalyticsHelper.Companion.getInstance()
                    .reportEvent(this, "Register_Login_Page", "点击QQ登陆");
            // This activity serves as both the start listener and the result callback, so
            // onLoginStart and onResult handle social logins too.
            SocialLoginManager.getInstance().login(this,
                    SocialConfig.SocialType.kQQ, this, this);
        } else if (R.id.img_wechat_login == vId) {
            if (!agreementRadio.isChecked()) {
                AndroidPlatformUtil.hideSoftInput(this);
                shakeView(findViewById(R.id.rb_agreement));
                RendavelToastUtils.INSTANCE.showToast(R.string.login_agree_terms_tip);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            UMAnalyticsHelper.Companion.getInstance()
                    .reportEvent(this, "Register_Login_Page", "点击微信登陆");
            SocialLoginManager.getInstance().login(this,
                    SocialConfig.SocialType.kWeiXin, this, this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Moves the view horizontally by 0, 50, 0, -50, 0 pixels over 300 ms, at a linear rate. A
     * repeat count of 3 means four passes, about 1200 ms in total, before the view rests at
     * translation 0.
     */
    private void shakeView(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();

        ObjectAnimator rotate;
        rotate = ObjectAnimator.ofFloat(view, "translationX", 0f, 50f, 0f, -50f, 0f);

        rotate.setDuration(300);
        rotate.setRepeatCount(3);
        rotate.setInterpolator(new LinearInterpolator());

        animators.add(rotate);

        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    /**
     * Checks the phone number first, then a non-empty password, and moves focus to the first
     * failing field; only when both pass is a request sent.
     */
    private void attemptLogin() {
        String phoneNumber = phoneNumberView.getPhoneNumber();
        String countryCode = phoneNumberView.getCountryCode();
        String password = passwordView.getPassword();

        if (!StringUtil.isPhoneNumberValid(phoneNumber)) {
            RendavelToastUtils.INSTANCE.showToast(getString(R.string.login_phone_invalid));
            phoneNumberView.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            RendavelToastUtils.INSTANCE.showToast(getString(R.string.login_password_empty));
            passwordView.requestPasswordFocus();
        } else {
            doLogin(countryCode, phoneNumber, password);
        }

    }

    /**
     * The HUD shown here is dismissed only in onResult. rememberPassword tells the account task
     * whether the password is the stored value or freshly typed text.
     */
    private void doLogin(String countryCode, String phoneNumber, String password) {
        AndroidPlatformUtil.hideSoftInput(LoginActivity.this);
        XCProgressHUD.show(LoginActivity.this, getString(R.string.login_logging_in));

        AccountHelper.instance.getAccountTask()
                .login(countryCode, phoneNumber, password, rememberPassword,
                        LoginActivity.this);
    }

    /**
     * Called by SocialLoginManager when a social login begins; it shows the same HUD that onResult
     * dismisses.
     */
    @Override
    public void onLoginStart() {
        XCProgressHUD.show(LoginActivity.this, getString(R.string.login_logging_in));
    }

    /**
     * Handles results from both password and social login. On success the fields are read again at
     * this point, so they must not change while the request is running.
     */
    @Override
    public void onResult(boolean success, int errorCode, String message, @NotNull JSONObject response) {
        XCProgressHUD.dismiss(LoginActivity.this);
        if (success) {
            UMAnalyticsHelper.Companion.getInstance()
                    .reportEvent(this, "Login_Page", "手机号登录成功");
            String phoneNumber = phoneNumberView.getPhoneNumber();
            String countryCode = phoneNumberView.getCountryCode();
            String password = passwordView.getPassword();

            // A typed password is saved as StringUtil.hash(password). A remembered one is already
            // the stored value and is saved as is, so it is not hashed a second time.
            accountSavingUtil.saveAccount(
                    countryCode, phoneNumber, !rememberPassword ? StringUtil.hash(password) : password);

            Param param = new Param();
            // The login log entry always sends isfirst as 0 from this path.
            param.put("isfirst", 0);
            TKLog.log("login", param);

            navigateToHome();
        } else {
            // A failed remembered login clears the stored value from the field, so the next
            // attempt needs a typed password.
            if (rememberPassword) {
                passwordView.setPassword("");
                rememberPassword = false;
            }
            RendavelToastUtils.INSTANCE.showToast(message);
            UMAnalyticsHelper.Companion.getInstance()
                    .reportEvent(this, "Login_Page", "帐号密码错误");
        }
    }

    /**
     * Calls setLoginInfo again with the current token, secret and user id, with false as the first
     * argument. It then posts an event to close all activities and opens the main route from
     * BaseAppHelper.
     */
    private void navigateToHome() {
        AccountImpl.instance().setLoginInfo(
                false,
                AccountImpl.instance().getToken(),
                AccountImpl.instance().getSecret(),
                AccountImpl.instance().getUserId());
        EventBus.getDefault().post(new Event(BaseEventType.DESTROY_ALL_ACTIVITIES));
        ARouter.getInstance().build(BaseAppHelper.instance.getMainRoute()).navigation();
    }

    /**
     * Opens registration for a result with request code 102, which onActivityResult treats as
     * logged in on success.
     */
    private void gotoRegister() {
        UMAnalyticsHelper.Companion.getInstance()
                .reportEvent(this, "Login_Page", "点击手机注册");
        ARouter.getInstance().build("/teacher_login/register")
                .navigation(this, 102);
    }

    /**
     * Relies on super.onCreate having already run getViews and initData, because accountSavingUtil
     * and the views are used right after it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNotificationPermission();
        // The first saved account pre-fills the form, and the dropdown arrow appears only when at
        // least one account exists.
        if (!accountSavingUtil.getAccounts().isEmpty()) {
            phoneNumberView.showDropdownArrow();

            fillSavedAccount(accountSavingUtil.getAccounts().get(0));
            phoneNumberView.setDropDownActionListener(
                    new InputPhoneNumberView.DropdownActionListener() {
                        // A new dialog is built each time the dropdown opens, with the current
                        // account list, so deletions from earlier openings are reflected.
                        @Override
                        public void onDropdownOpened() {
                            AndroidPlatformUtil.hideSoftInput(LoginActivity.this);
                            accountListDlg =
                                    new LoginAccountListDlg.Builder()
                                            .setWidth((int) ResourcesUtils
                                                    .getDimension(LoginActivity.this,
                                                            R.dimen.account_list_width))
                                            .setPadding((int) ResourcesUtils
                                                            .getDimension(LoginActivity.this, R.dimen.account_list_padding_horizontal),
                                                    (int) ResourcesUtils
                                                            .getDimension(LoginActivity.this, R.dimen.account_list_padding_top),
                                                    (int) ResourcesUtils
                                                            .getDimension(LoginActivity.this, R.dimen.account_list_padding_horizontal),
                                                    0)
                                            .setItemStyle((int) ResourcesUtils.getDimension(LoginActivity.this,
                                                    R.dimen.account_item_height),
                                                    (int) ResourcesUtils.getDimension(LoginActivity.this,
                                                            R.dimen.account_item_text_size),
                                                    ResourcesUtils.getColor(LoginActivity.this,
                                                            R.color.account_list_text),
                                                    ResourcesUtils.getColor(LoginActivity.this,
                                                            R.color.account_list_divider),
                                                    0,
                                                    (int) ResourcesUtils.getDimension(LoginActivity.this,
                                                            R.dimen.account_item_divider_height))
                                            .setOnAccountClick(new LoginAccountListDlg.OnAccountClick() {
                                                @Override
                                                public void onAccountClick(@NotNull String accountKey,
                                                                           boolean delete) {
                                                    // On delete, the fields are refilled only if they
                                                    // hold a remembered account: from an empty key when
                                                    // no accounts are left, otherwise from the new first
                                                    // account. On a pick, the account is filled, and if
                                                    // it has a saved password and the agreement is
                                                    // checked, the login starts at once.
                                                    phoneNumberView.resetDropdownArrow();
                                                    if (delete) {
                                                        accountSavingUtil.removeAccount(accountKey);
                                                        if (accountSavingUtil.getAccounts().isEmpty()) {
                                                            phoneNumberView.hideDropdownArrow();

                                                            if (rememberPassword) {
                                                                fillSavedAccount("");
                                                            }
                                                        } else {
                                                            if (rememberPassword) {
                                                                fillSavedAccount(accountSavingUtil.getAccounts().get(0));
                                                            }
                                                        }
                                                    } else {
                                                        fillSavedAccount(accountKey);
                                                        if (rememberPassword && agreementRadio.isChecked()) {
                                                            attemptLogin();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onDismiss() {
                                                    phoneNumberView.resetDropdownArrow();
                                                }
                                            })
                                            .setAccounts(accountSavingUtil.getAccounts())
                                            .build();

                            accountListDlg.show(LoginActivity.this);
                        }

                        // Closing by the arrow dismisses the dialog if it was ever built, and the
                        // field stays null until the first opening.
                        @Override
                        public void onDropdownClosed() {
                            AndroidPlatformUtil.hideSoftInput(LoginActivity.this);
                            if (accountListDlg != null) {
                                accountListDlg.dismiss();
                            }
                        }
                    });
        }

        // Extras "phonenumber" and "countrycode" override the saved account because they are
        // applied after it. Only a non-empty phone is used. A missing code becomes "86" and a plus
        // sign is removed, so "+44" becomes "44".
        if (getIntent() != null) {
            String phone = getIntent().getStringExtra("phonenumber");
            String code = getIntent().getStringExtra("countrycode");
            if (!TextUtils.isEmpty(phone)) {
                phoneNumberView.setCountryCode(TextUtils.isEmpty(code) ? "86" : code.replace("+", ""));
                phoneNumberView.setPhoneNumber(phone);
            }
        }
        UMAnalyticsHelper.Companion.getInstance()
                .reportEvent(this, "Login_Page", "页面进入");
    }

    /**
     * Covers the case where this activity is reused with a new intent, applying the same extra
     * handling as onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String phone = intent.getStringExtra("phonenumber");
            String code = intent.getStringExtra("countrycode");
            if (!TextUtils.isEmpty(phone)) {
                phoneNumberView.setCountryCode(TextUtils.isEmpty(code) ? "86" : code.replace("+", ""));
                phoneNumberView.setPhoneNumber(phone);
            }
        }
    }

    /**
     * Fills country, phone and password for one saved key. The phone is set before the password so
     * the check in onPasswordTextChanged uses this account.
     */
    private void fillSavedAccount(String accountKey) {
        String countryCode = accountSavingUtil.getCountryCode(accountKey);
        String password = accountSavingUtil.getPassword(accountKey);
        // An empty country code or the literal text "null" falls back to "86", and a leading plus
        // is removed, so "+86" becomes "86".
        countryCode = TextUtils.isEmpty(countryCode) || "null".equals(countryCode) ? "86"
                : countryCode.replace("+", "");
        phoneNumberView.setCountryCode(countryCode);
        phoneNumberView.setPhoneNumber(accountKey);
        passwordView.setPassword(password);
        // An empty saved password means nothing is remembered, so the next login sends the typed
        // text.
        rememberPassword = !TextUtils.isEmpty(password);
    }

    /**
     * Asks for notification permission when the screen opens; the callback ignores whether
     * permission was granted.
     */
    private void requestNotificationPermission() {
        NotificationPermissionUtil.INSTANCE
                .requestPermission(this, granted -> {
                    return null;
                });
    }
}
