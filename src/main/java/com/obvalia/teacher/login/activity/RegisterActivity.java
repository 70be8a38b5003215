/*
 * Runs the teacher registration screen: a phone number entry that requests a register-type
 * verification code, plus QQ and WeChat social login, all gated on an agreement checkbox. The view
 * fields are bound in getViews and wired in registerListeners, and the click handlers, account
 * callbacks and activity results all read them. A verification code request shows a progress HUD,
 * and onVerifyCodeGet dismisses it before starting InputVerifyCodeActivity. Social login shows its
 * HUD in onLoginStart, and onResult dismisses it. Any successful result from a screen this
 * activity started, other than the country code picker or the Tencent callback, finishes this
 * screen with RESULT_OK.
 */
package com.obvalia.teacher.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.account.callback.OnVerifyCodeGetListener;
import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.arse.PackageHelper;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.device.NotificationPermissionUtil;
import com.obvalia.baselogic.social.SocialLoginManager;
import com.obvalia.baselogic.social.TencentHelper;
import com.obvalia.data.SocialConfig;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.teacher.login.R;
import com.obvalia.teacher.login.helper.UMAnalyticsHelper;
import com.obvalia.teacher.login.model.VerifyCodeOptions;
import com.obvalia.teacher.login.view.InputPhoneNumberView;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.StringUtil;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

