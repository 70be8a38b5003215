/*
 * Edits the user's nickname. The current name arrives as the keyName extra and fills a single-line
 * field, and typing is cut to 16 GBK bytes. Confirm sends the trimmed name through the account
 * task behind a progress overlay. onTaskFinished hides the overlay, then either returns RESULT_OK
 * and closes or shows the error.
 */
package com.obvalia.teacher.settings;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.baselogic.activity.BaseEditTextActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.StringUtil;

@Route(name = "设置昵称", path = "/teacher_setting/setting/nick/name")
public class ModifyNickNameActivity extends BaseEditTextActivity implements AccountTaskCallbackBase {

    /**
     * Filled by the ARouter inject call in initData from the keyName extra, then shown by
     * setupEditText.
     */
    @Autowired(desc = "原昵称", name = "keyName")
    String nickName;

    @Override
    protected void setupEditText() {
        mEditText.setSingleLine();
        mEditText.setText(nickName);
        mEditText.setSelection(mEditText.length());
        mPromptView.setVisibility(View.GONE);
    }

    @Override
    protected void onConfirm(String content) {
        // Leading and trailing spaces are dropped both for the empty check and for the value sent.
        content = content.trim();
        if (!TextUtils.isEmpty(content)) {
            XCProgressHUD.show(this);
            // Sent through getAccountTask, with this activity as the callback that ends the
            // overlay.
            AccountHelper.instance.getAccountTask().updateNickName(content, this);
        } else {
            RendavelToastUtils.Companion.showToast(getString(R.string.nick_name_empty_tip));
        }
    }

    @Override
    protected boolean initData() {
        ARouter.getInstance().inject(this);
        mTitle = getString(R.string.nick_name);
        mConfirmText = getString(R.string.confirm);
        mHint = getString(R.string.nick_name_hint);
        return true;
    }

    @Override
    public void onTaskFinished(boolean succ, String errorMsg) {
        // Dismissed first so the overlay closes on both success and failure.
        XCProgressHUD.dismiss(this);
        if (succ) {
            RendavelToastUtils.Companion.showToast(getString(R.string.nick_name_modified));
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            RendavelToastUtils.Companion.showToast(errorMsg);
        }
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cut the text until it takes at most 16 bytes in GBK
                String text = s.toString();
                boolean bChanged = false;
                // Drops one trailing char at a time until the text fits. Example: 9 Chinese
                // characters take 18 GBK bytes, so one is removed to leave 16.
                while (StringUtil.getByteLength(text, "GBK") > 16) {
                    text = text.substring(0, text.length() - 1);
                    bChanged = true;
                }

                // The field is reset only after a cut. The setText call runs this watcher again,
                // and that pass stops because the text already fits.
                if (bChanged) {
                    mEditText.setText(text);
                    mEditText.setSelection(mEditText.getText().length());
                }

            }
        });
    }
}
