/*
 * Confirms the signed-in account's current phone before that phone is changed. The page shows the
 * phone, asks LoginViewModel for a code on the security path, and checks what the user types. Both
 * requests answer through observed LiveData results, so initObserver must have run before a click
 * can deliver anything. A passed check carries its ticket to the new-number page, which is opened
 * for a result with request 103. Only that page's RESULT_OK closes this one, with RESULT_OK.
 */
package com.obvalia.teacher.settings;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.Account;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.talk.baseservice.util.PhoneNumberUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.teacher.login.viewmodel.CheckVerifyCodeTaskResult;
import com.obvalia.teacher.login.viewmodel.GetVerifyCodeTaskResult;
import com.obvalia.teacher.login.viewmodel.LoginViewModel;
import com.obvalia.teacher.settings.databinding.ActivityCheckVertifycodeBinding;

/**
 * Before the phone number changes, the bound phone gets a code ("security_check"); the checked
 * code's ticket opens the new number's page, whose success closes this one too.
 */
@Route(name = "验证原手机号", path = "/teacher_setting/phonenumber/vcode")
public class CheckVertifyCodeActivity extends BaseBindingActivity<LoginViewModel, ActivityCheckVertifycodeBinding> implements View.OnClickListener {
    /**
     * Read once when the activity object is built; the shown number, both requests and the
     * navigation extras all take their values from this one account object.
     */
    private final Account account = AccountHelper.instance.getAccount2();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_check_vertifycode;
    }

    @Override
    protected void initObserver() {
        // Both handlers run on the main thread through the LiveData observers and are tied to this
        // activity's lifecycle.
        mViewModel.getVerifyCodeResult().observe(this, this::handleVerifyCodeResult);
        mViewModel.getCheckVerifyCodeResult().observe(this, this::handleCheckVerifyCodeResult);
    }

    @Override
    protected void initViews() {
        // The number is shown formatted, but the requests send the raw account.getPhone() value,
        // not this text.
        mBindingView.phoneEditText.setText(PhoneNumberUtil.INSTANCE.formatPhone(account.getPhone()));
    }

    @Override
    protected void registerListeners() {
        mBindingView.sendCodeText.setOnClickListener(this);
        mBindingView.submitButton.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Only the send text and the submit button register this listener, so any view other than
        // the send text is the submit button.
        if (view == mBindingView.sendCodeText) {
            mViewModel.getVerifyCodeWithSecurity(account.getCountryCode(), "security_check", account.getPhone(), 0L, "");
        } else if (!TextUtils.isEmpty(mBindingView.codeEditText.getText())) {
            mViewModel.checkVerifyCodeWithSecurity(account.getCountryCode(), "security_check", account.getPhone(),
                    mBindingView.codeEditText.getText().toString().trim());
        }
        // The click is tracked after either branch, including when nothing was sent.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void handleVerifyCodeResult(GetVerifyCodeTaskResult result) {
        // On success the fixed "code sent" string is shown; otherwise the message carried by the
        // result.
        RendavelToastUtils.INSTANCE.showToast(result.getRes() ? getString(R.string.verify_code_sent) : result.getErrorMessage());
    }

    private void handleCheckVerifyCodeResult(CheckVerifyCodeTaskResult result) {
        if (result.getRes()) {
            // The old phone and the ticket travel as extras, and request code 103 is the value
            // that onActivityResult below matches.
            ARouter.getInstance().build("/teacher_setting/setting/phonenumber")
                    .withString("old_phone_number", account.getPhone())
                    .withString("ticket", result.getTicket())
                    .navigation(this, 103);
        } else {
            RendavelToastUtils.INSTANCE.showToast(result.getErrorMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled change, or any other request, leaves this page open for another try; only
        // RESULT_OK for request 103 is passed up and finishes the page.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
