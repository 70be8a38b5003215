/*
 * Edits the account's text introduction, called sign in the code. initViews fills the input from
 * the stored sign, and in global builds a watcher shows a live word count. The nav-bar right
 * button either finishes or sends updateSign with this activity as callback. onResult then closes
 * with RESULT_OK or shows the message and marks the word the server returned. Back press asks for
 * confirmation when the text differs from the stored sign.
 */
package com.obvalia.teacher.settings;

import android.app.Activity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.account.Account;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.teacher.settings.databinding.ActivityAcModifySignBinding;
import com.obvalia.utils.FormatUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

@Route(path = "/teacher_setting/setting/text/intro", name = "设置文字介绍")
public class ModifySignActivity extends BaseBindingActivity<RendaVelViewModel, ActivityAcModifySignBinding> implements AccountTaskCallbackExpanded {
    private EditText inputEdit;
    private TextView countView;
    private Account account;

    /**
     * When true, global builds refuse to submit fewer than 100 counted words.
     */
    @Autowired(name = "letterCountCheck", desc = "字数限制")
    boolean letterCountCheck;

    /**
     * For example, 37 and 100 give "37/100".
     */
    private String formatCount(int currentCount, int maxCount) {
        return currentCount + "/" + maxCount;
    }

    /**
     * Dialog callback; a declined dialog leaves the screen open.
     */
    private void finishIfConfirmed(boolean confirmed) {
        if (confirmed) {
            finish();
        }
    }

    // Marks the word rejected by the server in the input text.
    private void highlightWord(String word) {
        // An empty input returns early; otherwise the text is replaced by a span that colors the
        // first occurrence of the word.
        String content = inputEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        SpannableString ss = SpanUtils.getColoredText(
                content.indexOf(word), word.length(), content,
                ResourcesUtils.getColor(ModifySignActivity.this,
                        R.color.c));

        inputEdit.setText(ss);

    }

    /**
     * Setting the plain string drops any span left by an earlier highlight.
     */
    private void clearHighlight() {
        String content = inputEdit.getText().toString();
        inputEdit.setText(content);
    }

    @Override
    public void onResult(boolean success, int status, String msg, @NotNull JSONObject response) {
        if (success) {
            XCProgressHUD.dismiss(this);
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            XCProgressHUD.dismiss(this);
            RendavelToastUtils.INSTANCE.showToast(msg);
            String word = response.optString("word");
            if (TextUtils.isEmpty(word)) {
                clearHighlight();
            } else {
                highlightWord(word);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d;
    }

    @Override
    protected void getViews() {
        inputEdit = findViewById(R.id.n);
        countView = findViewById(R.id.c0);
    }

    @Override
    protected boolean initData() {
        // The account read here supplies the sign that initViews puts into the input.
        account = AccountHelper.INSTANCE.getAccount2();
        return true;
    }

    @Override
    protected void initViews() {
        // Global builds start the counter at "0/100" with hint b0; other builds hide the counter
        // and use hint W.
        if (BaseApp.isGlobalBuild()) {
            countView.setText(formatCount(0, 100));
            inputEdit.setHint(getString(R.string.b0));
        } else {
            countView.setVisibility(View.GONE);
            inputEdit.setHint(getString(R.string.W));
        }
        inputEdit.setText(account.getSign());
        inputEdit.setSelection(inputEdit.length());
    }

    @Override
    public void onBackPressed() {
        // If an open dialog consumes the back press, nothing else happens.
        if (SDAlertDlg.handleBackPressed(this)) {
            return;
        }

        // The untrimmed text is compared with the sign read fresh from AccountHelper; when they
        // match, back proceeds without a dialog.
        if (inputEdit.getText().toString().equals(AccountHelper.INSTANCE.getAccount2().getSign())){
            super.onBackPressed();
            return;
        }


        SDAlertDlg.showDlg(getString(R.string.j0),
                getString(R.string.o0),
                this, this::finishIfConfirmed);
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Trimmed text is compared, so " hi " against a stored "hi" finishes without a request.
        String newSign = inputEdit.getText().toString().trim();
        AccountHelper accountHelper = AccountHelper.INSTANCE;
        if (TextUtils.isEmpty(accountHelper.getAccount2().getSign())
                && TextUtils.isEmpty(newSign)) {
            finish();
            return;
        }

        if (newSign.equals(accountHelper.getAccount2().getSign())) {
            finish();
            return;
        }

        // The same countWords call with factor 2.0f drives the live counter, so the number shown
        // matches this check.
        if (letterCountCheck && BaseApp.isGlobalBuild() && FormatUtils.countWords(inputEdit.getText(), 2.0f) < 100) {
            RendavelToastUtils.INSTANCE.showToast("Enter at least 100 words!");
            return;
        }

        // The HUD stays up until onResult dismisses it.
        XCProgressHUD.show(this);
        accountHelper.getAccountTask().updateSign(newSign, this);
    }

    @Override
    protected void registerListeners() {
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Below 100 the counter shows, for example, "42/100"; at 100 or more it is
                // cleared. The update also runs when the counter is hidden.
                int count = FormatUtils.countWords(editable, 2.0f);
                if (count < 100) {
                    countView.setText(formatCount(count, 100));
                } else {
                    countView.setText("");
                }
            }
        });

    }
}
