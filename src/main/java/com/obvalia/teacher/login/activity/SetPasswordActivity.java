/*
 * Sets the password for a registration, using the phone number, country code and verification code
 * passed in the intent extras. The button is enabled only while the password field has text. A
 * click checks the raw text with PasswordUtil, shows a HUD, and calls register with the trimmed
 * password. onTaskFinished then dismisses the HUD; on success it saves the account with a hash of
 * the trimmed password and finishes with RESULT_OK.
 */
package com.obvalia.teacher.login.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.utils.AccountSavingUtil;
import com.obvalia.talk.baseservice.util.PasswordUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.teacher.login.R;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.StringUtil;

@Route(path = "/teacher_login/setpasswd", name = "设置密码页面")
public class SetPasswordActivity extends RendaVelBaseActivity implements View.OnClickListener,
        AccountTaskCallbackBase {
    private Button nextButton;
    private EditText passwordInput;
    /**
     * Read from intent extras in initData; each is null if its extra is absent, and they are sent
     * to register unchanged.
     */
    private String phoneNumber;
    private String password;
    private String verifyCode;
    private String countryCode;
    private AccountSavingUtil accountSavingUtil;

    /**
     * The result arrives in onTaskFinished, which this activity receives as the callback.
     */
    private void submitRegistration() {
        password = readPasswordInput();
        AccountHelper.instance
                .getAccount2().getAccountTask().register(countryCode, phoneNumber, verifyCode, password, this);
    }

    private String readPasswordInput() {
        Editable editable = passwordInput.getText();
        // The field keeps the raw text, and only the returned value is trimmed. submitRegistration
        // stores the returned value in the field and sends it.
        password = editable == null ? "" : editable.toString();
        return password.trim();
    }

    private void updateUnderlineOnFocus(View underline, View v, boolean hasFocus) {
        if (hasFocus) {
            underline.setBackgroundColor(ResourcesUtils.getColor(this, R.color.d));
        } else {
            underline.setBackgroundColor(ResourcesUtils.getColor(this, R.color.c));
        }
    }

    @Override
    public void onTaskFinished(boolean success, String errorMsg) {
        if (success) {
            AndroidPlatformUtil.hideSoftInput(this);
            RendavelToastUtils.Companion.showToast(R.string.u);
            setResult(RESULT_OK);
            // Reads the password field again when the task finishes and hashes its trimmed text,
            // so what is saved is whatever the field holds at that moment.
            accountSavingUtil.saveAccount(countryCode, phoneNumber, StringUtil.hash(readPasswordInput()));
            XCProgressHUD.dismiss(this);
            finish();
        } else {
            XCProgressHUD.dismiss(this);
            RendavelToastUtils.Companion.showToast(R.string.t);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.g;
    }

    @Override
    protected void getViews() {
        nextButton = (Button) findViewById(R.id.c);
        passwordInput = (EditText) findViewById(R.id.h);
    }

    @Override
    protected boolean initData() {
        phoneNumber = getIntent().getStringExtra("keyPhone");
        // The extra keys "keyPhone", "countryCode" and "keyVeritifyCode" must match what the
        // launching screen puts into the intent.
        countryCode = getIntent().getStringExtra("countryCode");
        verifyCode = getIntent().getStringExtra("keyVeritifyCode");
        accountSavingUtil = AccountSavingUtil.getInstance();

        return true;
    }

    @Override
    protected void initViews() {
        PasswordUtil.INSTANCE.setupPasswordInput(passwordInput);
        // Runs after setupPasswordInput and replaces any input type it set; the password variation
        // masks the typed text.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        View underline = findViewById(R.id.W);
        // The underline takes one colour while the field has focus and another when it loses
        // focus.
        passwordInput.setOnFocusChangeListener((v, hasFocus) -> {
            updateUnderlineOnFocus(underline, v, hasFocus);
        });
    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from an activity started here ends this screen with OK as well, passing
        // success back up the chain.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.c) {
            Editable input = passwordInput.getText();
            // The untrimmed text is validated here, while submitRegistration sends the trimmed
            // text.
            String inputPw = input == null ? "" : input.toString();
            if (PasswordUtil.INSTANCE.checkPassword(inputPw, false)) {
                // The HUD is dismissed when the task finishes, on success or failure.
                XCProgressHUD.show(this);
                submitRegistration();
            } else {
                // On a failed check, no request is sent and the field's own click handling runs
                // instead.
                passwordInput.performClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void registerListeners() {
        nextButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace alone counts as non-empty, so the button enables and validation is
                // left to checkPassword.
                nextButton.setEnabled(!TextUtils.isEmpty(s));
            }
        });
    }
}
