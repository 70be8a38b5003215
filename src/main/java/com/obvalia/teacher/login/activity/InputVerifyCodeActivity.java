/*
 * Lets the user type a verification code sent to a phone number, sometimes together with a picture
 * code, and then continues the flow chosen by the launch options. The static starters pack the
 * options into intent extras that initData reads back into fields. Resend and picture taps go
 * through requestVerifyCode, and the Next button goes through submitVerifyCode. Replies arrive as
 * LiveData results from LoginViewModel, or through onTaskFinished. needPictureCode and
 * pictureCodeId carry the picture-code state between these replies and the inputs. A
 * Handler-driven countdown locks the resend button for 60 seconds after each send that needed no
 * picture code.
 */
package com.obvalia.teacher.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.util.PhoneNumberUtil;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.teacher.login.R;
import com.obvalia.teacher.login.helper.UMAnalyticsHelper;
import com.obvalia.teacher.login.model.VerifyCodeOptions;
import com.obvalia.teacher.login.viewmodel.CheckVerifyCodeTaskResult;
import com.obvalia.teacher.login.viewmodel.GetVerifyCodeTaskResult;
import com.obvalia.teacher.login.viewmodel.LoginViewModel;
import com.obvalia.teacher.login.viewmodel.PhoneNumberModifiedTaskResult;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class InputVerifyCodeActivity extends RendaVelBaseActivity implements
    View.OnClickListener,
    AccountTaskCallbackBase, TextWatcher {
    private MyHandler handler;
    /**
     * Phone number the code is sent to and checked against, except in the security_check submit
     * path, which uses the logged-in account's phone.
     */
    private String phone;
    private String countryCode;
    private String desc;
    /**
     * Passed along only when submitting in the upphone security flow.
     */
    private String ticket;
    /**
     * When non-empty, it takes precedence over verifyCodeType when requesting a code; its exact
     * values security_check and upphone also select special submit and result paths.
     */
    private String securityCodeType;
    private KVerifyCodeType verifyCodeType;
    private String password;
    private EditText codeInput;
    private TextView resendButton;
    private TextView descView;
    private Button nextButton;
    private boolean needPictureCode;
    private String pictureCodeUrl;
    /**
     * Id of the picture code currently shown. A reply carrying a different id makes the screen
     * reload the image.
     */
    private long pictureCodeId;
    private View pictureCodeLayout;
    private ImageView pictureCodeImage;
    private EditText pictureCodeInput;
    /**
     * Wall-clock time of the last countdown start; updateCountdown measures the remaining seconds
     * from it.
     */
    private long lastSendTime;
    private LoginViewModel loginViewModel;
    // 标识一次请求是用户触发还是自动触发
    private boolean userTriggered = false;

    public static void start(Activity activity,
                             VerifyCodeOptions options,
                             int resultCode) {
        startWithTicket(activity, null, options, resultCode);
    }

    /**
     * ticket may be null, as start passes it. The extra keys written here must match those read in
     * initData. The type extra is written only when the options carry a type, so initData then
     * falls back to reading 0.
     */
    public static void startWithTicket(Activity activity,
        String ticket,
        VerifyCodeOptions options,
        int resultCode) {
        Intent intent = new Intent(activity, InputVerifyCodeActivity.class);
        intent.putExtra("desc",
            String.format(activity.getResources().getString(R.string.b),
                PhoneNumberUtil.INSTANCE.formatPhone(options.getPhone())));
        intent.putExtra("phone", options.getPhone());
        intent.putExtra("code", options.getCountryCode());
        intent.putExtra("password", options.getPassword());
        if (options.getType() != null) {
            intent.putExtra("VerifyCodeType", options.getType().getValue());
        }
        intent.putExtra("need_picture_code", options.needPictureCode());
        intent.putExtra("picture_code_id", options.getPictureCodeId());
        intent.putExtra("picture_code_url", options.getPictureCodeUrl());
        intent.putExtra("ticket", ticket);
        intent.putExtra("securityCodeType", options.getSecurityCodeType());
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b;
    }

    @Override
    protected boolean initData() {
        Intent intent = getIntent();
        desc = intent.getStringExtra("desc");
        // The value 0 is the default used when the launcher passed no type.
        verifyCodeType = KVerifyCodeType.fromValue(intent.getIntExtra("VerifyCodeType", 0));
        phone = intent.getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        countryCode = intent.getStringExtra("code");
        needPictureCode = intent.getBooleanExtra("need_picture_code", false);
        pictureCodeId = intent.getLongExtra("picture_code_id", 0l);
        pictureCodeUrl = intent.getStringExtra("picture_code_url");
        ticket = intent.getStringExtra("ticket");
        securityCodeType = intent.getStringExtra("securityCodeType");
        // This activity is passed both as lifecycle owner and as the task callback. The observers
        // are registered right after, so results can reach the three handle methods.
        loginViewModel = RendaVelViewModel.Companion.getViewModel(getApplication(),
            this,
            LoginViewModel.class,
            this);
        initObserver();
        // Created here so that startCountdown, reached from onCreate, already has a handler to
        // post to.
        handler = new MyHandler(this);
        return true;
    }

    @Override
    protected void getViews() {
        codeInput = (EditText) findViewById(R.id.l);
        resendButton = (TextView) findViewById(R.id.M);
        descView = (TextView) findViewById(R.id.D);
        pictureCodeLayout = findViewById(R.id.R);
        pictureCodeImage = findViewById(R.id.p);
        pictureCodeInput =  findViewById(R.id.k);
        nextButton = (Button) findViewById(R.id.c);
    }

    public void initObserver() {
        // Each observer is bound to this activity's lifecycle, so results are delivered only while
        // it is active.
        loginViewModel.getCheckVerifyCodeResult().observe(this,
            (result) -> InputVerifyCodeActivity.this.handleCheckVerifyCodeResult(result));
        loginViewModel.getVerifyCodeResult().observe(this,
            result -> InputVerifyCodeActivity.this.handleGetVerifyCodeResult(result));
        loginViewModel.getPhoneNumberModifiedResult().observe(this,
            result -> InputVerifyCodeActivity.this.handlePhoneNumberModifiedResult(result));
    }

    @Override
    protected void registerListeners() {
        nextButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        pictureCodeImage.setOnClickListener(this);
        // Both inputs share one watcher, because afterTextChanged decides the Next button state
        // from both fields together.
        codeInput.addTextChangedListener(this);
        pictureCodeInput.addTextChangedListener(this);
    }

    @Override
    protected void initViews() {
        // Clears the picture input and shows or hides the picture row according to needPictureCode
        // from the intent.
        refreshPictureCode();
        // The code field accepts at most 4 characters.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        descView.setVisibility(View.VISIBLE);
        if (needPictureCode) {
            // The description stays blank while a picture code is required.
            // handleGetVerifyCodeResult fills it in once a send succeeds without one.
            descView.setText("");
        } else {
            descView.setText(desc);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.M) {
            // A resend while a picture code is required but empty only shows a hint. The click is
            // still tracked before returning, so every path records it.
            if (needPictureCode && TextUtils.isEmpty(pictureCodeInput.getText())) {
                RendavelToastUtils.INSTANCE.showToast(R.string.l);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // This marks the request as user-triggered, so a reply that still asks for a picture
            // code shows the hint meant for manual requests.
            userTriggered = true;
            XCProgressHUD.show(this);
            if (verifyCodeType == KVerifyCodeType.kRegister) {
                UMAnalyticsHelper.Companion.getInstance().reportEvent(this,
                        "Register_Login_Page",
                        "验证码下一步点击");
            }
            requestVerifyCode();
        } else if (resId == R.id.c) {
            userTriggered = false;
            submitVerifyCode();
        } else if (R.id.p == resId) {
            userTriggered = true;
            // Resetting the id to 0 asks for a fresh picture. Any non-zero id in the reply then
            // differs from it and triggers a reload in handleGetVerifyCodeResult.
            pictureCodeId = 0;
            pictureCodeInput.setText("");
            requestVerifyCode();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Holds the activity only weakly, so queued countdown messages do not keep a finished activity
     * reachable. Once it is collected, the loop simply stops.
     */
    static class MyHandler extends Handler {
        WeakReference<InputVerifyCodeActivity> activityRef;

        MyHandler(InputVerifyCodeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            InputVerifyCodeActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // The countdown tick re-posts itself every 500 ms for as long as
                    // updateCountdown reports time left. The half-second step keeps the shown
                    // seconds within half a second of the real value.
                    case 28: {
                        if (activity.updateCountdown()) {
                            sendEmptyMessageDelayed(28, 500);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on needPictureCode and resendButton already being set once super.onCreate
        // returns. Without a picture code, the countdown starts at once on the assumption that a
        // code was just sent.
        if (needPictureCode) {
            resendButton.setText(R.string.n);
        } else {
            startCountdown();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code matches one navigation in handleCheckVerifyCodeResult. An OK from any
        // next screen is passed back to this screen's caller, and this screen closes.
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    private void handleCheckVerifyCodeResult(CheckVerifyCodeTaskResult result) {
        if (result.getRes()) {
            // securityCodeType is checked before verifyCodeType, so a security_check flow always
            // opens the phone-number screen, with the ticket from the check reply.
            if ("security_check".equals(securityCodeType)) {
                ARouter.getInstance().build("/teacher_setting/setting/phonenumber")
                        .withString("old_phone_number", phone)
                        .withString("ticket", result.getTicket())
                        .navigation(this, 103);
            } else if (verifyCodeType.equals(KVerifyCodeType.kResetPassword)) {
                ARouter.getInstance().build("/teacher_login/setpasswd")
                        .withString("keyVeritifyCode", result.getVerifyCode())
                        .withString("keyPhone", phone)
                        .withString("countryCode", countryCode)
                        .navigation(this, 101);
            } else if (verifyCodeType.equals(KVerifyCodeType.kRegister)) {
                ARouter.getInstance().build("/teacher_login/input/registerinfo")
                        .withString("phone", phone)
                        .withString("countryCode", countryCode)
                        .withString("VerificationCode", result.getVerifyCode())
                        .navigation(this, 102);
            } else if (verifyCodeType.equals(KVerifyCodeType.kModifyPhoneNumber)) {
                // This activity is the callback, so the outcome arrives in onTaskFinished.
                AccountHelper.instance.getAccountTask().modifyPhoneNumber(countryCode, phone,
                    password, result.getVerifyCode(), this);
            }
        } else {
            // When the reply carries no message, a fixed string resource is shown instead.
            if (TextUtils.isEmpty(result.getErrorMessage())) {
                RendavelToastUtils.INSTANCE.showToast(R.string.v);
            } else {
                RendavelToastUtils.INSTANCE.showToast(result.getErrorMessage());
            }
        }
    }

    private void handleGetVerifyCodeResult(GetVerifyCodeTaskResult result) {
        // The progress HUD is dismissed for every reply, even for requests started without showing
        // it.
        XCProgressHUD.dismiss(this);
        if (result.getRes()) {
            // A reload happens when the server newly asks for a picture code, or asks for one with
            // a new id (for example current 5, reply 7). Both conditions require the reply to want
            // a picture code, so this only ever switches needPictureCode on.
            if ((!needPictureCode && result.getNeedPictureCode())
                || (result.getNeedPictureCode() && needPictureCode
                    && result.getPictureCodeId() != pictureCodeId)) {
                needPictureCode = result.getNeedPictureCode();
                pictureCodeId = result.getPictureCodeId();
                pictureCodeUrl = result.getPictureUrl();
                refreshPictureCode();
            }

            // Only a send that needed no picture code restores the description and restarts the
            // 60-second countdown. Otherwise the user sees one of two hints.
            if (!result.getNeedPictureCode()) {
                descView.setText(desc);
                startCountdown();
            } else if (userTriggered) {
                // 用户手动触发与自动触发时提示不同
                RendavelToastUtils.INSTANCE.showToast(R.string.l);
            } else {
                RendavelToastUtils.INSTANCE.showToast(R.string.k);
            }
        } else {
            RendavelToastUtils.INSTANCE.showToast(result.getErrorMessage());
        }
    }

    private void handlePhoneNumberModifiedResult(PhoneNumberModifiedTaskResult result) {
        if (result.getRes()) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            RendavelToastUtils.INSTANCE.showToast(result.getErrorMessage());
        }
    }

    private void requestVerifyCode() {
        // Any non-empty securityCodeType uses the security request. Otherwise the type from the
        // intent selects the call, and an unlisted type sends nothing.
        if (!TextUtils.isEmpty(securityCodeType)) {
            loginViewModel.getVerifyCodeWithSecurity(countryCode, securityCodeType,
                    phone, pictureCodeId, pictureCodeInput.getText().toString());
        } else if (verifyCodeType.equals(KVerifyCodeType.kResetPassword)) {
            loginViewModel.getVerifyCode(countryCode, phone, KVerifyCodeType.kResetPassword,
                    pictureCodeId, pictureCodeInput.getText().toString());
        } else if (verifyCodeType.equals(KVerifyCodeType.kRegister)) {
            loginViewModel.getVerifyCode(countryCode, phone, KVerifyCodeType.kRegister,
                    pictureCodeId, pictureCodeInput.getText().toString());
        } else if (verifyCodeType.equals(KVerifyCodeType.kModifyPhoneNumber)) {
            loginViewModel.getVerifyCode(countryCode, phone, KVerifyCodeType.kModifyPhoneNumber,
                    pictureCodeId, pictureCodeInput.getText().toString());
        }
    }

    private void submitVerifyCode() {
        // The Next button can be enabled while a picture code is required, so the empty-picture
        // check is repeated here.
        if (needPictureCode && TextUtils.isEmpty(pictureCodeInput.getText())) {
            RendavelToastUtils.INSTANCE.showToast(R.string.l);
            return;
        }

        String verifyCode = codeInput.getText().toString().trim();
        if ("security_check".equals(securityCodeType)) {
            // The security check uses the country code and phone of the logged-in account, not the
            // values from the intent.
            loginViewModel.checkVerifyCodeWithSecurity(AccountHelper.instance
                    .getAccount2()
                    .getCountryCode(), "security_check", AccountHelper.instance.getAccount2().getPhone(),
                    verifyCode);
        } else if ("upphone".equals(securityCodeType)) {
            loginViewModel.modifyPhoneNumberWithSecurity(countryCode, phone, password,
                    verifyCode, ticket);
        } else {
            loginViewModel.checkVerifyCode(countryCode, phone, verifyCode, verifyCodeType);
        }
    }

    private void refreshPictureCode() {
        // The picture input is cleared on every refresh, because an answer typed for the old image
        // would not match the new one.
        pictureCodeInput.setText("");
        if (needPictureCode) {
            pictureCodeLayout.setVisibility(View.VISIBLE);
            ImageLoadUtil.INSTANCE.getImageLoader()
                .displayImage(pictureCodeUrl, pictureCodeImage);
        } else {
            pictureCodeLayout.setVisibility(View.GONE);
            // Loading an empty URL clears the image view when no picture code is needed.
            ImageLoadUtil.INSTANCE.getImageLoader().displayImage("", pictureCodeImage);
        }
    }

    // 返回true 表示需要继续更新
    private boolean updateCountdown() {
        long current = System.currentTimeMillis();
        // Integer division truncates, so after 12.4 s elapsed this gives 60 - 12 = 48. The button
        // then shows its text followed by (48), and it unlocks once 60 s or more have passed.
        long leftTime = 60 - ((current - lastSendTime) / 1000);
        String buttonText = getString(R.string.m);
        if (leftTime <= 0) {
            resendButton.setClickable(true);
            resendButton.setTextColor(getResources().getColor(R.color.g));
            resendButton.setText(buttonText);
            return false;
        } else {
            resendButton.setClickable(false);
            resendButton.setTextColor(getResources().getColor(R.color.f));
            resendButton.setText(String.format(Locale.getDefault(),
                "%s(%d)",
                buttonText, (int) leftTime));
            return true;
        }
    }

    @Override
    public void onTaskFinished(boolean b, String s) {
        if (b) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            RendavelToastUtils.INSTANCE.showToast(s);
        }
    }

    protected void startCountdown() {
        // The tick is queued first, but the Handler handles it later, after lastSendTime is set
        // below. The direct updateCountdown call shows the locked state at once instead of waiting
        // for that tick.
        handler.sendEmptyMessageDelayed(28, 0);
        lastSendTime = System.currentTimeMillis();
        updateCountdown();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Next is enabled only when a code is typed and, if a picture code is required, the
        // picture answer is non-empty too.
        nextButton.setEnabled(!TextUtils.isEmpty(codeInput.getText())
            && (!needPictureCode || !TextUtils.isEmpty(pictureCodeInput.getText())));
    }
}
