/*
 * Lets the user enter a trial price and send it to the server. initData takes the shared account
 * profile. initViews dereferences that profile and sets the tip from online config, a hint running
 * from 0.1 to the profile's price text, and a one-decimal input filter. A submit click parses the
 * entry and hands it to submitPrice, which checks it against the profile price and 0.1 before
 * calling PriceOperation.updateTrialPrice. Success refreshes the profile and closes the screen;
 * failure shows the server message and keeps the entry for another try.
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
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.AndroidPlatformUtil;

public class AuditionPriceActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {

    private Button submitButton;
    private EditText priceInput;
    private ServerAccountProfile profile;
    private TextView tipText;
    private LinearLayout inputContainer;

    public static void launch(Context context) {
        Intent intent = new Intent(context, AuditionPriceActivity.class);
        context.startActivity(intent);
    }

    @SensorsDataInstrumented
    private void onSubmitClick(View v) {
        String priceStr = priceInput.getText().toString();
        // Empty input is ignored without a toast, but the click is still tracked, as on the normal
        // path.
        if (TextUtils.isEmpty(priceStr)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // A leading dot gets a zero, so ".5" becomes "0.5". A lone "." becomes "0.", which parses
        // to 0.0 and is then refused by the 0.1 minimum.
        if (priceStr.startsWith(".")) {
            priceStr = "0" + priceStr;
        }
        double price = Double.parseDouble(priceStr);
        submitPrice(price);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.a;
    }

    @Override
    protected void getViews() {
        submitButton = findViewById(R.id.b);
        priceInput = findViewById(R.id.c);
        tipText = findViewById(R.id.u);
        inputContainer = findViewById(R.id.C);
    }

    @Override
    protected boolean initData() {
        profile = ServerAccountProfile.getInstance();
        // Returns false when no profile instance exists; later steps use profile without a null
        // check.
        return null != profile;
    }

    @Override
    protected void initViews() {
        tipText.setText(OnlineConfig.getInstance().getString("price_trail_tip_en"));
        priceInput.setHint("0.1~" + profile.getPriceText());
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
                // Swaps the input container background between two drawables depending on whether
                // the field is empty.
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

    private void submitPrice(final double price) {
        // A positive DoubleUtils.compare result, with 1 as first argument, means the price exceeds
        // profile.getPrice(). For example, 12.5 against a price of 10 is refused with the
        // no-higher toast.
        if (DoubleUtils.compare(1, price,
                profile.getPrice()) > 0) {
            RendavelToastUtils.INSTANCE.showToast(
                    AndroidPlatformUtil.isChineseLanguage()
                            ? "试听价不能高于标准价哦" : "Trial rate is no higher than the standard one");
            return;
        }

        if (DoubleUtils.compare(
                1, price, 0.1f) < 0) {
            RendavelToastUtils.INSTANCE.showToast(
                    AndroidPlatformUtil.isChineseLanguage()
                            ? "试听价不能低于0.1元哦" : "Trial rate is no lower than ￥0.1");
            return;
        }

        PriceOperation.updateTrialPrice(this, price, new PriceOperation.OnSetPriceResult() {
            @Override
            public void onSuccess() {
                UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "change_price", "成功设置试听价（成功才算）");
                // Refreshes the shared profile before closing; MyPriceActivity redraws its price
                // texts in onProfileUpdate.
                ServerAccountProfile.getInstance().refresh();
                finish();
            }

            @Override
            public void onFailure(String message) {
                RendavelToastUtils.INSTANCE.showToast(message);
            }
        });
    }
}