@Route(path = "/teacher_login/register", name = "注册页面")
public class RegisterActivity extends RendaVelBaseActivity implements View.OnClickListener,
        OnVerifyCodeGetListener, AccountTaskCallbackExpanded, SocialLoginManager.LoginStartListener {
    private InputPhoneNumberView phoneNumberView;
    private Button nextButton;
    private TextView agreementText;
    private RadioButton agreeCheckBox;
    /**
     * Holds the checked state this class last applied to agreeCheckBox, which onAgreeCheckChanged
     * uses to toggle it.
     */
    private boolean previousChecked;
    /**
     * Set by either agreement link span and cleared by the next onAgreeCheckChanged call, so a
     * link tap does not toggle the checkbox.
     */
    private boolean linkClicked = false;

    private void requestNotificationPermission() {
        NotificationPermissionUtil.INSTANCE.requestPermission(this, RegisterActivity::onNotificationPermissionResult);
    }

    /**
     * The permission result is ignored; returning null satisfies the Kotlin callback, which
     * expects a Unit.
     */
    private static Unit onNotificationPermissionResult(Boolean isGranted) {
        return null;
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    private void setupAgreementText() {
        String linkedText1 = getString(R.string.x);
        String linkedText2 = getString(R.string.g)
                + getString(R.string.w);
        // Both link texts are formatted into one sentence, and indexOf then finds where each link
        // starts. That is why the link strings must appear in the formatted text exactly as built
        // here.
        String fullText = getString(R.string.i, linkedText1, linkedText2);
        SpannableString spannableString;
        spannableString = SpanUtils.setClickSpan(fullText.indexOf(linkedText1), linkedText1.length(),
                fullText, ResourcesUtils.getColor(this, R.color.g),
                false, this::openPrivacyPolicy);
        // Without LinkMovementMethod on the checkbox, taps on the spans would not reach their
        // click handlers.
        agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        // The second span is applied to the result of the first call, so the final text carries
        // both links.
        spannableString = SpanUtils.setClickSpan(fullText.indexOf(linkedText2), linkedText2.length(),
                spannableString, ResourcesUtils.getColor(this, R.color.g),
                false, this::openUserAgreement);
        agreeCheckBox.setText(spannableString);
        // INVISIBLE rather than GONE hides this text but keeps its layout space; the checkbox text
        // now shows the agreement.
        agreementText.setVisibility(View.INVISIBLE);
    }

    @SensorsDataInstrumented
    private void openPrivacyPolicy(View widget) {
        linkClicked = true;
        RouterConstants.instance.openWebUrl(this, RendaVelAppUrlSuffix.kUserTeacherPrivacy.value(),
                new Param());
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    @SensorsDataInstrumented
    private void openUserAgreement(View widget) {
        linkClicked = true;
        RouterConstants.instance.openWebUrl(this, RendaVelAppUrlSuffix.kUserAgreement.value(),
                new Param());
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    @SensorsDataInstrumented
    private void onAgreeCheckChanged(View view) {
        // A tap on a link inside the button text also lands here; keep the previous state then
        if (linkClicked) {
            linkClicked = false;
            agreeCheckBox.setChecked(previousChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // A RadioButton only checks itself on a click, so the state is set from previousChecked.
        // For example, from false a tap checks it and stores true, and the next tap unchecks it
        // and stores false.
        agreeCheckBox.setChecked(!previousChecked);
        previousChecked = agreeCheckBox.isChecked();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Checks run in order: agreement, then a non-empty country code, then phone format. Each
     * failure shows a toast and sends no request.
     */
    private void requestVerifyCode() {
        if (checkAgreementChecked()) {
            return;
        }

        String phone = phoneNumberView.getPhoneNumber();
        String countryCode = phoneNumberView.getCountryCode();
        if (TextUtils.isEmpty(countryCode)) {
            RendavelToastUtils.Companion.showToast(R.string.c);
            return;
        }

        if (!StringUtil.isPhoneNumberValid(phone)) {
            RendavelToastUtils.Companion.showToast(getString(R.string.q));
            return;
        }

        AndroidPlatformUtil.hideSoftInput(this);
        // The HUD stays up until onVerifyCodeGet dismisses it.
        XCProgressHUD.show(this);
        AccountHelper.instance.getAccountTask().getVerifyCode(countryCode, phone,
                KVerifyCodeType.kRegister, 0L, "", this);
    }

    /**
     * Returns true when the agreement is not checked, meaning the caller must stop; it also hides
     * the keyboard and shows a toast.
     */
    private boolean checkAgreementChecked() {
        if (agreeCheckBox.isChecked()) {
            return false;
        } else {
            AndroidPlatformUtil.hideSoftInput(this);
            RendavelToastUtils.Companion.showToast(R.string.j);
            return true;
        }
    }

    @Override
    public void onLoginStart() {
        String msg = getString(R.string.d);
        XCProgressHUD.show(this, msg);
    }

    @Override
    public void onResult(boolean success, int errorCode, String errorMsg, @NotNull JSONObject response) {
        XCProgressHUD.dismiss(this);
        if (success) {
            finishWithResult();
        } else {
            RendavelToastUtils.Companion.showToast(errorMsg);
        }
    }

    @Override
    public void onVerifyCodeGet(boolean createSuccess, boolean hasInputPicVerify, long taskId,
                   String tip, boolean isBindAccount, String errorMessage) {
        XCProgressHUD.dismiss(this);
        if (createSuccess) {
            // The country code and phone are read again from the view when the callback arrives,
            // not taken from the request.
            VerifyCodeOptions options = new VerifyCodeOptions(phoneNumberView.getCountryCode(),
                    phoneNumberView.getPhoneNumber(), "",
                    KVerifyCodeType.kRegister);
            // Passes whether a picture code must be entered, along with the task id and tip, so
            // the next screen can handle that step.
            options.setPictureCode(hasInputPicVerify, taskId, tip);
            // Request code 28 falls into the final branch of onActivityResult, so success there
            // finishes this screen too.
            InputVerifyCodeActivity.start(this, options, 28);
        } else {
            RendavelToastUtils.Companion.showToast(errorMessage);
        }
    }

    @Override
    protected int getLayoutResId() {
        // Overseas builds use a different layout; both must contain every id looked up in
        // getViews, initViews and registerListeners.
        return BaseApp.isOverseasBuild() ?
                R.layout.f : R.layout.e;
    }

    @Override
    protected void getViews() {
        nextButton = (Button) findViewById(R.id.c);
        phoneNumberView = (InputPhoneNumberView) findViewById(R.id.Q);
        agreementText = (TextView) findViewById(R.id.x);
        agreeCheckBox = (RadioButton) findViewById(R.id.w);
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void initViews() {
        // Hides one view for global or Google Play builds, or when the channel is "tt".
        if (BaseApp.isGlobalBuild() || BaseApp.isGooglePlay() || PackageHelper.INSTANCE.get().getChannel().equals("tt")) {
            findViewById(R.id.T).setVisibility(View.GONE);
        }

        String registerText = getString(R.string.f);
        nextButton.setText(registerText);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        setupAgreementText();
    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. Code 1000 fills in the chosen country code, and 11101 is
        // forwarded to TencentHelper for the QQ login flow. Any other code, such as 28 or 103,
        // finishes this screen with RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                phoneNumberView.setCountryCode(data.getStringExtra("CountryCode"));
            } else if (requestCode == 11101) {
                TencentHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.c) {
            UMAnalyticsHelper.Companion.getInstance()
                    .reportEvent(this, "Register_Login_Page", "手机号下一步点击");
            requestVerifyCode();
        } else if (R.id.q == id) {
            // Both social login branches stop here when the agreement is unchecked; they log the
            // click themselves because they return before the shared tracking call.
            if (checkAgreementChecked()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            SocialLoginManager.getInstance()
                    .login(this, SocialConfig.SocialType.kQQ, this, this);
            UMAnalyticsHelper.Companion.getInstance()
                    .reportEvent(this, "Register_Login_Page", "注册页面点击QQ登录");
        } else if (R.id.r == id) {
            if (checkAgreementChecked()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            SocialLoginManager.getInstance().login(this, SocialConfig.SocialType.kWeiXin,
                    this, this);
            UMAnalyticsHelper.Companion.getInstance()
                    .reportEvent(this, "Register_Login_Page", "注册页面点击微信登录");
        } else if (R.id.F == id) {
            // CLEAR_TOP with SINGLE_TOP reuses an existing login screen in the back stack; request
            // code 103 comes back through onActivityResult.
            ARouter.getInstance()
                    .build("/teacher_login/login/login")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .navigation(this, 103);
        }
        // Logs the click once for every path that reaches the end of the method.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for notification permission each time the activity is created, after the base class
        // has set it up.
        requestNotificationPermission();
    }

    @Override
    protected void registerListeners() {
        nextButton.setOnClickListener(this);
        findViewById(R.id.r).setOnClickListener(this);
        findViewById(R.id.q).setOnClickListener(this);
        findViewById(R.id.F).setOnClickListener(this);
        // The checkbox has its own handler instead of onClick so that taps on its links can be
        // told apart from toggles.
        agreeCheckBox.setOnClickListener(this::onAgreeCheckChanged);
    }
}
