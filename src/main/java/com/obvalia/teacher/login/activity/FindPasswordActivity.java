/*
 * Lets the user confirm a phone number to begin a password reset. start() launches the screen for
 * a result with the country code and number as extras, and onCreate copies them into the phone
 * input. A confirm click checks the number, shows a progress HUD and asks for a reset-password
 * verification code, with this activity as the listener. onVerifyCodeGet closes the HUD, then
 * either opens the verification-code screen under request code 28 or shows the server message.
 * When that screen returns RESULT_OK, this activity passes RESULT_OK on to its own caller and
 * finishes.
 */
package com.obvalia.teacher.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.obvalia.account.callback.OnVerifyCodeGetListener;
import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.teacher.login.R;
import com.obvalia.teacher.login.model.VerifyCodeOptions;
import com.obvalia.teacher.login.view.InputPhoneNumberView;
import com.obvalia.utils.StringUtil;

import org.jetbrains.annotations.Nullable;

public class FindPasswordActivity extends RendaVelBaseActivity implements View.OnClickListener,
        OnVerifyCodeGetListener {

    private Button confirmButton;
    private InputPhoneNumberView phoneInput;

    /**
     * The extra keys "code" and "phone" must match the ones onCreate reads. The caller's
     * requestCode comes back to the caller's onActivityResult when this screen finishes.
     */
    public static void start(Activity activity, String countryCode, String phone,
                             int requestCode) {
        Intent intent = new Intent(activity, FindPasswordActivity.class);
        intent.putExtra("code", countryCode);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The reply arrives in onVerifyCodeGet, which is the only place the HUD shown by onClick is
     * dismissed.
     */
    private void requestVerifyCode() {
        AccountHelper.instance.getAccountTask()
                .getVerifyCode(phoneInput.getCountryCode(),
                        phoneInput.getPhoneNumber(),
                        KVerifyCodeType.kResetPassword, 0, "", this);
    }

    @Override
    public void onVerifyCodeGet(boolean success, boolean hasToPicVerify, long picVerifyId,
                          String picVerifyUrl, boolean requestFileLimit, String msg) {
        // Dismissed before branching so the HUD closes on both success and failure.
        XCProgressHUD.dismiss(this);
        if (success) {
            VerifyCodeOptions options = new VerifyCodeOptions(phoneInput.getCountryCode(),
                    phoneInput.getPhoneNumber(),
                    "", KVerifyCodeType.kResetPassword);
            // Copies the picture-verification flag, id and URL from the reply into the options
            // handed to the next screen.
            options.setPictureCode(hasToPicVerify, picVerifyId,
                    picVerifyUrl);
            // Request code 28 must match the value checked in onActivityResult, or the reset
            // success never reaches this screen.
            InputVerifyCodeActivity.start(this, options, 28);
        } else {
            RendavelToastUtils.INSTANCE.showToast(msg);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void getViews() {
        confirmButton = findViewById(R.id.btn_confirm);
        phoneInput = findViewById(R.id.input_phone_number_view);
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the result Intent is read without a null check, so whatever returns request
        // 1000 must set data carrying "CountryCode".
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                phoneInput.setCountryCode(data.getStringExtra("CountryCode"));
            }
        } else {
            if (requestCode == 28) {
                if (resultCode == RESULT_OK) {
                    // Passes success upward so the caller of start() gets RESULT_OK for its own
                    // requestCode, and this screen leaves the back stack.
                    setResult(RESULT_OK);
                    FindPasswordActivity.this.finish();
                }
            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_confirm) {
            // Only the number goes through StringUtil.isPhoneNumberValid; the country code is sent
            // as it is.
            if (StringUtil.isPhoneNumberValid(phoneInput.getPhoneNumber())) {
                XCProgressHUD.show(this);
                requestVerifyCode();
            } else {
                RendavelToastUtils.INSTANCE.showToast("手机格式错误");
            }
        }
        // Tracking runs on every click, including clicks that failed validation.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so phoneInput must already be bound through getViews by then.
        // A missing extra is passed on as null.
        phoneInput.setCountryCode(getIntent().getStringExtra("code"));
        phoneInput.setPhoneNumber(getIntent().getStringExtra("phone"));
    }

    @Override
    protected void registerListeners() {
        confirmButton.setOnClickListener(this);
    }
}
