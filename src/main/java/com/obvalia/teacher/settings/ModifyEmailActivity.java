/*
 * Lets the user change their email address. On open it fetches the bound address and shows it
 * masked in the edit box. On confirm it posts the field's text to the account email-update
 * endpoint. The reply is read from data.ent: is_success closes the screen, otherwise its reason is
 * shown, and a failed request shows a fixed message.
 */
package com.obvalia.teacher.settings;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseEditTextActivity;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.util.PhoneNumberUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.teacher.settings.operation.AccountOperation;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

@Route(name = "修改邮箱", path = "/teacher_setting/setting/email")
public class ModifyEmailActivity extends BaseEditTextActivity {

    // Masks the first half of the local part of the address
    private String maskEmail(String s) {
        // Null or empty input gives an empty string.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        int index = s.indexOf("@");
        // Text with no '@', or with '@' as its first character, is returned unmasked.
        if (index <= 0) {
            return s;
        }

        String afterMask = s.substring(index);
        String beforeMask = s.substring(index / 2, index);
        return String.format(Locale.getDefault(), "%s%s%s",
                PhoneNumberUtil.INSTANCE.getMask(index - beforeMask.length()),
                beforeMask,
                afterMask
        );
    }

    @Override
    protected void setupEditText() {
        mPromptView.setVisibility(View.GONE);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    @Override
    protected void onConfirm(String content) {

        // The trimmed value is used only for this blank check.
        if (TextUtils.isEmpty(content.trim())) {
            RendavelToastUtils.Companion.showToast(R.string.email_empty_tip);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The field is read directly instead of using content, so the text is sent with any
            // surrounding spaces.
            jsonObject.put("email", mEditText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is bound to this activity as lifecycle owner, and the listener receives the
        // finished task.
        new HttpTaskBuilder("/baseapi/base/account/email/update")
                .setParams(jsonObject)
                .setLifecycleOwner(this)
                .setListener(this::onModifyEmailResult)
                .execute();
    }

    private void onModifyEmailResult(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            // The outcome is taken from the ent object; a reply can succeed at transport level yet
            // carry is_success false with a reason.
            JSONObject jsonEnt = result.data.optJSONObject("ent");
            boolean isSuccess = jsonEnt.optBoolean("is_success");
            if (isSuccess) {
                RendavelToastUtils.Companion.showToast("Email modified");
                finish();
            } else {
                String reason = jsonEnt.optString("reason");
                RendavelToastUtils.Companion.showToast(reason);
            }
        } else {
            RendavelToastUtils.Companion.showToast("Modify Email failed");
        }
    }

    @Override
    protected boolean initData() {
        // Fills route extras before the title, button text and hint are set for the base screen.
        ARouter.getInstance().inject(this);
        mTitle = getString(R.string.modify_email);
        mConfirmText = getString(R.string.confirm);
        mHint = getString(R.string.email_hint);
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Only the tips string is used; it is treated as the current address and written into the
        // field in masked form.
        Function2<Boolean, String, Unit> callback = (isAuthenticated, tips) -> {
            mEditText.setText(maskEmail(tips));
            return null;
        };

        AccountOperation.getBindEmail(getActivity(), callback);
    }
}
