/*
 * Screen where the user types the invitation code of whoever invited them. The trimmed code is
 * posted to /specialoffer/set/refer under a progress spinner. On success the activity finishes
 * with RESULT_OK; on failure it shows the server's error and stays open for another try.
 */
package com.obvalia.settings.inviter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.obvalia.baselogic.activity.BaseEditTextActivity;
import com.obvalia.image.MemberInfo;
import com.obvalia.settings.R;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import org.json.JSONObject;

/**
 * Enters the invitation code of the user who invited this one (/specialoffer/set/refer {code});
 * the inviter comes back to the caller under "member_info".
 */
public class SetInviterActivity extends BaseEditTextActivity {

    /**
     * The caller gets the answer in onActivityResult under requestCode.
     */
    public static void startSetInviter(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SetInviterActivity.class), requestCode);
    }

    @Override
    protected boolean initData() {
        mTitle = getString(R.string.settings_inviter);
        mConfirmText = getString(R.string.logic_ok);
        mHint = getString(R.string.settings_inviter_hint);
        return true;
    }

    @Override
    protected void setupEditText() {
        mEditText.setSingleLine();
        mPromptView.setVisibility(View.GONE);
    }

    @Override
    protected void onConfirm(String content) {
        // Surrounding spaces are dropped, so a code of only spaces counts as empty and sends no
        // request.
        String code = content.trim();
        if (TextUtils.isEmpty(code)) {
            RendavelToastUtils.INSTANCE.showToast(getString(R.string.settings_inviter_empty));
            return;
        }
        XCProgressHUD.show(this);
        new HttpTaskBuilder("/specialoffer/set/refer")
                .addParam("code", code)
                .setLifecycleOwner(this)
                .setListener(task -> {
                    // The spinner is dismissed first, on success and on failure alike.
                    XCProgressHUD.dismiss(this);
                    if (task.result.success) {
                        JSONObject ent = task.result.data.optJSONObject("ent");
                        JSONObject user = ent == null ? null : ent.optJSONObject("user");
                        // RESULT_OK is set even when the answer holds no ent.user; then the Intent
                        // has no "member_info" extra, and the caller must allow for it missing.
                        Intent data = new Intent();
                        if (user != null) {
                            data.putExtra("member_info", new MemberInfo().parse(user));
                        }
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        RendavelToastUtils.INSTANCE.showToast(task.result.errorMessage());
                    }
                })
                .execute();
    }
}
