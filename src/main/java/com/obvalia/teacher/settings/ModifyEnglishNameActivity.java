/*
 * Edits the user's English name. The current name arrives as the keyName extra and fills a
 * single-line field, and typing is cut to 16 GBK bytes. Confirm sends the trimmed name to the
 * profile task behind a progress overlay. onTaskFinished hides the overlay, then either returns
 * RESULT_OK and closes or shows the error.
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

@Route(name = "设置英文名", path = "/teacher_setting/setting/english/name")
public class ModifyEnglishNameActivity extends BaseEditTextActivity implements AccountTaskCallbackBase {

    /**
     * Filled by the ARouter inject call in initData from the keyName extra, then shown by
     * setupEditText.
     */
    @Autowired(desc = "原英文名", name = "keyName")
    String englishName;

    @Override
    protected void setupEditText() {
        mEditText.setSingleLine();
        mEditText.setText(englishName);
        // Puts the cursor after the existing name.
        mEditText.setSelection(mEditText.length());
        mPromptView.setVisibility(View.GONE);
    }

    @Override
    protected void onConfirm(String content) {
        // Leading and trailing spaces are dropped both for the empty check and for the value sent.
        content = content.trim();
        if (!TextUtils.isEmpty(content)) {
            // The overlay stays up until onTaskFinished, which this activity receives as the
            // callback.
            XCProgressHUD.show(this);
            AccountHelper.instance.getAccount2().getProfileTask().updateEnglishName(content, this);
        } else {
            RendavelToastUtils.Companion.showToast(getString(R.string.english_name_empty_tip));
        }
    }

    @Override
    protected boolean initData() {
        ARouter.getInstance().inject(this);
        mTitle = getString(R.string.english_name);
        mConfirmText = getString(R.string.confirm);
        mHint = getString(R.string.english_name_hint);
        return true;
    }

    @Override
    public void onTaskFinished(boolean succ, String errorMsg) {
        // Dismissed first so the overlay closes on both success and failure.
        XCProgressHUD.dismiss(this);
        if (succ) {
            RendavelToastUtils.Companion.showToast(getString(R.string.english_name_modified));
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
                // Drops one trailing char at a time until the text fits. Example: 10 Chinese
                // characters take 20 GBK bytes, so two are removed to leave 16; 20 ASCII letters
                // lose four.
                while (StringUtil.getByteLength(text, "GBK") > 16) {
                    text = text.substring(0, text.length() - 1);
                    bChanged = true;
                }

                // The field is reset only after a cut. Calling setText here runs this watcher
                // again, and that second pass finds the text already fits and changes nothing.
                if (bChanged) {
                    mEditText.setText(text);
                    // Moves the cursor to the end of the shortened text.
                    mEditText.setSelection(mEditText.getText().length());
                }
            }
        });
    }
}
