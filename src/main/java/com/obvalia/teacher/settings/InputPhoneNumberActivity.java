/*
 * Collects a new phone number and asks LoginViewModel for a code to be sent to it. On success it
 * passes the number, the password and the picture-code details to InputVerifyCodeActivity under
 * request 104. The request made at click time and the security type put on the options both test
 * the same ticket, so the two always agree. When the code page returns RESULT_OK, this page shows
 * a toast and finishes with RESULT_OK, and CheckVertifyCodeActivity waits on that result under its
 * request 103.
 */
package com.obvalia.teacher.settings;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.teacher.login.activity.InputVerifyCodeActivity;
import com.obvalia.teacher.login.model.VerifyCodeOptions;
import com.obvalia.teacher.login.viewmodel.GetVerifyCodeTaskResult;
import com.obvalia.teacher.login.viewmodel.LoginViewModel;
import com.obvalia.teacher.settings.databinding.ActivityAcInputPhoneNumberBinding;
import com.obvalia.utils.StringUtil;

/**
 * The new phone number (and, optionally, a password): its code is sent here and checked on
 * InputVerifyCodeActivity, which makes the change. With the "ticket" of a passed security check
 * the change goes through the security paths ("upphone"); without one (no phone bound yet) through
 * the plain phone change.
 */
@Route(name = "修改手机号", path = "/teacher_setting/setting/phonenumber")
public class InputPhoneNumberActivity extends BaseBindingActivity<LoginViewModel, ActivityAcInputPhoneNumberBinding> implements View.OnClickListener {
    /**
     * Null when the page was opened without the extra; TextUtils.isEmpty treats null and "" alike,
     * so both lead to the plain path.
     */
    private String ticket;

    @Override
    protected boolean initData() {
        // Set only here, so a ticket that changed later could not put the two ticket tests out of
        // step.
        ticket = getIntent().getStringExtra("ticket");
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ac_input_phone_number;
    }

    @Override
    protected void initObserver() {
        mViewModel.getVerifyCodeResult().observe(this, this::handleVerifyCodeResult);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void registerListeners() {
        mBindingView.nextButton.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Read from the phone view at click time; these values go into the request.
        String countryCode = mBindingView.phoneNumberView.getCountryCode();
        String phone = mBindingView.phoneNumberView.getPhoneNumber();
        // An invalid number stops here with a toast, and no request is sent.
        if (!StringUtil.isPhoneNumberValid(phone)) {
            RendavelToastUtils.INSTANCE.showToast(R.string.login_phone_invalid);
        } else if (TextUtils.isEmpty(ticket)) {
            mViewModel.getVerifyCode(countryCode, phone, KVerifyCodeType.kModifyPhoneNumber, 0L, "");
        } else {
            mViewModel.getVerifyCodeWithSecurity(countryCode, "upphone", phone, 0L, "");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void handleVerifyCodeResult(GetVerifyCodeTaskResult result) {
        if (result.getRes()) {
            // Country code, phone and password are read from the views again when the result
            // arrives; the values sent at click time are not saved and reused.
            VerifyCodeOptions options = new VerifyCodeOptions(mBindingView.phoneNumberView.getCountryCode(),
                    mBindingView.phoneNumberView.getPhoneNumber(), mBindingView.passwordView.getPassword(),
                    KVerifyCodeType.kModifyPhoneNumber);
            // The picture-code flag, id and URL returned by the server are copied onto the options
            // for the code page.
            options.setPictureCode(result.getNeedPictureCode(), result.getPictureCodeId(), result.getPictureUrl());
            // Both ticket tests here and in onClick use the same isEmpty check, so "upphone" is
            // set only where the security request was sent.
            if (!TextUtils.isEmpty(ticket)) {
                options.setSecurityCodeType("upphone");
            }
            // The ticket is null on the plain path; 104 is the request code matched in
            // onActivityResult.
            InputVerifyCodeActivity.startWithTicket(this, ticket, options, 104);
        } else {
            RendavelToastUtils.INSTANCE.showToast(result.getErrorMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves this page open, so another number can be tried.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            RendavelToastUtils.INSTANCE.showToast(R.string.phone_number_modified);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
