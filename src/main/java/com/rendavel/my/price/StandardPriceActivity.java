/*
 * Edits either the account's standard price or, when the intent carries a "member_info" extra, the
 * price for one member. memberInfo is fixed in initData and selects the branch in every later
 * step. initViews adjusts the navigation title, button, tip and hint for the mode. A submit click
 * parses the entry and calls validateAndSubmit, which applies mode-specific bounds; a member price
 * is then submitted directly, while a standard price first needs confirmation in a dialog.
 * submitPriceUpdate shows a progress HUD around PriceOperation.updatePrice, which picks its
 * endpoint from memberInfo. On success it refreshes the profile or returns RESULT_OK, then
 * finishes.
 */
package com.rendavel.my.price;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.my.R;
import com.rendavel.my.operation.PriceOperation;
import com.rendavel.my.utils.DoubleUtils;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.utils.DecimalCountInputFilter;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.AndroidPlatformUtil;

/**
 * 标准价格页（含特定学生定价）
 *
 */
@Route(name = "设置基准价格", path = "/my/activity/standard/price")
public class StandardPriceActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {

    private MemberInfo memberInfo;
    private Button submitButton;
    private EditText priceInput;
    private ServerAccountProfile profile;
    private TextView tipText;
    private LinearLayout inputContainer;

    /**
     * The intent carries no extras, so screens opened this way are always in standard mode.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, StandardPriceActivity.class);
        context.startActivity(intent);
    }

    @SensorsDataInstrumented
    private void onSubmitClick(View v) {
        String priceStr = priceInput.getText().toString();
        if (TextUtils.isEmpty(priceStr)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // A leading dot gets a zero, so ".5" parses as 0.5.
        if (priceStr.startsWith(".")) {
            priceStr = "0" + priceStr;
        }
        double price = Double.parseDouble(priceStr);
        validateAndSubmit(price);
        // Reported after validation whatever its outcome, but not for empty input.
        UMAnalyticsHelper.reportEvent(this, "change_price", "点击修改价格");

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.c;
    }

    @Override
    protected void getViews() {
        submitButton = findViewById(R.id.b);
        priceInput = findViewById(R.id.c);
        inputContainer = findViewById(R.id.C);
        tipText = findViewById(R.id.u);
    }

    @Override
    protected boolean initData() {
        if (getIntent().hasExtra("member_info")) {
            // An extra that is present but null also leaves memberInfo null, which gives standard
            // mode.
            memberInfo = (MemberInfo) getIntent().getSerializableExtra("member_info");
        } else {
            memberInfo = null;
        }
        profile = ServerAccountProfile.getInstance();
        return null != profile;
    }

    @Override
    protected void initViews() {
        if (null != memberInfo) {
            getMNavBar().setLeftText(getString(R.string.k, memberInfo.getDisplayName()));
            submitButton.setText(getString(R.string.i));
            tipText.setText(getString(R.string.j));
            // Member mode clears the hint; standard mode shows a configured average price instead.
            priceInput.setHint("");
        } else {
            priceInput.setHint(OnlineConfig.getInstance().getString("rtc_avg_price_en"));
            tipText.setText(OnlineConfig.getInstance().getString("price_change_tip_en"));
        }

        priceInput.setFilters(new InputFilter[]{new DecimalCountInputFilter(1)});
    }

    @Override
    protected void registerListeners() {
        submitButton.setOnClickListener(this::onSubmitClick);
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    inputContainer.setBackgroundResource(R.drawable.b);
                } else {
                    inputContainer.setBackgroundResource(R.drawable.a);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * bConfirm is false when the dialog is left without confirming; nothing is sent then.
     */
    private void onAlertConfirmed(double price, boolean bConfirm) {
        if (bConfirm) {
            UMAnalyticsHelper.reportEvent(this, "change_price", "点击Alert中的\"确认修改\"");
            submitPriceUpdate(price);
        }
    }

    private void submitPriceUpdate(final double price) {
        // Both callbacks dismiss the HUD first, so it is gone whichever way the request ends.
        XCProgressHUD.show(this, true);
        PriceOperation.updatePrice(this, price, memberInfo, new PriceOperation.OnSetPriceResult() {
            @Override
            public void onSuccess() {
                XCProgressHUD.dismiss(StandardPriceActivity.this);
                if (memberInfo == null) {
                    UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "change_price", "成功设置标准价（成功才算）");
                    ServerAccountProfile.getInstance().refresh();
                } else {
                    UMAnalyticsHelper.reportEvent(StandardPriceActivity.this, "change_price", "设定价格成功");
                    // Lets a caller that started this screen for a result learn that the member
                    // price was saved; standard mode refreshes the shared profile instead.
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onFailure(String message) {
                XCProgressHUD.dismiss(StandardPriceActivity.this);
                RendavelToastUtils.INSTANCE.showToast(message);
            }
        });
    }

    private void validateAndSubmit(final double price) {
        // Bounds depend on the mode. Standard mode needs at least profile.getMinPrice() and at
        // most 5; member mode needs at least 0.1 and at most profile.getPrice(). For example, 6 in
        // standard mode passes the minimum check when the minimum is lower, then fails the cap of
        // 5, and the toast is formatted with "5.0".
        if (memberInfo == null && DoubleUtils.compare(1,price, profile.getMinPrice()) < 0) {
            RendavelToastUtils.INSTANCE.showToast(R.string.m);
            return;
        }

        if (memberInfo != null && DoubleUtils.compare(
                1, price, 0.1f) < 0) {
            // Float.toString(10f / 100f) yields "0.1", the minimum shown in the message.
            RendavelToastUtils.INSTANCE.showToast(
                    getString(R.string.b,
                            Float.toString(10f / 100f))
            );
            return;
        }

        if (memberInfo == null && DoubleUtils.compare(
                1, price, 5f) > 0) {
            RendavelToastUtils.INSTANCE.showToast(
                    getString(R.string.n,
                            Float.toString(50f / 10f))
            );
            return;
        }

        if (memberInfo != null && DoubleUtils.compare(1, price,
                profile.getPrice()) > 0) {
            RendavelToastUtils.INSTANCE.showToast(R.string.c);
            return;
        }

        // The keyboard is hidden only once every bound has passed, so a refused entry keeps it up
        // for correction.
        AndroidPlatformUtil.hideSoftInput(this);

        if (memberInfo != null) {
            submitPriceUpdate(price);
        } else {
            UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "change_price", "确认修改价格Alert弹出");
            String title = getString(R.string.e);
            // The title plus a question mark heads the dialog, and the same string labels its
            // confirm button; the lambda captures price for onAlertConfirmed.
            SDAlertDlg alertDlg = SDAlertDlg.showDlg(title + "?",
                    OnlineConfig.getInstance().getString("chg_price_confirm_en"), this, v -> onAlertConfirmed(price, v));
            alertDlg.setConfirmText(getString(R.string.e));
        }
    }
}
